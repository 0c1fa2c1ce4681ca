/*
 * Runs the app once against a chosen server and prints what its screens show. start stores the
 * server address as weather_pref, sets the area through SetupArea, and passes its result to the
 * main screen. It then waits for the weather, prints and screenshots the main screen, and opens
 * each listed button's screen in turn, printing every list row. The AQI screen also opens its
 * ranking screen. print picks the list by screen type and waits for at least one row, and texts
 * walks a view tree joining every text view it finds.
 */
package com.lordador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not part of the test run): launches the app as its host does, against the server
 * named by -Dweather.pref, and prints what its screens show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain {

	@Test
	public void start() throws Exception {
		// The weather.pref and weather.city system properties replace the defaults when given.
		RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
				.putString("weather_pref", System.getProperty("weather.pref", "http://127.0.0.1:8089")).commit();
		MainActWeather main = AppTestBase.start(MainActWeather.class, null);
		SetupArea setup = (SetupArea) AppTestBase.next(main);
		((EditText) setup.findViewById(R.id.start_edit_text)).setText(System.getProperty("weather.city", "北京"));
		setup.findViewById(R.id.query_btn).performClick();
		// The main screen's for-result request is handed the setup screen's result here, which
		// starts the weather load.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
				shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
		AppTestBase.waitUntil(() -> main.weatherAll != null);
		System.out.println("地区: " + text(main, R.id.area));
		System.out.println(text(main, R.id.toDayWeather));
		System.out.println(text(main, R.id.tomorrowWeather));
		screenshot(main, "target/main_screen.png");

		int[] buttons = { R.id.btn_day7, R.id.btn_day15, R.id.btn_24h, R.id.btn_24h_line, R.id.btn_index, R.id.btn_aqi,
				R.id.btn_video, R.id.btn_my_apps };
		for (int button : buttons) {
			main.findViewById(button).performClick();
			Activity screen = AppTestBase.next(main);
			// Each screen is printed under the text of the button that opened it.
			print(((TextView) main.findViewById(button)).getText(), screen);
			if (screen instanceof AqiActivity) {
				screen.findViewById(R.id.rank_menu).performClick();
				print("空气质量排行", AppTestBase.next(screen));
			}
		}
	}

	static void print(CharSequence title, Activity screen) throws Exception {
		// MyAppsPage and VideoMain keep their list under android.R.id.list, while the other
		// screens use stationList.
		final ListView list = screen.findViewById(screen instanceof MyAppsPage || screen instanceof VideoMain
				? android.R.id.list : R.id.stationList);
		AppTestBase.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		System.out.println("== " + title);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			System.out.println("  " + texts(AppTestBase.row(list, i)));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The tree is walked depth first. Each text view gives its text with newlines turned into
	 * spaces and a trailing space, and other leaf views give an empty string.
	 */
	static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString().replace("\n", " ") + " ";
		String all = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			all += texts(((ViewGroup) view).getChildAt(i));
		return all;
	}

	static void screenshot(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap is sized to the laid-out root, and createBitmap throws if either side is
		// zero. The native graphics mode lets the drawing produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream fails if the target directory does not exist.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file);
	}
}
