/*
 * A Robolectric test that follows a home-screen weather widget from creation to display. Creating
 * the widget starts UpdateService, which goes into the foreground and writes the saved area's
 * weather into the widget. ProviderUpdates lets the service's provider-wide update reach each
 * widget id. The test then checks that a restart without an intent does not fetch again, and that
 * a forecast not for today leaves the widget unchanged.
 */
package com.lordador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Config(shadows = WidgetTest.ProviderUpdates.class)
public class WidgetTest extends AppTestBase {

	/** Robolectric's widget manager lacks the by-provider update that UpdateService uses. */
	@Implements(AppWidgetManager.class)
	public static class ProviderUpdates extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// This forwards to the per-id update for every id bound to the provider, so
			// getViewFor(id) sees the views the service sends.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	@Test
	public void widgetStartsUpdateServiceWhichShowsTheSavedAreasWeather() throws Exception {
		saveArea("广州", "101280101");
		Util.setPreferences(app, "getWeatherTime", "0000");
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(WeatherWidget.class, R.layout.newrelativelayout);
		// Creating the widget runs the provider's update, and that update is expected to have
		// started UpdateService.
		Intent update = shadowOf(app).getNextStartedService();
		assertEquals(WeatherWidget.UpdateService.class.getName(), update.getComponent().getClassName());

		WeatherWidget.UpdateService service = Robolectric.buildService(WeatherWidget.UpdateService.class, update).create().get();
		// onStart is called directly because buildService only creates the service.
		service.onStart(update, 1);
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		// The weather is fetched off the main thread, so the test waits until the area name
		// appears.
		waitUntil(() -> "广州".equals(((TextView) widgets.getViewFor(id).findViewById(R.id.area)).getText().toString()));
		String today = ((TextView) widgets.getViewFor(id).findViewById(R.id.toDayWeather)).getText().toString();
		// Both accepted forms of today's text, beginning with "白天:" or containing ",温度:", count as
		// filled in.
		assertTrue(today, today.startsWith("白天:") || today.contains(",温度:"));

		// The system's restart, with no intent, fetches no second time today.
		long fetches = GetWeatherAreaCode.runCountInt;
		// A null intent stands for the system's restart; the fetch counter must not move.
		service.onStart(null, 2);
		assertEquals(fetches, GetWeatherAreaCode.runCountInt);

		// A first day that isn't today, with no second day, leaves the widget as it was.
		Weather notToday = new Weather();
		// No month has a day 32, so this date can never be today.
		notToday.date = "32日";
		WeatherAll all = new WeatherAll();
		all.weatherMap = new TreeMap();
		all.weatherMap.put("1", notToday);
		// The handler is called directly with what = 1 and the forecast map, skipping the queue so
		// the check can follow at once.
		service.mHandler.handleMessage(Message.obtain(service.mHandler, 1, all));
		assertEquals(today, ((TextView) widgets.getViewFor(id).findViewById(R.id.toDayWeather)).getText().toString());
	}
}
