/*
 * Checks the Waybills page against the test service and the local waybill table. openWaybills logs
 * in, empties the table, and sets the app's service clock so the page's today follows it. findPage
 * then picks up the page view and the ListView inside the pull-to-refresh wrapper. row and rows
 * skip the refresh header at adapter position 0, so index 0 is the first waybill. findPage must be
 * called again whenever the page is reopened, because the views it holds are replaced.
 */
package com.dranebex.boxpostman;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranebex.boxpostman.database.DBopenhelper;
import com.dranebex.boxpostman.entity.WaybillEntity;
import com.dranebex.boxpostman.fragment.LeftMenuFragment;
import com.dranebex.boxpostman.view.pulltorefresh.PullToRefreshListView;
import com.dranebex.boxpostman.view.wheel.NumericWheelAdapter;
import com.dranebex.boxpostman.view.wheel.WheelView;
import com.dranebex.boxpostman.web.DataUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

/** Waybills: today, all, by day, and offline from the local database. */
public class WaybillTest extends AppTest {

	/**
	 * Set by findPage and stale once the page has been left and opened again.
	 */
	private View page;
	private ListView list;

	/** Opens Waybills with the service's clock at noon of the given day. */
	private void openWaybills(long serverTime) {
		login(PHONE);
		// Empties the table, so saved waybills come only from this test's loads.
		DBopenhelper.getInstance(app).getWritableDatabase().delete("waybill_table", null, null);
		// Set before the page opens, because the page takes its today from this clock.
		app.curTime = serverTime;
		openPage(LeftMenuFragment.LEFTMENU_INDEX_WAYBILL);
		findPage();
	}

	private void findPage() {
		page = currentPage().getView();
		// The ListView is the wrapper's first child.
		list = (ListView) ((PullToRefreshListView) page.findViewById(R.id.listView_waybill)).getChildAt(0);
	}

	/** Row texts below the refresh header: number, state, state description, reason. */
	private String[] row(int index) {
		// Position 0 is the refresh header, so waybill index i is adapter position i + 1.
		View row = list.getAdapter().getView(index + 1, null, list);
		return new String[] { text(row, R.id.textView_waybill_item_number), text(row, R.id.state),
				text(row, R.id.state_desc), text(row, R.id.state_reason),
				Integer.toHexString(((ColorDrawable) row.findViewById(R.id.back_state).getBackground()).getColor()) };
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private int rows() {
		ListAdapter adapter = list.getAdapter();
		// With no adapter yet there are no rows; otherwise the header is not counted.
		return adapter == null ? 0 : adapter.getCount() - 1;
	}

	@Test
	public void todayListsTheDaysWaybillsByStateAndPagesOn() {
		// Noon of TODAY, so the service's day cannot slip to either side. Rows come sorted
		// abnormal, overtime, taken, waiting, each with its own strip colour.
		openWaybills(TODAY + DAY / 2);
		waitUntil("today's waybills", () -> rows() == 4);
		assertEquals("2026-12-15", text(page, R.id.textView_waybill_date));
		String[] abnormal = row(0), overtime = row(1), taken = row(2), waiting = row(3);
		assertArrayEquals(new String[] { "QB4", "异常", "异常原因：", "快递员取走", "ffff5534" }, abnormal);
		assertEquals("超时", overtime[1]);
		assertEquals("ffffca00", overtime[4]);
		assertEquals("已取件", taken[1]);
		assertEquals("取件时间：", taken[2]);
		assertEquals("ffa4a4a4", taken[4]);
		assertEquals("未取件", waiting[1]);
		assertEquals("剩余时间", waiting[2]);
		// A waiting waybill shows its remaining time in whole hours.
		assertTrue(waiting[3], waiting[3].matches("\\d+小时"));
		assertEquals("ff47b959", waiting[4]);

		// Scrolling to the last row asks for page 2. That page is empty, which shows a toast.
		list.setSelection(4);
		waitUntil("the empty next page", () -> "没有更多数据了".equals(toast()));
		assertTrue(logged("toEntity", "\"pageNo\":2"));
		// Leaving and coming back loads today from page 1 again.
		main.findViewById(R.id.RelativeLayout_leftmenu_home).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.RelativeLayout_leftmenu_waybill).performClick();
		findPage();
		waitUntil("today again from its first page", () -> rows() == 4);

		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		long reloads = loggedCount("toEntity", "\"pageNo\":1");
		// A downward drag from the top of the list reloads page 1 exactly once.
		drag(page.findViewById(R.id.listView_waybill), 100, 10, 100, 100, 100, 300);
		assertEquals(reloads + 1, loggedCount("toEntity", "\"pageNo\":1"));
		waitUntil("the reload", () -> rows() == 4);
	}

	@Test
	public void todayFollowsTheServiceClock() {
		// Three days before TODAY the page shows that day's date and its single waybill.
		openWaybills(TODAY - 3 * DAY + DAY / 2);
		waitUntil("that day's waybill", () -> rows() == 1);
		assertEquals("QB5", row(0)[0]);
		assertEquals("2026-12-12", text(page, R.id.textView_waybill_date));
	}

	@Test
	public void allListsEveryWaybillOfTheUser() {
		openWaybills(TODAY + DAY / 2);
		waitUntil("today's waybills", () -> rows() == 4);
		page.findViewById(R.id.textView_waybill_all).performClick();
		assertTrue(page.findViewById(R.id.textView_waybill_all).isSelected());
		// The all view hides the date and lists all six waybills of the user.
		assertEquals(View.GONE, page.findViewById(R.id.textView_waybill_date).getVisibility());
		waitUntil("all waybills", () -> rows() == 6);
		assertEquals("QB4", row(0)[0]);
		assertEquals("QB6", row(5)[0]);
	}

	@Test
	public void eachSearchByDayListsThatDaysWaybillsFromItsFirstPage() {
		openWaybills(TODAY + DAY / 2);
		View panel = page.findViewById(R.id.relativeLayout_waybill_search);
		page.findViewById(R.id.textView_waybill_search).performClick();
		// The search panel shows after its opening delay.
		idleFor(400);
		assertEquals(View.VISIBLE, panel.getVisibility());
		((WheelView) page.findViewById(R.id.wheelView_waybill_month)).setCurrentItem(Calendar.NOVEMBER);
		((WheelView) page.findViewById(R.id.wheelView_waybill_day)).setCurrentItem(4);
		page.findViewById(R.id.button_waybill_search_ok).performClick();
		waitUntil("that day's waybill", () -> rows() == 1);
		assertEquals("QB6", row(0)[0]);
		assertEquals("2026-11-5", text(page, R.id.textView_waybill_date));
		idleFor(400);
		assertEquals(View.INVISIBLE, panel.getVisibility());

		page.findViewById(R.id.textView_waybill_search).performClick();
		((WheelView) page.findViewById(R.id.wheelView_waybill_month)).setCurrentItem(Calendar.DECEMBER);
		((WheelView) page.findViewById(R.id.wheelView_waybill_day)).setCurrentItem(14);
		long firstPages = loggedCount("toEntity", "\"pageNo\":1");
		page.findViewById(R.id.button_waybill_search_ok).performClick();
		// Each search asks for page 1 as soon as OK is clicked, even after an earlier search.
		assertEquals("the next day asks its first page", firstPages + 1, loggedCount("toEntity", "\"pageNo\":1"));
		waitUntil("the next day's waybills", () -> rows() == 4);
		assertEquals("QB4", row(0)[0]);
	}

	@Test
	public void theDayWheelFollowsTheMonthAndLeapYears() {
		openWaybills(TODAY + DAY / 2);
		WheelView year = page.findViewById(R.id.wheelView_waybill_year);
		WheelView month = page.findViewById(R.id.wheelView_waybill_month);
		WheelView day = page.findViewById(R.id.wheelView_waybill_day);
		// Day item 14 is the 15th, the service's day. Year items count from 2014.
		assertEquals("the server's today", 14, day.getCurrentItem());
		month.setCurrentItem(Calendar.NOVEMBER);
		// The day wheel length follows month and leap year: 30 for November, 29 for February 2024,
		// 28 for February 2025, 31 for January.
		assertEquals(30, dayCount(day));
		year.setCurrentItem(2024 - 2014);
		month.setCurrentItem(Calendar.FEBRUARY);
		assertEquals(29, dayCount(day));
		year.setCurrentItem(2025 - 2014);
		assertEquals(28, dayCount(day));
		month.setCurrentItem(Calendar.JANUARY);
		assertEquals(31, dayCount(day));
		// Day 31 in January becomes 28 (item 27) when the month changes to February 2025.
		day.setCurrentItem(30);
		month.setCurrentItem(Calendar.FEBRUARY);
		assertEquals("the day is kept within the shorter month", 27, day.getCurrentItem());
	}

	@Test
	public void earlierYearsOfferEveryMonth() {
		// The clock is 270 days before TODAY: an earlier year offers November, but the service's
		// own year offers no month after March.
		openWaybills(TODAY - 270 * DAY + DAY / 2);
		WheelView year = page.findViewById(R.id.wheelView_waybill_year);
		WheelView month = page.findViewById(R.id.wheelView_waybill_month);
		year.setCurrentItem(2025 - 2014);
		month.setCurrentItem(Calendar.NOVEMBER);
		assertEquals(Calendar.NOVEMBER, month.getCurrentItem());
		year.setCurrentItem(2026 - 2014);
		assertEquals("no month after the server's March", Calendar.MARCH, month.getCurrentItem());
	}

	/** The number of days the wheel offers: the last item after dragging far down the wheel. */
	private static int dayCount(WheelView day) {
		int before = day.getCurrentItem();
		// An item past the end settles on the last one, so its index + 1 is the number of days;
		// the old item is put back afterwards.
		day.setCurrentItem(99);
		int count = day.getCurrentItem() + 1;
		day.setCurrentItem(before);
		return count;
	}

	@Test
	public void aWheelMovesOneItemPerRowDraggedAndReportsEachChange() {
		openWaybills(TODAY + DAY / 2);
		WheelView wheel = page.findViewById(R.id.wheelView_waybill_year);
		// A known range of 31 years, starting at item 10.
		wheel.setAdapter(new NumericWheelAdapter(2000, 2030));
		wheel.setCurrentItem(10);
		List<String> changes = new ArrayList<String>();
		wheel.addChangingListener((w, from, to) -> changes.add(from + ">" + to));
		int rowHeight = wheel.getHeight() / 3;
		// The drag goes up one row, then one and a half more. Only whole rows move the wheel, so
		// it ends at item 12, and each step is reported on its own.
		drag(wheel, 10, 100, 10, 100 - rowHeight, 10, 100 - 2 * rowHeight - rowHeight / 2);
		assertEquals(12, wheel.getCurrentItem());
		assertEquals("[10>11, 11>12]", changes.toString());
		// The new five-item adapter holds the wheel at its last item, 4, and reports the jump as a
		// single change.
		wheel.setAdapter(new NumericWheelAdapter(1, 5));
		assertEquals(4, wheel.getCurrentItem());
		assertEquals("[10>11, 11>12, 12>4]", changes.toString());
	}

	@Test
	public void aFailedRequestTurnsTodayToTheSavedWaybills() throws Exception {
		openWaybills(TODAY + DAY / 2);
		waitUntil("today's waybills", () -> rows() == 4);
		String url = DataUtil.URL_GETWAYBILLS;
		// A refused host makes the refresh fail. The page then switches to all and lists the
		// waybills saved from today's load.
		DataUtil.URL_GETWAYBILLS = closedHost() + "waybill/waybilllist";
		try {
			drag(page.findViewById(R.id.listView_waybill), 100, 10, 100, 100, 100, 300);
			waitUntil("the saved waybills", () -> page.findViewById(R.id.textView_waybill_all).isSelected() && rows() == 4);
			assertFalse(page.findViewById(R.id.textView_waybill_today).isSelected());
			List<String> numbers = new ArrayList<String>();
			for (int i = 0; i < 4; i++) {
				numbers.add(row(i)[0]);
			}
			assertTrue(numbers.toString(), numbers.containsAll(java.util.Arrays.asList("QB1", "QB2", "QB3", "QB4")));

			// A failure that answers after the page was left reaches a page with no screen.
			page.findViewById(R.id.textView_waybill_today).performClick();
			// The refresh is started and the page is left before the failure arrives; these steps
			// carry no assertion.
			drag(page.findViewById(R.id.listView_waybill), 100, 10, 100, 100, 100, 300);
			main.findViewById(R.id.RelativeLayout_leftmenu_home).performClick();
			main.getSupportFragmentManager().executePendingTransactions();
			settle();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			DataUtil.URL_GETWAYBILLS = url;
		}
	}

	@Test
	public void theDatabaseInsertsOrUpdatesById() {
		DBopenhelper db = DBopenhelper.getInstance(app);
		db.getWritableDatabase().delete("waybill_table", null, null);
		WaybillEntity bill = new WaybillEntity();
		bill.setId(9001);
		bill.setUserId(5);
		bill.setAddress("first");
		bill.setLockerTime("1");
		bill.setBillStatus(0);
		// A new id inserts a row; saving the same id again updates it and returns 1.
		assertTrue(db.insertWaybill(bill) > 0);
		bill.setAddress("second");
		bill.setBillStatus(1);
		assertEquals(1, db.insertWaybill(bill));
		// Selects by user id as a string. The updated bill, with status 1, is no longer among the
		// not-taken ones, and another user gets nothing.
		List<WaybillEntity> saved = db.selectAllRecivedWaybillEntities("5");
		assertEquals(1, saved.size());
		assertEquals("second", saved.get(0).getAddress());
		assertEquals(1, saved.get(0).getBillStatus());
		assertTrue(db.selectNotTakeWaybillEntities("5").isEmpty());
		assertTrue(db.selectAllRecivedWaybillEntities("6").isEmpty());
	}
}
