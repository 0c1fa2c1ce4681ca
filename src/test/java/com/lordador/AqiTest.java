/*
 * Robolectric tests of the air-quality screens against the local server. With no saved city,
 * AqiActivity must open SelecAqiCityActivity, and a picked or saved city must fill the station
 * list and be stored as "aqi_city". AqiRankActivity must list the ranking, switch between the all,
 * top and bottom views, and reload on refresh. Expected values are read from the same server, so
 * the tests follow whatever data it serves.
 */
package com.lordador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.example.sortlistview.SelecAqiCityActivity;

import org.json.JSONArray;
import org.junit.Test;

public class AqiTest extends AppTestBase {

	@Test
	public void pickedCityIsQueriedAndItsStationsListed() throws Exception {
		final AqiActivity aqi = start(AqiActivity.class, null);
		// Waits until AqiActivity has asked for the picker; peek leaves the request in place for
		// next to consume.
		waitUntil(() -> shadowOf(aqi).peekNextStartedActivityForResult() != null);
		Intent request = shadowOf(aqi).peekNextStartedActivityForResult().intent;
		// The picker must list 24 names, one per line of its raw resource.
		SelecAqiCityActivity picker = (SelecAqiCityActivity) next(aqi);
		assertEquals(24, picker.getListAdapter().getCount());
		shadowOf(picker.getListView()).performItemClick(positionOf(picker.getListView(), "上海"));
		// The result is handed back with the original request so that AqiActivity's
		// onActivityResult matches it.
		shadowOf(aqi).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

		ListView list = ForecastScreensTest.listOf(aqi);
		// The server's station answer is read directly; the list needs one row per station, and
		// the first row must start with the first station's name followed by a space.
		JSONArray stations = new JSONArray(fetch("/weather/aqi/jsp/get_aqi.jsp?path=w&city=%C9%CF%BA%A3", "GBK"));
		assertEquals(stations.length(), list.getAdapter().getCount());
		assertTrue(ForecastScreensTest.text(row(list, 0), R.id.textviewInfo1)
				.startsWith(stations.getJSONObject(0).getString("position_name") + " "));
		assertEquals("上海", ((Button) aqi.findViewById(R.id.choose_menu)).getText().toString());
		assertEquals("上海", Util.getPreferences(app, "aqi_city"));
	}

	@Test
	public void savedCityIsQueriedWithoutThePicker() throws Exception {
		Util.setPreferences(app, "aqi_city", "广州");
		AqiActivity aqi = start(AqiActivity.class, null);
		ListView list = ForecastScreensTest.listOf(aqi);
		assertTrue(list.getAdapter().getCount() > 0);
		assertEquals("广州", ((AqiAdapter) list.getAdapter()).passStationInfoMap.get("0").area);
		// No start was recorded, so a saved city skips the picker.
		assertNull(shadowOf(aqi).getNextStartedActivity());
	}

	@Test
	public void rankingListsAllTopAndBottomTwentyAndRefreshes() throws Exception {
		AqiRankActivity rank = start(AqiRankActivity.class, null);
		ListView list = ForecastScreensTest.listOf(rank);
		// The ranking file is named by today's date, so the test reads the same day's file.
		JSONArray cities = new JSONArray(fetch("/weather/aqi/log/rank_simple_" + Util.GetCurDatetime("yyyyMMdd") + ".log", "GBK"));
		assertEquals(24, list.getAdapter().getCount());
		assertEquals("1." + cities.getJSONObject(0).getString("area"), ForecastScreensTest.text(row(list, 0), R.id.textviewInfo1));

		rank.findViewById(R.id.top_menu).performClick();
		// Top keeps the first 20 cities in order, numbered from 1 to 20.
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("20." + cities.getJSONObject(19).getString("area"), ForecastScreensTest.text(row(list, 19), R.id.textviewInfo1));

		rank.findViewById(R.id.bottom_menu).performClick();
		// Bottom keeps the last 20 in reverse, so row 0, numbered 1, is the 24th city.
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("1." + cities.getJSONObject(23).getString("area"), ForecastScreensTest.text(row(list, 0), R.id.textviewInfo1));

		rank.findViewById(R.id.all_menu).performClick();
		assertEquals(24, list.getAdapter().getCount());

		rank.findViewById(R.id.refresh_to_last).performClick();
		// Refresh clears the adapter at once and sets a new one when the reload finishes.
		assertNull(list.getAdapter());
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(24, list.getAdapter().getCount());
	}

	@Test
	public void rankingWithAZeroRowAndFewerThanTwentyCitiesReplacesTheEarlierLoad() throws Exception {
		AqiRankActivity rank = start(AqiRankActivity.class, null);
		ListView list = ForecastScreensTest.listOf(rank);
		// Four entries go in; the one with aqi "0" must be dropped, leaving three rows that
		// replace the 24 loaded at start.
		rank.analyData("[{\"area\":\"甲\",\"aqi\":\"0\"},{\"area\":\"乙\",\"aqi\":\"30\"},{\"area\":\"丙\",\"aqi\":\"60\"},"
				+ "{\"area\":\"丁\",\"aqi\":\"90\",\"time_point\":\"2024-01-17T12:00:00Z\"}]");
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("1.乙", ForecastScreensTest.text(row(list, 0), R.id.textviewInfo1));

		rank.findViewById(R.id.top_menu).performClick();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("3.丁", ForecastScreensTest.text(row(list, 2), R.id.textviewInfo1));

		// With fewer than 20 cities, both top and bottom show all of them, and bottom shows them
		// reversed.
		rank.findViewById(R.id.bottom_menu).performClick();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("1.丁", ForecastScreensTest.text(row(list, 0), R.id.textviewInfo1));
		assertEquals("3.乙", ForecastScreensTest.text(row(list, 2), R.id.textviewInfo1));
	}
}
