/*
 * Shared Robolectric setup. Before each test it makes sure the local WeatherServer from
 * stub.server is running, points the saved server base and MainActWeather's URL statics at it, and
 * clears the city fields. The helpers let a test read the server's answers itself, run one-off
 * servers that answer a fixed body or break off, save an area, drive the main looper while
 * background threads work, and follow started activities and list rows.
 */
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

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
	/**
	 * Static, so the first test's server is reused by every later test.
	 */
	static String server;

	Application app;

	@Before
	public void pointAtServer() throws Exception {
		if (server == null)
			server = "http://127.0.0.1:" + WeatherServer.start(0, new File("stubs/server/data"));
		app = RuntimeEnvironment.getApplication();
		// The setting and the statics are both set: MainActWeather.onCreate reads the setting,
		// while screens started on their own read the statics.
		app.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
				.putString("weather_pref", server).commit();
		MainActWeather.pref = server;
		MainActWeather.video_pref = server;
		MainActWeather.weather24Url = server + "/weather/24/";
		MainActWeather.weather48url = server + "/weather/48/";
		// Statics outlive each test, so city values left by an earlier test are cleared.
		MainActWeather.city = "";
		MainActWeather.cityByIp = "";
	}

	/** What the server answers for path, read by the test itself. */
	static String fetch(String path, String charset) throws Exception {
		try (InputStream in = new URL(server + path).openStream()) {
			return new String(in.readAllBytes(), charset);
		}
	}

	/** Answers every request with body, from a server of the test's own; returns its address. */
	static String serve(String body, String charset) throws IOException {
		final byte[] bytes = body.getBytes(charset);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			// The exact length is sent, so the client sees a complete body.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** A server that drops each connection partway through its reply; returns its address. */
	static String breaksOff() throws IOException {
		final ServerSocket socket = new ServerSocket(0);
		new Thread(() -> {
			while (true) {
				try (Socket client = socket.accept()) {
					client.getInputStream().read(new byte[1024]);
					// The chunk header announces hex 1000, which is 4096 bytes, but only 1000
					// bytes are written before the socket closes, so the client's read fails
					// partway.
					client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\n".getBytes());
					client.getOutputStream().write(new byte[1000]);
				} catch (IOException e) {
					// Any I/O error ends the loop and with it the thread.
					return;
				}
			}
		}).start();
		return "http://127.0.0.1:" + socket.getLocalPort();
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
		// Gives up after 30 seconds by failing the assertion.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each round runs the tasks posted to the main looper, then sleeps 20 ms so the other
			// threads can progress.
			idle();
			Thread.sleep(20);
		}
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the activity that the given one started last. */
	static Activity next(Activity from) {
		// getNextStartedActivity consumes the intent, so each call follows a different start.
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
		// Items are compared with equals against the adapter's items; a missing item fails the
		// test.
		throw new AssertionError(item + " not listed");
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
