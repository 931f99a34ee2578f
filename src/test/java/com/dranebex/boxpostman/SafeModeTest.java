/*
 * Drives the gesture-password screens through real touch events and rendered pixels. Setting a
 * pattern, unlocking, and locking the app are all checked. draw turns node numbers 0 to 8 of the 3
 * x 3 grid into drag points on a LocusPassWordView, and pixel renders a view into a fresh bitmap
 * to read one colour. savedPattern reads the shared preference that the view, the set screen, the
 * menu toggle and the unlock screen all write or clear. The tests check what each flow stores
 * there and what it logs toward the service.
 */
package com.dranebex.boxpostman;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranebex.boxpostman.activity.AboutActivity;
import com.dranebex.boxpostman.activity.FunctionActivity;
import com.dranebex.boxpostman.activity.LoginActivity;
import com.dranebex.boxpostman.activity.MainActivity;
import com.dranebex.boxpostman.activity.SetLocusPwdActivity;
import com.dranebex.boxpostman.activity.UnlockActivity;
import com.dranebex.boxpostman.util.SharedPreferencesConst;
import com.dranebex.boxpostman.util.SharedPreferencesUtil;
import com.dranebex.boxpostman.view.locuspwd.LocusPassWordView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Safe mode: the gesture password, drawn with touch events on the real views. */
public class SafeModeTest extends AppTest {

	/**
	 * ARGB colour that the rendered views show at a selected node; the tests compare pixels
	 * against it to tell a drawn node from an idle one.
	 */
	private static final int YELLOW = 0xffffcb00;

	/** Draws through the centres of the given nodes of the 3 x 3 pattern. */
	static void draw(LocusPassWordView view, int... nodes) {
		// The grid is a square of the smaller side, centred in the view. In a 300 x 400 view the
		// cell is 100, the vertical margin is 50, and node 5 (column 5 % 3 = 2, row 5 / 3 = 1) is
		// at (250, 200).
		float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
		float[] xy = new float[nodes.length * 2];
		for (int i = 0; i < nodes.length; i++) {
			xy[2 * i] = (view.getWidth() - 3 * cell) / 2 + cell * (nodes[i] % 3 + 0.5f);
			xy[2 * i + 1] = (view.getHeight() - 3 * cell) / 2 + cell * (nodes[i] / 3 + 0.5f);
		}
		// Consecutive pairs of xy are the points of a single drag gesture.
		drag(view, xy);
	}

	private static int pixel(View view, int x, int y) {
		// A new bitmap each call, so the pixel reflects what the view would draw right now,
		// including timed changes.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	private String savedPattern() {
		return SharedPreferencesUtil.getString(app, SharedPreferencesConst.SHAREDPREFERENCES_KEY_LOCUSPWD);
	}

	@Test
	public void thePatternViewJoinsEachNodeOnceKeepsAndVerifiesIt() {
		SetLocusPwdActivity screen = start(SetLocusPwdActivity.class);
		LocusPassWordView view = screen.findViewById(R.id.locusPassWordView_setlocuspwd);
		List<String> drawn = new ArrayList<String>();
		view.setOnCompleteListener(drawn::add);
		// The path passes node 4 twice. The view reports each node only once, so the listener gets
		// 0,4,8,5.
		draw(view, 0, 4, 8, 4, 5);
		assertEquals("[0,4,8,5]", drawn.toString());
		int centreX = view.getWidth() / 2, centreY = view.getHeight() / 2;
		assertEquals(YELLOW, pixel(view, centreX, centreY));
		// The drawn pattern stays for the given 500 ms: still yellow at 400 ms and gone by 500 ms.
		view.clearPassword(500);
		idleFor(400);
		assertEquals(YELLOW, pixel(view, centreX, centreY));
		idleFor(100);
		assertNotEquals(YELLOW, pixel(view, centreX, centreY));

		// resetPassWord writes the comma-separated pattern to preferences, and verifyPassword
		// compares a whole pattern against it. A prefix such as 0,4 fails, and after
		// resetPassWord(null) nothing matches.
		view.resetPassWord("0,4,8");
		assertEquals("0,4,8", savedPattern());
		assertTrue(view.verifyPassword("0,4,8"));
		assertFalse(view.verifyPassword("0,4"));
		view.resetPassWord(null);
		assertNull(savedPattern());
		assertFalse(view.verifyPassword("0,4,8"));
	}

	@Test
	public void turningSafeModeOnAsksTwiceAndSendsTheDigits() {
		login(PHONE);
		MainActivity main = start(MainActivity.class);
		// The toggle sits in the menu, so the menu must be open before the click.
		main.openMenu();
		((ToggleButton) main.findViewById(R.id.toggleButton_leftmenu_safemode)).performClick();
		assertStarted(SetLocusPwdActivity.class, main);

		// The screen the toggle asked for is started separately, since a started intent is only
		// recorded and not launched.
		SetLocusPwdActivity screen = start(SetLocusPwdActivity.class);
		LocusPassWordView view = screen.findViewById(R.id.locusPassWordView_setlocuspwd);
		TextView text = screen.findViewById(R.id.textView_setlocuspwd_toast);
		View reset = screen.findViewById(R.id.textView_setlocuspwd_reset);
		View preview = screen.findViewById(R.id.showPwdView_setlocuspwd);
		// A two-node pattern is refused: a different prompt appears and the reset link becomes
		// visible. Reset brings back the first prompt and hides the link.
		draw(view, 1, 2);
		assertEquals(screen.getString(R.string.locuspwd_set_toast2), text.getText().toString());
		assertEquals(View.VISIBLE, reset.getVisibility());
		reset.performClick();
		assertEquals(screen.getString(R.string.locuspwd_set_toast), text.getText().toString());
		assertEquals(View.INVISIBLE, reset.getVisibility());

		// The first valid pattern shows in the small preview. Its diagonal nodes 0 and 4 are lit
		// while node 1 at (21, 9) is not.
		draw(view, 0, 4, 8);
		assertEquals(YELLOW, pixel(preview, 9, 9));
		assertEquals(YELLOW, pixel(preview, 21, 21));
		assertNotEquals(YELLOW, pixel(preview, 21, 9));
		// A second pattern that differs from the first shows an error with an animation and saves
		// nothing.
		draw(view, 0, 1, 2);
		assertEquals(screen.getString(R.string.locuspwd_set_error), text.getText().toString());
		assertNotNull(text.getAnimation());
		assertNull(savedPattern());

		// A matching repeat saves the pattern with commas but sends it to the service as bare
		// digits, then closes the screen.
		draw(view, 0, 4, 8);
		assertEquals("0,4,8", savedPattern());
		assertTrue(logged("toEntity", "\"gesturePwd\":\"048\""));
		waitUntil("the screen to close", screen::isFinishing);
		assertEquals("开启安全模式信息更安全", toast());
	}

	@Test
	public void turningSafeModeOffClearsThePattern() {
		login(PHONE);
		// A stored pattern is what makes the toggle start checked.
		SharedPreferencesUtil.putString(app, SharedPreferencesConst.SHAREDPREFERENCES_KEY_LOCUSPWD, "0,4,8");
		MainActivity main = start(MainActivity.class);
		main.openMenu();
		ToggleButton toggle = main.findViewById(R.id.toggleButton_leftmenu_safemode);
		assertTrue(toggle.isChecked());
		// Turning off clears the stored pattern at once, sends an empty gesturePwd, and opens no
		// screen.
		toggle.performClick();
		assertNull(savedPattern());
		assertTrue(logged("toEntity", "\"gesturePwd\":\"\""));
		waitUntil("the warning", () -> "关闭安全模式，可能会对您的信息造成泄漏哦！".equals(toast()));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theScreenGoingOffInTheBackgroundLocksTheApp() {
		app.userPhone = PHONE;
		SharedPreferencesUtil.putString(app, SharedPreferencesConst.SHAREDPREFERENCES_KEY_LOCUSPWD, "0,4,8");
		// Main stays alive behind the others. About is paused before Function starts and stopped
		// after it, in Android's order for one screen replacing another.
		ActivityController<MainActivity> back = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = back.get();
		ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
		about.pause();
		ActivityController<FunctionActivity> front = Robolectric.buildActivity(FunctionActivity.class).setup();
		about.stop();
		// Screen-off arrives while Function is still started, so no lock follows.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idleFor(10);
		assertNull("no lock while a screen of the app is open", shadowOf(main).getNextStartedActivity());
		// With no screen of the app started, screen-off makes main open UnlockActivity and finish
		// itself.
		front.pause().stop();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idleFor(10);
		assertStarted(UnlockActivity.class, main);
		assertTrue(main.isFinishing());
		// Once main is destroyed, its receiver is gone and screen-off starts nothing.
		back.pause().stop().destroy();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idleFor(10);
		assertNull("a closed main screen no longer listens", shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theRightPatternUnlocksAndAWrongOneWarns() {
		app.userPhone = PHONE;
		SharedPreferencesUtil.putString(app, SharedPreferencesConst.SHAREDPREFERENCES_KEY_LOCUSPWD, "0,4,8");
		UnlockActivity unlock = start(UnlockActivity.class);
		TextView text = unlock.findViewById(R.id.textView_unlock_toast);
		// The unlock screen shows the user's phone with its middle digits masked.
		assertEquals("138****0001", text.getText().toString());
		LocusPassWordView view = unlock.findViewById(R.id.locusPassWordView_unlock);
		// A wrong pattern turns the message red and opens nothing; the stored pattern then opens
		// main and finishes the unlock screen.
		draw(view, 0, 4);
		assertEquals(unlock.getString(R.string.locuspwd_unlock_error), text.getText().toString());
		assertEquals(unlock.getResources().getColor(R.color.locuspwd_text_red), text.getCurrentTextColor());
		assertNull(shadowOf(unlock).getNextStartedActivity());
		draw(view, 0, 4, 8);
		assertStarted(MainActivity.class, unlock);
		assertTrue(unlock.isFinishing());
	}

	@Test
	public void theFifthWrongPatternOrForgotLogsOut() {
		login(PHONE);
		SharedPreferencesUtil.putString(app, SharedPreferencesConst.SHAREDPREFERENCES_KEY_LOCUSPWD, "0,4,8");
		UnlockActivity unlock = start(UnlockActivity.class);
		LocusPassWordView view = unlock.findViewById(R.id.locusPassWordView_unlock);
		// Four wrong tries only warn. The fifth logs out: it opens login, clears the pattern and
		// the session id, and sends an empty gesturePwd.
		for (int i = 0; i < 4; i++) {
			draw(view, 2, 4, 6);
		}
		assertNull(shadowOf(unlock).getNextStartedActivity());
		draw(view, 2, 4, 6);
		assertStarted(LoginActivity.class, unlock);
		assertNull(savedPattern());
		assertNull(SharedPreferencesUtil.getString(app, SharedPreferencesConst.SHAREDPREFERENCES_KEY_SESSIONID));
		assertTrue(logged("toEntity", "\"gesturePwd\":\"\""));

		// The logout cleared these values, so they are set again for the forgot-link case, which
		// also clears the pattern.
		app.userPhone = PHONE;
		SharedPreferencesUtil.putString(app, SharedPreferencesConst.SHAREDPREFERENCES_KEY_LOCUSPWD, "0,4,8");
		UnlockActivity again = start(UnlockActivity.class);
		again.findViewById(R.id.textView_unlock_forgot).performClick();
		assertStarted(LoginActivity.class, again);
		assertNull(savedPattern());
	}
}
