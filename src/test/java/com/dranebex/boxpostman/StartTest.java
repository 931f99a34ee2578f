/*
 * Checks start-up routing, the guide, phone-code login, session loss, the exit key, and how
 * UserActionRequestHandler and GetConfigRequestHandler parse answers. UI tests drive the real
 * activities against the test service and wait on toasts, started intents, and app fields. Parse
 * tests feed JSON straight into the handlers and read the values they leave on the app object:
 * sessionId, userId, authCode, overTime, curTime and isLoginError. Tests that swap a DataUtil URL
 * put it back in finally, since those fields are static and shared by every later test.
 */
package com.dranebex.boxpostman;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranebex.boxpostman.activity.GuideActivity;
import com.dranebex.boxpostman.activity.LoginActivity;
import com.dranebex.boxpostman.activity.MainActivity;
import com.dranebex.boxpostman.activity.UnlockActivity;
import com.dranebex.boxpostman.activity.WelcomeActivity;
import com.dranebex.boxpostman.fragment.LeftMenuFragment;
import com.dranebex.boxpostman.util.SharedPreferencesConst;
import com.dranebex.boxpostman.util.SharedPreferencesUtil;
import com.dranebex.boxpostman.web.DataUtil;
import com.dranebex.boxpostman.web.core.HttpClient;
import com.dranebex.boxpostman.web.request.GetConfigRequestHandler;
import com.dranebex.boxpostman.web.request.UserActionRequestHandler;
import com.dranebex.boxpostman.web.response.GetUserInfoResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Start-up, guide, login and a lost session. */
public class StartTest extends AppTest {

	@Test
	public void welcomeLoadsTheConfigAndOpensTheGuideOnTheFirstRun() {
		// Zeroed first so that reaching OVERTIME later can only come from the config answer.
		app.overTime = 0;
		WelcomeActivity welcome = start(WelcomeActivity.class);
		// Nothing opens before the splash delay has passed.
		assertNull(shadowOf(welcome).getNextStartedActivity());
		idleFor(2000);
		assertStarted(GuideActivity.class, welcome);
		waitUntil("the config", () -> app.overTime == OVERTIME);
		// curTime comes from the service and must lie within a minute of the local clock.
		assertTrue(Math.abs(app.curTime - System.currentTimeMillis()) < 60000);
	}

	@Test
	public void welcomeRoutesByTheStoredValues() {
		// Routing follows what is stored. With the guide already seen and nothing else stored,
		// login opens. Phone and session alone still open login. Adding the user id opens main and
		// loads the phone into the app. A stored pattern opens the unlock screen instead.
		SharedPreferencesUtil.putBoolean(app, "isFirst", false);
		assertRoute(LoginActivity.class);
		SharedPreferencesUtil.putString(app, SharedPreferencesConst.SHAREDPREFERENCES_KEY_USERPHONE, PHONE);
		SharedPreferencesUtil.putString(app, SharedPreferencesConst.SHAREDPREFERENCES_KEY_SESSIONID, "s1");
		assertRoute(LoginActivity.class);
		SharedPreferencesUtil.putLong(app, SharedPreferencesConst.SHAREDPREFERENCES_KEY_USERID, 1);
		assertRoute(MainActivity.class);
		assertEquals(PHONE, app.userPhone);
		SharedPreferencesUtil.putString(app, SharedPreferencesConst.SHAREDPREFERENCES_KEY_LOCUSPWD, "0,4,8");
		assertRoute(UnlockActivity.class);
	}

	private void assertRoute(Class<?> expected) {
		// A fresh welcome screen for each check, so every route reads the preferences as they are
		// now.
		WelcomeActivity welcome = start(WelcomeActivity.class);
		idleFor(2000);
		assertStarted(expected, welcome);
	}

	@Test
	public void guideDotsFollowThePagesAndTheLastPageOpensLogin() {
		GuideActivity guide = start(GuideActivity.class);
		ViewPager pager = guide.findViewById(R.id.viewpager);
		ImageView dots = guide.findViewById(R.id.imageView_guide_points);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		// The dot image follows the page; the drawable's source resource shows which image is set.
		assertEquals(R.drawable.yindaoye_diandian_2, shadowOf(dots.getDrawable()).getCreatedFromResId());
		assertNull(shadowOf(guide).getNextStartedActivity());
		pager.setCurrentItem(2);
		assertEquals(R.drawable.yindaoye_diandian_3, shadowOf(dots.getDrawable()).getCreatedFromResId());
		// Login does not open the moment the last page shows, so the test waits for it.
		waitUntil("login after the last page", () -> shadowOf(guide).peekNextStartedActivity() != null);
		assertStarted(LoginActivity.class, guide);
	}

	@Test
	public void aValidPhoneCountsDownAndGetsACode() {
		LoginActivity login = start(LoginActivity.class);
		TextView button = login.findViewById(R.id.textview_login_getvercode);
		((EditText) login.findViewById(R.id.editText_login_username)).setText("13800000009");
		button.performClick();
		// The button is disabled as soon as it is clicked. The code then arrives at the service as
		// six digits, and the countdown shows in the button text.
		assertFalse(button.isEnabled());
		waitUntil("the code", () -> "验证码已发出".equals(toast()));
		assertEquals(6, service().sentCode("13800000009").length());
		waitUntil("the countdown", () -> button.getText().toString().startsWith("获取验证码(5"));
	}

	@Test
	public void anInvalidPhoneGetsNoCode() {
		LoginActivity login = start(LoginActivity.class);
		// One number with a wrong first digit and one that is a digit short. Each is refused
		// locally with a toast, and the button stays enabled.
		for (String phone : new String[] { "23800000009", "1380000000" }) {
			((EditText) login.findViewById(R.id.editText_login_username)).setText(phone);
			login.findViewById(R.id.textview_login_getvercode).performClick();
			assertEquals("请输入有效手机号", toast());
			assertTrue(login.findViewById(R.id.textview_login_getvercode).isEnabled());
		}
		idleFor(100);
		// No request with a userPhone was built for either number.
		assertFalse(logged("toEntity", "userPhone"));
	}

	@Test
	public void aFailedCodeRequestLetsThePhoneBeCorrected() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		EditText phone = login.findViewById(R.id.editText_login_username);
		phone.setText("13800000007");
		String url = DataUtil.URL_LOGIN_GETVERCODE;
		// A host that refuses connections makes the code request fail. The phone field is locked
		// while the request runs and unlocked when it fails.
		DataUtil.URL_LOGIN_GETVERCODE = closedHost() + "user/getSecCode";
		try {
			login.findViewById(R.id.textview_login_getvercode).performClick();
			assertFalse(phone.isEnabled());
			waitUntil("the phone field again", phone::isEnabled);
		} finally {
			DataUtil.URL_LOGIN_GETVERCODE = url;
		}
	}

	@Test
	public void theRightCodeLogsInAndStoresTheSession() {
		login(PHONE);
		// Login leaves the phone, a user id of 1 and the app's session id in preferences, and sets
		// the push alias to the phone.
		assertEquals(PHONE, SharedPreferencesUtil.getString(app, SharedPreferencesConst.SHAREDPREFERENCES_KEY_USERPHONE));
		assertEquals(1, SharedPreferencesUtil.getLong(app, SharedPreferencesConst.SHAREDPREFERENCES_KEY_USERID));
		assertEquals(app.sessionId, SharedPreferencesUtil.getString(app, SharedPreferencesConst.SHAREDPREFERENCES_KEY_SESSIONID));
		assertNotNull(app.sessionId);
		assertTrue(logged("JPushInterface", "alias " + PHONE));
	}

	@Test
	public void aWrongCodeShowsTheServiceMessageAndStays() {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.editText_login_username)).setText("13800000008");
		login.findViewById(R.id.textview_login_getvercode).performClick();
		waitUntil("the code", () -> "验证码已发出".equals(toast()));
		// Picks a code that cannot equal the one the service sent.
		String wrong = service().sentCode("13800000008").equals("000000") ? "111111" : "000000";
		((EditText) login.findViewById(R.id.editext_login_vercode)).setText(wrong);
		login.findViewById(R.id.textView_login_login).performClick();
		waitUntil("the answer", () -> "验证码错误".equals(toast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void aCodeNotSixDigitsLongIsNotSent() {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.editText_login_username)).setText(PHONE);
		((EditText) login.findViewById(R.id.editext_login_vercode)).setText("12345");
		// A five-digit code is refused locally, and no request carrying it is built.
		login.findViewById(R.id.textView_login_login).performClick();
		assertEquals("验证码输入有误", toast());
		idleFor(100);
		assertFalse(logged("toEntity", "12345"));
	}

	@Test
	public void aLostSessionSendsThePageToLogin() {
		// An unknown session cookie makes the service answer with a login error. userId is set so
		// the page sends its request.
		HttpClient.getInstance(app).addHeader("Cookie", "a-session-the-service-does-not-know");
		app.userId = 1;
		openPage(LeftMenuFragment.LEFTMENU_INDEX_INTEGRAL);
		// The page's lost-session answer opens login and finishes main.
		waitUntil("login", () -> shadowOf(main).peekNextStartedActivity() != null);
		assertStarted(LoginActivity.class, main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aLostSessionAnsweredAfterThePageWasLeftWaitsForTheNextPage() {
		HttpClient.getInstance(app).addHeader("Cookie", "a-session-the-service-does-not-know");
		app.userId = 1;
		// Holding the service object's lock is how the test keeps its answer back until the page
		// has been switched; the login error then arrives for a page that is no longer shown.
		synchronized (service()) {
			openPage(LeftMenuFragment.LEFTMENU_INDEX_INTEGRAL);
			main.findViewById(R.id.RelativeLayout_leftmenu_settings).performClick();
			main.getSupportFragmentManager().executePendingTransactions();
		}
		waitUntil("the points answer", () -> app.isLoginError);
		idleFor(100);
		// The error is recorded on the app, but main is not closed for it.
		assertFalse(main.isFinishing());
	}

	@Test
	public void backArmsTheExitForTwoSeconds() {
		app.userPhone = PHONE;
		for (Class<? extends Activity> type : new Class[] { LoginActivity.class, MainActivity.class, UnlockActivity.class }) {
			Activity activity = start(type);
			int shown = ShadowToast.shownToastCount();
			// On each of the three screens the first Back only shows the exit toast.
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals("再按一次退出程序", toast());
			assertEquals(shown + 1, ShadowToast.shownToastCount());
			// After two seconds the armed state has lapsed, so the next Back shows the toast
			// again.
			idleFor(2000);
			// After the reset the next Back only arms the exit again instead of ending the process.
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(shown + 2, ShadowToast.shownToastCount());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void userActionAnswersAreParsedByType() {
		UserActionRequestHandler login = new UserActionRequestHandler(UserActionRequestHandler.USERACTION_TYPE_LOGIN);
		// A login answer stores the session id and the user id on the app, while the same type
		// with no data counts as a failure.
		login.makeResponse("{\"stat\":\"ok\",\"data\":{\"sessionId\":\"abc\",\"userId\":7}}");
		assertTrue(login.isSuccessful());
		assertEquals("abc", app.sessionId);
		assertEquals(7, app.userId);

		login.makeResponse("{\"stat\":\"ok\"}");
		assertFalse("a login answer without data fails", login.isSuccessful());

		UserActionRequestHandler code = new UserActionRequestHandler(UserActionRequestHandler.USERACTION_TYPE_GETVERCODE);
		// For the code type the smsSession goes into app.sessionId, the field that login also
		// fills.
		code.makeResponse("{\"stat\":\"ok\",\"data\":{\"smsSession\":\"sms1\"}}");
		assertEquals("sms1", app.sessionId);

		UserActionRequestHandler auth = new UserActionRequestHandler(UserActionRequestHandler.USERACTION_TYPE_SHOWAUTHORCODE);
		auth.makeResponse("{\"stat\":\"ok\",\"data\":{\"authCode\":\"XY12\"}}");
		assertEquals("XY12", app.authCode);

		UserActionRequestHandler info = new UserActionRequestHandler(UserActionRequestHandler.USERACTION_TYPE_GETUSERINFO);
		// The user-info type returns a GetUserInfoResponse built from data.
		assertEquals(42, ((GetUserInfoResponse) info.makeResponse("{\"stat\":\"ok\",\"data\":{\"score\":42}}"))
				.getUserInfoEntity().getScore());

		UserActionRequestHandler lost = new UserActionRequestHandler(UserActionRequestHandler.USERACTION_TYPE_UPDATESAFEMODE);
		// Failure code 1000 shows the service's message and sets isLoginError.
		lost.makeResponse("{\"stat\":\"fail\",\"code\":\"1000\",\"msg\":\"请重新登录\"}");
		assertFalse(lost.isSuccessful());
		assertEquals("请重新登录", toast());
		assertTrue(app.isLoginError);
	}

	@Test
	public void configAnswersSetTheTimesOnlyWhenOk() {
		GetConfigRequestHandler config = new GetConfigRequestHandler();
		// An ok answer sets overTime and curTime on the app.
		assertTrue(config.checkStatus("{\"stat\":\"ok\",\"data\":{\"overTime\":3600000,\"curTime\":1700000000000}}"));
		assertEquals(3600000, app.overTime);
		assertEquals(1700000000000L, app.curTime);
		// Other failure codes show errorCode=code;msg and leave isLoginError false, unlike code
		// 1000.
		assertFalse(config.checkStatus("{\"stat\":\"fail\",\"code\":\"9\",\"msg\":\"busy\"}"));
		assertEquals("errorCode=9;busy", toast());
		assertFalse(app.isLoginError);
		// Without a stat field the answer fails and the times stay as they were.
		assertFalse(config.checkStatus("{\"data\":{\"overTime\":1,\"curTime\":1}}"));
		assertEquals(3600000, app.overTime);
	}

	@Test
	public void aRecreatedScreenKeepsTheOverTime() {
		app.overTime = OVERTIME;
		ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
		Bundle saved = new Bundle();
		// The saved state carries overTime, so a screen created from it puts the zeroed value
		// back.
		first.saveInstanceState(saved);
		app.overTime = 0;
		Robolectric.buildActivity(LoginActivity.class).create(saved);
		assertEquals(OVERTIME, app.overTime);
	}
}
