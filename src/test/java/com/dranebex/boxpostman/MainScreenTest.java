/*
 * Checks the main screen: the sliding menu, switching pages from its rows, and the share, settings
 * and logout pages. The content's slide is read as the translation of the content frame's parent.
 * One test builds a bare SlidingMenu to check its offset, scroll scale, fade, touch modes and
 * right-side mode. Tests that change shared update-check state restore it in a finally block.
 */
package com.dranebex.boxpostman;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranebex.boxpostman.activity.AboutActivity;
import com.dranebex.boxpostman.activity.FunctionActivity;
import com.dranebex.boxpostman.activity.LoginActivity;
import com.dranebex.boxpostman.activity.MainActivity;
import com.dranebex.boxpostman.activity.ShowQrCodeActivity;
import com.dranebex.boxpostman.fragment.HomeFragment;
import com.dranebex.boxpostman.fragment.IntegralFragment;
import com.dranebex.boxpostman.fragment.LeftMenuFragment;
import com.dranebex.boxpostman.fragment.MyQrcodeFragment;
import com.dranebex.boxpostman.fragment.SettingsFragment;
import com.dranebex.boxpostman.fragment.ShareFragment;
import com.dranebex.boxpostman.fragment.WaybillFragment;
import com.dranebex.boxpostman.slidingmenu.SlidingMenu;
import com.dranebex.boxpostman.util.SharedPreferencesConst;
import com.dranebex.boxpostman.util.SharedPreferencesUtil;
import com.umeng.fb.FeedbackActivity;
import com.umeng.update.UmengUpdateAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen: sliding menu, page switching, share and settings. */
public class MainScreenTest extends AppTest {

	/** How far the content has slid aside. */
	private float contentOffset() {
		// 0 when the menu is closed; positive when the content is pushed right by an open left
		// menu.
		return ((View) main.findViewById(R.id.frameLayout_main_content).getParent()).getTranslationX();
	}

	@Test
	public void theMenuLiesBehindTheContentAndOpensWithThePhoneAndSafeMode() {
		app.userPhone = PHONE;
		openPage(LeftMenuFragment.LEFTMENU_INDEX_HOME);
		assertNotNull(main.findViewById(R.id.frameLayout_leftslidingmenu));
		assertTrue(currentPage() instanceof HomeFragment);
		View menu = main.findViewById(R.id.frameLayout_leftslidingmenu);
		assertEquals(0f, contentOffset(), 0);
		// The menu's container stays invisible while closed.
		assertEquals(View.INVISIBLE, ((View) menu.getParent()).getVisibility());

		main.openMenu();
		// The content slides the 320-pixel screen width less 80.
		assertEquals(320 - 80, contentOffset(), 0);
		assertEquals(View.VISIBLE, ((View) menu.getParent()).getVisibility());
		assertEquals(PHONE, ((TextView) main.findViewById(R.id.textView_leftmenu_userphone)).getText().toString());
		assertFalse(((ToggleButton) main.findViewById(R.id.toggleButton_leftmenu_safemode)).isChecked());

		// Closes the menu before the state changes, because the menu reads the phone and safe mode
		// each time it opens.
		main.getSlidingMenu().showContent();
		assertEquals(0f, contentOffset(), 0);
		app.userPhone = null;
		// A saved locus password is what turns the safe-mode toggle on.
		SharedPreferencesUtil.putString(app, SharedPreferencesConst.SHAREDPREFERENCES_KEY_LOCUSPWD, "0,1,2");
		main.openMenu();
		assertEquals("未登录", ((TextView) main.findViewById(R.id.textView_leftmenu_userphone)).getText().toString());
		assertTrue(((ToggleButton) main.findViewById(R.id.toggleButton_leftmenu_safemode)).isChecked());
	}

	@Test
	public void theMenuSettingsTakeEffect() {
		// A standalone menu, 300 × 400, with an offset of 100, so the menu is 200 wide.
		SlidingMenu menu = new SlidingMenu(app);
		View behind = new View(app), above = new View(app);
		menu.setMenu(behind);
		menu.setContent(above);
		menu.setBehindOffset(100);
		menu.setBehindScrollScale(0.5f);
		menu.setFadeDegree(0.4f);
		menu.setFadeEnabled(true);
		menu.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		menu.layout(0, 0, 300, 400);
		View behindFrame = (View) behind.getParent(), aboveFrame = (View) above.getParent();
		// Closed, the menu frame sits at −100, its 200 width scaled by 0.5.
		assertEquals(-100f, behindFrame.getTranslationX(), 0.01);
		// Closed, the menu frame is faded by the fade degree: 1 − 0.4 = 0.6.
		assertEquals(0.6f, behindFrame.getAlpha(), 0.01);

		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		drag(menu, 5, 50, 100, 50, 150, 50);
		assertEquals("no drag opens it in touch mode none", 0f, aboveFrame.getTranslationX(), 0);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// Starts at x = 200, outside the margin, so the drag is not taken as opening the menu.
		drag(menu, 200, 50, 280, 50, 290, 50);
		assertEquals("a drag away from the margin does not open it", 0f, aboveFrame.getTranslationX(), 0);
		// From the edge to x = 180 opens the menu fully: the content moves by 300 − 100 = 200.
		drag(menu, 5, 50, 100, 50, 180, 50);
		assertEquals(200f, aboveFrame.getTranslationX(), 0);
		// Fully open, the menu frame has no offset and no fade.
		assertEquals(0f, behindFrame.getTranslationX(), 0.01);
		assertEquals(1f, behindFrame.getAlpha(), 0.01);

		// x = 250 lies on the part of the content still showing, past 200.
		touch(menu, MotionEvent.ACTION_DOWN, 250, 50);
		touch(menu, MotionEvent.ACTION_UP, 250, 50);
		assertEquals("a tap on the content closes it", 0f, aboveFrame.getTranslationX(), 0);

		menu.setMode(SlidingMenu.RIGHT);
		menu.showMenu();
		// In right mode the content moves left by the same 200.
		assertEquals(-200f, aboveFrame.getTranslationX(), 0);
		// The right-side menu is padded by the offset so it sits at the right edge.
		assertEquals(100, behindFrame.getPaddingLeft());
	}

	@Test
	public void theRowsSwitchThePagesAndEachMenuButtonOpensTheMenu() {
		login(PHONE);
		openPage(LeftMenuFragment.LEFTMENU_INDEX_HOME);
		// Each row is { menu row id, page class, that page's menu button id }. The last row
		// returns to Home, so the home row is checked too.
		Object[][] rows = {
				{ R.id.RelativeLayout_leftmenu_integral, IntegralFragment.class, R.id.imageView_integral_person },
				{ R.id.RelativeLayout_leftmenu_waybill, WaybillFragment.class, R.id.imageView_waybill_person },
				{ R.id.RelativeLayout_leftmenu_qrcode, MyQrcodeFragment.class, R.id.imageView_about_person },
				{ R.id.RelativeLayout_leftmenu_share, ShareFragment.class, R.id.imageView_share_person },
				{ R.id.RelativeLayout_leftmenu_settings, SettingsFragment.class, R.id.imageView_settings_person },
				{ R.id.RelativeLayout_leftmenu_home, HomeFragment.class, R.id.imageView_home_person } };
		for (Object[] row : rows) {
			main.openMenu();
			View rowView = main.findViewById((Integer) row[0]);
			rowView.performClick();
			assertEquals(row[1], currentPage().getClass());
			// Choosing a row also closes the menu.
			assertEquals(0f, contentOffset(), 0);
			assertTrue(rowView.isSelected());
			// Exactly one row is marked selected after each switch.
			assertEquals(1, selectedRows());
			// My QR code binds its menu button once the auth code has arrived.
			waitUntil("the menu button of " + row[1],
					() -> currentPage().getView().findViewById((Integer) row[2]).hasOnClickListeners());
			currentPage().getView().findViewById((Integer) row[2]).performClick();
			assertEquals(row[1].toString(), 240f, contentOffset(), 0);
		}
	}

	@Test
	public void thePageAndItsMenuButtonStayWhenAScreenOverTheMainScreenCloses() {
		// The controller is kept so the activity can be driven through a pause and a return.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		main = screen.get();
		main.findViewById(R.id.RelativeLayout_leftmenu_settings).performClick();
		// The same lifecycle calls as when another screen covers the main screen and then closes.
		screen.pause().stop().restart().start().resume();
		assertTrue(currentPage() instanceof SettingsFragment);
		View button = main.findViewById(R.id.imageView_settings_person);
		assertTrue(button != null && button.isShown());
		button.performClick();
		assertEquals(240f, contentOffset(), 0);
	}

	private int selectedRows() {
		int selected = 0;
		for (int id : new int[] { R.id.RelativeLayout_leftmenu_home, R.id.RelativeLayout_leftmenu_integral,
				R.id.RelativeLayout_leftmenu_waybill, R.id.RelativeLayout_leftmenu_qrcode,
				R.id.RelativeLayout_leftmenu_share, R.id.RelativeLayout_leftmenu_settings }) {
			selected += main.findViewById(id).isSelected() ? 1 : 0;
		}
		return selected;
	}

	@Test
	public void shareHandsTheTextAndLogoToTheChooser() {
		// Works without login; the share button needs no session.
		openPage(LeftMenuFragment.LEFTMENU_INDEX_SHARE).getView().findViewById(R.id.textView_share_share).performClick();
		Intent chooser = started(main);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real ACTION_SEND intent as its extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(main.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
		Uri logo = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The logo is passed by its file path in the app, and the file must not be empty.
		assertEquals(app.share_imagepath.getAbsolutePath(), logo.getPath());
		assertTrue(app.share_imagepath.length() > 0);
	}

	@Test
	public void settingsShowTheVersionCheckForUpdatesAndOpenTheirScreens() {
		View settings = openPage(LeftMenuFragment.LEFTMENU_INDEX_SETTINGS).getView();
		// Both the settings page and the About screen show the version as "V" plus the version
		// name.
		assertEquals("V1.0", ((TextView) settings.findViewById(R.id.textView_settings_nowversion)).getText().toString());

		settings.findViewById(R.id.setting_updata_change).performClick();
		assertEquals("当前已是最新版本", toast());
		// Makes the next update check report version 1.1; it is reset in finally so the fake
		// release does not reach other tests.
		UmengUpdateAgent.setLatestVersion(2, "1.1");
		try {
			settings.findViewById(R.id.setting_updata_change).performClick();
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals("V1.1", shadowOf(dialog).getMessage().toString());
		} finally {
			UmengUpdateAgent.setLatestVersion(0, null);
		}

		settings.findViewById(R.id.text_setting_about).performClick();
		// Two views on the settings page open About; each click is checked on its own.
		assertStarted(AboutActivity.class, main);
		settings.findViewById(R.id.settings_about_lin).performClick();
		assertStarted(AboutActivity.class, main);
		// A new About screen is started directly to check its own rows and exit.
		AboutActivity about = start(AboutActivity.class);
		assertEquals("V1.0", ((TextView) about.findViewById(R.id.textView_about_version)).getText().toString());
		about.findViewById(R.id.rel_function).performClick();
		assertStarted(FunctionActivity.class, about);
		about.findViewById(R.id.exit).performClick();
		assertTrue(about.isFinishing());
		FunctionActivity function = start(FunctionActivity.class);
		function.findViewById(R.id.exit).performClick();
		assertTrue(function.isFinishing());

		settings.findViewById(R.id.lin_settings_feedback).performClick();
		assertStarted(FeedbackActivity.class, main);
		settings.findViewById(R.id.text_setting_feedback).performClick();
		assertStarted(FeedbackActivity.class, main);

		settings.findViewById(R.id.show_qrcode).performClick();
		assertStarted(ShowQrCodeActivity.class, main);
	}

	@Test
	public void logoutClearsTheSessionAndOpensLogin() {
		login(PHONE);
		// A locus password is stored so the test can prove logout removes it as well.
		SharedPreferencesUtil.putString(app, SharedPreferencesConst.SHAREDPREFERENCES_KEY_LOCUSPWD, "0,4,8");
		openPage(LeftMenuFragment.LEFTMENU_INDEX_SETTINGS).getView().findViewById(R.id.textView_settings_loginout).performClick();
		assertNull(SharedPreferencesUtil.getString(app, SharedPreferencesConst.SHAREDPREFERENCES_KEY_SESSIONID));
		assertNull(SharedPreferencesUtil.getString(app, SharedPreferencesConst.SHAREDPREFERENCES_KEY_LOCUSPWD));
		assertEquals(0, SharedPreferencesUtil.getLong(app, SharedPreferencesConst.SHAREDPREFERENCES_KEY_USERID));
		assertEquals(0, app.userId);
		// Logout resets the push alias, seen in the push library's log as alias -1.
		assertTrue(logged("JPushInterface", "alias -1"));
		assertStarted(LoginActivity.class, main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void afterLogoutTheNextCourierSeesNoOldAuthCode() {
		login(PHONE);
		openPage(LeftMenuFragment.LEFTMENU_INDEX_QRCODE);
		// The first courier's auth code must have arrived before logout, or clearing it would
		// prove nothing.
		waitUntil("the auth code", () -> "QB7K2M9X".equals(app.authCode));
		main.findViewById(R.id.RelativeLayout_leftmenu_settings).performClick();
		currentPage().getView().findViewById(R.id.textView_settings_loginout).performClick();
		assertStarted(LoginActivity.class, main);
		login(PHONE_NEGATIVE);
		// Courier 2 has no auth code in the data, so any code shown here would be one left from
		// courier 1.
		ShowQrCodeActivity qr = start(ShowQrCodeActivity.class);
		assertEquals("出错！", toast());
		assertEquals("", ((TextView) qr.findViewById(R.id.qr_anthcode)).getText().toString());
	}

	@Test
	public void theReminderTogglesPostTheirState() {
		login(PHONE);
		View settings = openPage(LeftMenuFragment.LEFTMENU_INDEX_SETTINGS).getView();
		// Each toggle sends its state to the service, then confirms it with a toast.
		settings.findViewById(R.id.toggleButton_settings_everyday).performClick();
		waitUntil("the bill reminder", () -> "运单提醒已开启".equals(toast()));
		assertTrue(logged("toEntity", "{\"billRemind\":1}"));
		settings.findViewById(R.id.toggleButton_settings_activity).performClick();
		waitUntil("the activity reminder on", () -> "活动提醒已开启".equals(toast()));
		// The second click switches the reminder back off and posts 0.
		settings.findViewById(R.id.toggleButton_settings_activity).performClick();
		waitUntil("the activity reminder off", () -> "活动提醒已关闭".equals(toast()));
		assertTrue(logged("toEntity", "{\"activityRemind\":0}"));
	}
}
