package com.lordador;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.WeatherServer;

/** Starts the stand-in server once and points the app's "weather_pref" setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static String server;

	Application app;

	@Before
	public void pointAtServer() throws Exception {
		if (server == null)
			server = "http://127.0.0.1:" + WeatherServer.start(0, new File("stubs/server/data"));
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
				.putString("weather_pref", server).commit();
		MainActWeather.pref = server;
		MainActWeather.video_pref = server;
		MainActWeather.weather24Url = server + "/weather/24/";
		MainActWeather.weather48url = server + "/weather/48/";
		MainActWeather.city = "";
		MainActWeather.cityByIp = "";
	}

	/** What the server answers for path, read by the test itself. */
	static String fetch(String path, String charset) throws Exception {
		try (InputStream in = new URL(server + path).openStream()) {
			return new String(in.readAllBytes(), charset);
		}
	}

	/** Saves an area as SetupArea does. */
	void saveArea(String city, String code) {
		Util.setPreferences(app, "url", code + ".shtml");
		Util.setPreferences(app, "city", city);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (network threads post to it). */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			Thread.sleep(20);
		}
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the activity that the given one started last. */
	static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static int positionOf(ListView list, Object item) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (item.equals(list.getAdapter().getItem(i)))
				return i;
		throw new AssertionError(item + " not listed");
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
