/*
 * Sets up the shared fixture for the app's Robolectric tests. A box service is started once from
 * generated JSON, and its address is written into the box.host property. Before each test,
 * preferences, login fields and the static menu index are reset. Helpers drive the screens on the
 * main looper: waitUntil runs queued work until a condition holds, login walks the SMS-code flow
 * against the service, and touch and drag send raw motion events. After each test, settle stops
 * the login countdown threads and waits for the request pool to drain.
 */
package com.dranebex.boxpostman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import boxservice.BoxService;

import com.dranebex.boxpostman.activity.LoginActivity;
import com.dranebex.boxpostman.activity.MainActivity;
import com.dranebex.boxpostman.application.BoxApplication;
import com.dranebex.boxpostman.fragment.LeftMenuFragment;
import com.dranebex.boxpostman.util.SharedPreferencesUtil;
import com.dranebex.boxpostman.web.core.HttpClient;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: one box service for the test JVM (the app's statics point at it),
 * each test starting logged out with empty preferences, and helpers to drive the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** A courier in the data (id 1, score 120) and one with a negative score (id 2). */
	static final String PHONE = "13800000001";
	static final String PHONE_NEGATIVE = "13800000002";
	/**
	 * Milliseconds in a day. Times in the data are offsets from TODAY in these units; for example,
	 * waybill 7005 falls at TODAY − 3·DAY + DAY/2, two and a half days back.
	 */
	static final long DAY = 24L * 60 * 60 * 1000;
	/** The day of the waybills in the data: 2026-12-15, local time. */
	static final long TODAY = new java.util.GregorianCalendar(2026, java.util.Calendar.DECEMBER, 15).getTimeInMillis();
	/**
	 * Written into the data as overTime: two days, 172800000 ms.
	 */
	static final long OVERTIME = 2 * DAY;

	/**
	 * Created on first use by service() and kept for the whole JVM, so every test class talks to
	 * one server and one data set.
	 */
	private static BoxService service;

	/**
	 * Lazy and unsynchronized: it is called from test threads and from waitUntil lambdas, which
	 * run on the test thread.
	 */
	static BoxService service() {
		if (service == null) {
			try {
				// The data goes through a file because the service constructor takes a path, not
				// the JSON itself.
				File data = File.createTempFile("box-data", ".json");
				Files.write(data.toPath(), testData(TODAY).getBytes(StandardCharsets.UTF_8));
				service = new BoxService(0, data.getPath());
			} catch (IOException e) {
				// Rethrown unchecked so service() can be called inside BooleanSupplier lambdas,
				// which cannot throw checked exceptions.
				throw new UncheckedIOException(e);
			}
			// Set only after the service exists, because its port is known only then; resetApp
			// calls service() first so the property is in place before any screen sends a request.
			System.setProperty("box.host", "http://127.0.0.1:" + service.getPort() + "/box/");
		}
		return service;
	}

	/**
	 * Lockers 101 and 102 (none free) stand at the home fix, 103 lies 3.8 km east of it; courier 1
	 * has four waybills on the given day (one of each state, two at one place) and two older ones.
	 */
	private static String testData(long today) {
		// One waybill as JSON, filled in order: id, userId, lat, lng, address, sendTime,
		// lockerTime, recvTime, the number after "QB" in uuid, and billStatus.
		String bill = "{\"id\":%d,\"userId\":%d,\"checkCode\":\"1234\",\"lat\":%s,\"lng\":%s,\"boxInfo\":\"A1\","
				+ "\"address\":\"%s\",\"sendPhone\":\"13900000000\",\"sendTime\":%d,\"lockerTime\":%d,"
				+ "\"recvTime\":%d,\"uuid\":\"QB%d\",\"billStatus\":%d,\"chargecount\":1}";
		StringBuilder bills = new StringBuilder();
		// Each row is { number, lat, lng, address, lockerTime, billStatus }. The first four share
		// the test day and cover states 0, 1, 2 and 5; rows 1 and 4 share one place.
		Object[][] rows = { { 1, "39.915", "116.404", "东长安街1号", today + 60000, 0 },
				{ 2, "39.920", "116.410", "王府井大街88号", today + 120000, 1 },
				{ 3, "39.905", "116.395", "前门大街2号", today + 180000, 2 },
				{ 4, "39.915", "116.404", "东长安街1号", today + 240000, 5 },
				{ 5, "39.930", "116.420", "北新桥3号", today - 3 * DAY + DAY / 2, 1 },
				{ 6, "39.940", "116.430", "雍和宫大街9号", today - 40 * DAY + DAY / 2, 0 } };
		for (Object[] row : rows) {
			// The comma is added only between entries. Row 1, for example, becomes id 7001, user
			// 1, sendTime today+59000, lockerTime today+60000, recvTime today+61000, uuid QB1 and
			// status 0.
			bills.append(bills.length() == 0 ? "" : ",").append(String.format(bill, (Integer) row[0] + 7000, 1,
					row[1], row[2], row[3], (Long) row[4] - 1000, row[4], (Long) row[4] + 1000, row[0], row[5]));
		}
		// The only bill of courier 2. It always follows the six rows above, so its leading comma
		// never opens the array.
		bills.append(",").append(String.format(bill, 7100, 2, "31.23", "121.47", "南京东路100号", today, today, today, 100, 0));
		// Courier 2 is given no authCode; afterLogoutTheNextCourierSeesNoOldAuthCode relies on
		// that to prove the first courier's code was cleared.
		return "{\"overTime\":" + OVERTIME + ",\"users\":[{\"id\":1,\"phone\":\"" + PHONE
				+ "\",\"score\":120,\"authCode\":\"QB7K2M9X\"},{\"id\":2,\"phone\":\"" + PHONE_NEGATIVE
				+ "\",\"score\":-5}],\"lockers\":[{\"boxid\":101,\"lat\":39.915,\"lng\":116.404,\"big\":2,\"middle\":3,\"small\":5},"
				+ "{\"boxid\":102,\"lat\":39.916,\"lng\":116.405,\"big\":0,\"middle\":0,\"small\":0},"
				+ "{\"boxid\":103,\"lat\":39.915,\"lng\":116.449,\"big\":1,\"middle\":0,\"small\":4}],\"waybills\":["
				+ bills + "]}";
	}

	BoxApplication app;
	/**
	 * Set by openPage; currentPage and the tests' lookups need openPage to have run first.
	 */
	MainActivity main;

	@Before
	public void resetApp() {
		service();
		app = BoxApplication.getInstance();
		// Removes each stored key one by one, so every test starts logged out with no saved
		// session or locus password.
		for (String key : SharedPreferencesUtil.getAll(app).keySet()) {
			SharedPreferencesUtil.remove(app, key);
		}
		app.userPhone = null;
		app.sessionId = null;
		app.userId = 0;
		app.authCode = null;
		app.isLoginError = false;
		// These indices are static and would otherwise carry the previous test's page into this
		// test's MainActivity.
		LeftMenuFragment.index = LeftMenuFragment.LEFTMENU_INDEX_HOME;
		LeftMenuFragment.oldindex = LeftMenuFragment.LEFTMENU_INDEX_HOME;
	}

	/**
	 * Lets this test's work end before the next test starts: the login screen's countdown would go
	 * on posting to the main looper for a minute, and requests still on their way would answer
	 * into the next test.
	 */
	@After
	public void settle() throws Exception {
		// The countdown loop checks this flag on the activity, so clearing it and interrupting the
		// sleep ends the thread.
		Field running = LoginActivity.class.getDeclaredField("isRunning");
		running.setAccessible(true);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Matched by binary class name across every live thread in the JVM, so countdowns left
			// by any test are stopped, not only this test's.
			if (thread.getClass().getName().equals(LoginActivity.class.getName() + "$TimeThread")) {
				// this$0 is the hidden reference an inner-class instance keeps to its enclosing
				// activity; it is the route to that activity's flag.
				Field outer = thread.getClass().getDeclaredField("this$0");
				outer.setAccessible(true);
				running.setBoolean(outer.get(thread), false);
				thread.interrupt();
				// Waits at most one second per thread, so a thread that ignores the interrupt
				// cannot hang the suite.
				thread.join(1000);
			}
		}
		// The pool is read by reflection from the app's HttpClient singleton.
		Field pool = HttpClient.class.getDeclaredField("threadPool");
		pool.setAccessible(true);
		ThreadPoolExecutor requests = (ThreadPoolExecutor) pool.get(HttpClient.getInstance(app));
		// Both checks are needed: a task can sit queued while no thread is active yet. waitUntil
		// also idles the looper, so answers posted back by finished requests are handled inside
		// this test.
		waitUntil("the requests to end", () -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
	}

	/** Runs the main looper, letting the service's answers arrive, until the condition holds. */
	static void waitUntil(String what, BooleanSupplier condition) {
		// A 15-second budget on the monotonic clock; at a 20 ms pause per round, that is at most
		// about 750 checks.
		long deadline = System.nanoTime() + Duration.ofSeconds(15).toNanos();
		while (System.nanoTime() < deadline) {
			// Runs everything already due on the main looper; callbacks that request threads post
			// after an answer arrives are delivered only by this.
			shadowOf(Looper.getMainLooper()).idle();
			// The condition is checked after idling, so a condition that becomes true in
			// already-posted work returns without sleeping.
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** The service's address on a port of this machine where nothing answers, so requests fail. */
	static String closedHost() throws IOException {
		// try-with-resources closes the socket before the address is used, so nothing listens on
		// the port afterwards.
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/box/";
		}
	}

	static void idleFor(long millis) {
		// Advances the main looper's clock by the given time and runs the tasks that fall due,
		// such as delayed posts and animation frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static <T extends Activity> T start(Class<T> type) {
		// setup() drives the activity through create, start, postCreate, resume and visible.
		return Robolectric.buildActivity(type).setup().get();
	}

	/** The activity that the given one started last, or fails when it started none. */
	static Intent started(Activity from) {
		// getNextStartedActivity removes the intent it returns, so a second call reports the start
		// after that one, or fails.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			fail(from.getClass().getSimpleName() + " started no activity");
		}
		return next;
	}

	static void assertStarted(Class<?> expected, Activity from) {
		// Compares class names because the component holds only the name, not a Class.
		assertEquals(expected.getName(), started(from).getComponent().getClassName());
	}

	/** Starts the main screen on the menu row of the given index and gives that page. */
	Fragment openPage(int index) {
		// The index is static and is read when MainActivity builds its page, so it must be set
		// before start.
		LeftMenuFragment.index = index;
		main = start(MainActivity.class);
		return currentPage();
	}

	Fragment currentPage() {
		// Idling first commits fragment transactions still pending from a click or a lifecycle
		// change; otherwise the lookup can find the old page or null.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main_content);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Whether the app logged a line with that tag holding the text (the request bodies go to "toEntity"). */
	static boolean logged(String tag, String text) {
		return loggedCount(tag, text) > 0;
	}

	static long loggedCount(String tag, String text) {
		// Counts every log line under the tag that contains the text as a substring; tests compare
		// counts before and after an action to see one new request.
		return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
	}

	/** Logs in through the login screen and the service, as a courier does. */
	void login(String phone) {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.editText_login_username)).setText(phone);
		// The code request also sets app.sessionId, so the wait needs both the code recorded by
		// the service and the session.
		login.findViewById(R.id.textview_login_getvercode).performClick();
		waitUntil("the SMS code", () -> service().sentCode(phone) != null && app.sessionId != null);
		((EditText) login.findViewById(R.id.editext_login_vercode)).setText(service().sentCode(phone));
		login.findViewById(R.id.textView_login_login).performClick();
		// Uses peek, not get, so assertStarted on the next line still finds the intent in the
		// queue.
		waitUntil("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
		assertStarted(MainActivity.class, login);
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are equal and metaState is 0, which is enough for the views
		// under test.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// Returned to the MotionEvent pool after dispatch; the view must not keep the object.
		event.recycle();
	}

	/** A finger put down at the first point, moved through the others and lifted at the last. */
	static void drag(View view, float... xy) {
		// Expects an even number of coordinates, at least one pair. The last pair gets a move and
		// the up; a single pair gives a down and an up with no move.
		touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2) {
			touch(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
		}
		touch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
	}
}
