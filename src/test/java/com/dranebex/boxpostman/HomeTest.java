/*
 * Checks the home page against the service's lockers and waybills. Before each test, courier 1
 * logs in, the GPS fix is placed on locker 101, and a canned reverse-geocode address is set; only
 * then is the home page opened. The locker layer is picked out of the map's overlays by type. Each
 * marker is identified by the drawable resource it was created from, and private labels are read
 * by reflection.
 */
package com.dranebex.boxpostman;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.dranebex.boxpostman.fragment.HomeFragment;
import com.dranebex.boxpostman.fragment.LeftMenuFragment;
import com.dranebex.boxpostman.view.pulltorefresh.PullToRefreshListView;

import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

/** Home: the map, the lockers near the courier and the history places. */
public class HomeTest extends AppTest {

	private HomeFragment home;
	private MapView map;

	/**
	 * Sets the last known GPS location, so the next locate, at page start or on the near-box
	 * button, reads this point.
	 */
	private void fixAt(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	@Before
	public void openHome() {
		login(PHONE);
		// The same point as locker 101, with 102 a thousandth of a degree away; 103 lies 0.045°
		// east.
		fixAt(39.915, 116.404);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "北京市东城区东长安街1号");
		// Every reverse-geocode lookup now returns this one address, whatever the coordinates.
		shadowOf(app.mBMapManager.getGeocoder()).setFromLocation(Collections.singletonList(address));
		home = (HomeFragment) openPage(LeftMenuFragment.LEFTMENU_INDEX_HOME);
		map = home.getView().findViewById(R.id.mapView_home);
	}

	/**
	 * Returns the first overlay of the locker type; fails with an AssertionError when the page has
	 * not added one.
	 */
	private ItemizedOverlay boxes() {
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof HomeFragment.BoxOverlay) {
				return (ItemizedOverlay) overlay;
			}
		}
		throw new AssertionError("no locker layer");
	}

	private int marker(int index) {
		return shadowOf(boxes().getItem(index).getMarker()).getCreatedFromResId();
	}

	private void assertCentre(double lat, double lng) {
		// The map centre is in integer microdegrees, so the expected degrees are scaled by 1e6 and
		// truncated to int.
		assertEquals((int) (lat * 1e6), map.getMapCenter().getLatitudeE6());
		assertEquals((int) (lng * 1e6), map.getMapCenter().getLongitudeE6());
	}

	private void tapMap(float x, float y) {
		// A down and an up at one point make a tap for the map's overlays.
		touch(map, MotionEvent.ACTION_DOWN, x, y);
		touch(map, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Reads the text of a private TextView field of the home page, named as declared.
	 */
	private String field(String name) throws ReflectiveOperationException {
		java.lang.reflect.Field field = HomeFragment.class.getDeclaredField(name);
		field.setAccessible(true);
		return ((TextView) field.get(home)).getText().toString();
	}

	@Test
	public void theFirstFixCentresTheMapShowsTheAddressAndMarksTheLockers() {
		// Two markers: 101 and 102 near the fix. Locker 103 is out of reach from here.
		waitUntil("the lockers", () -> boxes().size() == 2);
		assertCentre(39.915, 116.404);
		assertEquals("北京市东城区东长安街1号",
				((TextView) home.getView().findViewById(R.id.textView_home_mylocation)).getText().toString());
		assertEquals(R.drawable.map_marker_box_use, marker(0));
		// Locker 102 lists zero big, middle and small compartments.
		assertEquals("a locker with no free compartment", R.drawable.map_marker_box_unuse, marker(1));
	}

	@Test
	public void aTapOnTheMapAddsTheLockersAroundThatPoint() {
		waitUntil("the lockers", () -> boxes().size() == 2);
		// 150 pixels right of the centre, on the same row.
		tapMap(map.getWidth() / 2 + 150, map.getHeight() / 2);
		waitUntil("the lockers east", () -> boxes().size() == 3);
		assertEquals(39.915, map.getMapCenter().getLatitudeE6() / 1e6, 0.001);
		// The expected shift is 150 pixels times 360° over 256·2^14 pixels of world width: 54000 /
		// 4194304 ≈ 0.0129°, so about 116.4169.
		assertEquals(116.404 + 150 * 360 / (256 * Math.pow(2, 14)), map.getMapCenter().getLongitudeE6() / 1e6, 0.0001);
		assertEquals(R.drawable.map_marker_box_use, marker(2));
	}

	@Test
	public void aTapOnALockerSelectsItAndPopsUpItsFreeCompartments() throws Exception {
		waitUntil("the lockers", () -> boxes().size() == 2);
		// Just above and left of the centre, where locker 101's marker is drawn because the fix
		// centred the map on it.
		tapMap(map.getWidth() / 2 - 8, map.getHeight() / 2 - 5);
		assertEquals(R.drawable.map_marker_box_selected, marker(0));
		assertEquals(R.drawable.map_marker_box_unuse, marker(1));
		// Locker 101 in the data has big 2, middle 3 and small 5.
		assertEquals("2", field("mTextView_big"));
		assertEquals("3", field("mTextView_middle"));
		assertEquals("5", field("mTextView_small"));
		// The popup is expected to be the view added to the map last.
		ImageView popup = (ImageView) map.getChildAt(map.getChildCount() - 1);
		assertTrue(popup.getDrawable().getIntrinsicWidth() > 0);
		touch(map, MotionEvent.ACTION_DOWN, 5, 5);
		assertNull("touching the map hides the popup", popup.getParent());
	}

	@Test
	public void theNearBoxButtonLocatesAgain() {
		waitUntil("the lockers", () -> boxes().size() == 2);
		// Moves the fix onto locker 103; the button must read the new fix, not reuse the first
		// one.
		fixAt(39.915, 116.449);
		home.getView().findViewById(R.id.imageView_home_nearbox).performClick();
		assertEquals("正在定位……", toast());
		waitUntil("the lockers there", () -> boxes().size() == 3);
		assertCentre(39.915, 116.449);
	}

	@Test
	public void historyPlacesSlideInReloadPageOnAndMoveTheMap() {
		View history = home.getView().findViewById(R.id.textView_home_historyplace);
		PullToRefreshListView places = home.getView().findViewById(R.id.listView_home_history);
		ListView list = (ListView) places.getChildAt(0);
		history.performClick();
		// The list slide-in runs on looper time, so time is advanced before checking visibility.
		idleFor(400);
		assertEquals(View.VISIBLE, places.getVisibility());
		// A header row plus five places: six waybills of courier 1, two of them at one place.
		waitUntil("the places", () -> list.getAdapter().getCount() == 1 + 5);
		assertEquals("东长安街1号", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
		// After the first page, the list also asks for page 2 by itself.
		waitUntil("the next page", () -> logged("toEntity", "\"pageNo\":2"));

		// Counted before the pull, so one refresh shows up as exactly one more page-1 request.
		long firstPages = loggedCount("toEntity", "\"pageNo\":1");
		TextView header = (TextView) list.getAdapter().getView(0, null, list);
		// A pull of 290 px down from near the top of the list.
		drag(places, 100, 10, 100, 100, 100, 300);
		assertEquals("正在刷新…", header.getText().toString());
		assertEquals(firstPages + 1, loggedCount("toEntity", "\"pageNo\":1"));
		View row = list.getChildAt(2);
		touch(list, MotionEvent.ACTION_DOWN, row.getLeft() + 5, row.getTop() + 5);
		touch(list, MotionEvent.ACTION_UP, row.getLeft() + 5, row.getTop() + 5);
		// Taps during the reload are ignored, so the centre is still the home fix.
		assertEquals("a row tapped before the reload moves nothing", 39915000, map.getMapCenter().getLatitudeE6());
		// The reload is over when the five places are back and the refresh header has collapsed to
		// zero height.
		waitUntil("the reload", () -> list.getAdapter().getCount() == 1 + 5 && header.getLayoutParams().height == 0);

		// The third adapter position, after the header, is expected at waybill 7003's point.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertCentre(39.905, 116.395);
		idleFor(400);
		// Choosing a place also hides the list again after its slide-out.
		assertEquals(View.INVISIBLE, places.getVisibility());
	}
}
