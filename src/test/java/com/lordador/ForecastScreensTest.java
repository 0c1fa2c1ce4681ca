/*
 * Drives the forecast screens that open from the main screen under Robolectric. It checks row
 * counts, first-row dates, chart points, index texts and the spoken text of a tapped day against
 * what the test server serves. Most tests go through open, which saves an area, starts the main
 * screen until its weather has loaded, clicks one button and takes the screen that button started.
 * listOf then waits for that screen's list adapter before any row is read. The main field keeps
 * the main screen from the last open, so a test can read what its speech engine said.
 */
package com.lordador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The 7-day, 15-day, 24-hour and index screens, each opened from the main screen. */
public class ForecastScreensTest extends AppTestBase {

	MainActWeather main;

	/**
	 * The area is saved before the main screen starts, because without one the main screen opens
	 * the area setup screen and never loads weather.
	 */
	Activity open(int button) throws Exception {
		saveArea("北京", "101010100");
		main = MainActWeatherTest.startWithWeather();
		main.findViewById(button).performClick();
		return next(main);
	}

	/**
	 * The adapter is set only once the screen's data is in, so reading rows before this wait would
	 * find no adapter.
	 */
	static ListView listOf(Activity activity) throws InterruptedException {
		final ListView list = activity.findViewById(R.id.stationList);
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void day7ListsTheWeekWithAChartAndATappedDayIsSpoken() throws Exception {
		ListView list = listOf(open(R.id.btn_day7));
		// Row 0 begins with today's day of month followed by 日, and row 7 is the row whose cu_area
		// holds the chart.
		assertEquals(8, list.getAdapter().getCount());
		assertTrue(text(row(list, 0), R.id.textviewStationId).startsWith(Util.GetCurDatetime("d") + "日"));
		ViewGroup chartArea = row(list, 7).findViewById(R.id.cu_area);
		assertTrue(chartArea.getChildAt(0) instanceof GraphicalView);

		// Tapping position 1 speaks the day stored under key "2" in the main screen's weather map,
		// so list positions and map keys differ by one.
		shadowOf(list).performItemClick(1);
		waitUntil(() -> MainActWeatherTest.spoken(main) != null);
		assertEquals(Day7Activity.dayText((Weather) main.weatherAll.weatherMap.get("2")), MainActWeatherTest.spoken(main));
	}

	@Test
	public void day15ListsFifteenDaysFromToday() throws Exception {
		ListView list = listOf(open(R.id.btn_day15));
		assertEquals(16, list.getAdapter().getCount());
		assertTrue(text(row(list, 0), R.id.textviewStationId).startsWith(Util.GetCurDatetime("d") + "日"));
		assertTrue(text(row(list, 14), R.id.textviewStationName).startsWith("天气:"));
	}

	@Test
	public void day15SkipsALineWithTooFewFields() throws Exception {
		saveArea("北京", "101010100");
		String days = fetch("/weather/get15Weather.jsp?addrGet=101010100.shtml", "GB2312");
		// A short line of only "~~" and today's date is put ahead of the real 15-day reply, and
		// the static pref is pointed at the server for that text. The screen must still show the
		// same 16 rows, which shows the short line is skipped rather than counted.
		MainActWeather.pref = serve("~~" + Util.GetCurDatetime("d") + "日\n" + days, "GB2312");
		// The screen is started with no main screen, so it depends on the static pref and the
		// saved area set above.
		ListView list = listOf(start(Day15Activity.class, null));
		assertEquals(16, list.getAdapter().getCount());
		assertTrue(text(row(list, 0), R.id.textviewStationId).startsWith(Util.GetCurDatetime("d") + "日"));
		assertTrue(text(row(list, 14), R.id.textviewStationName).startsWith("天气:"));
	}

	@Test
	public void day15WithoutAnAreaAsksForOne() throws Exception {
		// No area is saved in this test, so the screen only shows a toast asking for one to be set
		// on the home screen.
		start(Day15Activity.class, null);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(" 请首页设置地区后再试", ShadowToast.getTextOfLatestToast());
	}

	/** Each hour shows its weather's name, not its code, with the icon of that name. */
	@Test
	public void hoursListShowsWeatherNamesAndTheirIcons() throws Exception {
		ListView list = listOf(open(R.id.btn_24h));
		assertEquals(24, list.getAdapter().getCount());
		Weather24Adapter adapter = (Weather24Adapter) list.getAdapter();
		for (int i = 0; i < 24; i++) {
			Weather24Bean bean = (Weather24Bean) adapter.getItem(i);
			View row = row(list, i);
			// The adapter's name map turns the bean's weather code into a name, and a leading
			// space is added to match the row text. A result of " null" would mean the code had no
			// entry in the map.
			String name = " " + adapter.weatherNameCode.get(bean.weather);
			assertNotEquals(" null", name);
			assertEquals(name, text(row, R.id.textviewWeather));
			// The expected icon is the one getWeatherLogo picks when both of its texts are that
			// name.
			assertEquals(Util.getWeatherLogo(name, name),
					shadowOf(((ImageView) row.findViewById(R.id.weather_type_logo)).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void hoursChartFollowsTheServedTemperatures() throws Exception {
		Activity screen = open(R.id.btn_24h_line);
		ListView list = listOf(screen);
		// The served reply's "jh" array decides both the number of rows and the number of chart
		// points.
		JSONArray hours = new JSONObject(fetch("/weather/24/101010100.html", "GBK")).getJSONArray("jh");
		assertEquals(hours.length(), list.getAdapter().getCount());
		// The first row's time is characters 8 to 10 of the first entry's "jf" string followed by
		// 点.
		assertEquals(hours.getJSONObject(0).getString("jf").substring(8, 10) + "点", text(row(list, 0), R.id.textviewTime));

		ViewGroup area = screen.findViewById(R.id.list_area);
		// The chart is the last child of list_area, and its dataset field is private, so it is
		// read through reflection.
		GraphicalView chart = (GraphicalView) area.getChildAt(area.getChildCount() - 1);
		XYSeries line = ((XYMultipleSeriesDataset) ReflectionHelpers.getField(chart, "dataset")).getSeriesAt(0);
		assertEquals(hours.length(), line.getItemCount());
		// Each point's y must equal that entry's "jb" value exactly, since the delta is 0.
		for (int i = 0; i < hours.length(); i++)
			assertEquals(hours.getJSONObject(i).getDouble("jb"), line.getY(i), 0);
	}

	@Test
	public void indexesShowTheServedTexts() throws Exception {
		ListView list = listOf(open(R.id.btn_index));
		assertEquals(9, list.getAdapter().getCount());
		// The reply is split into sections on "!\r\n", and its second section is split into fields
		// on "~~". Row 0 shows field 2 and row 6 shows field 11.
		String[] indexes = fetch("/weather/getWeather.jsp?addrGet=101010100.shtml", "GB2312").split("!\r\n")[1].split("~~");
		assertEquals("中暑（感冒）指数:", text(row(list, 0), R.id.textviewStationId));
		assertEquals(indexes[2], text(row(list, 0), R.id.textviewStationName));
		assertEquals(indexes[11], text(row(list, 6), R.id.textviewStationName));
	}
}
