/*
 * Tests the main screen: the saved area and the today and tomorrow texts, the screen each button
 * opens and the extras it carries, and speaking the weather. It also covers a reply missing its
 * third section, no saved area, and voice turned off. startWithWeather starts the screen and waits
 * until weatherAll is set, which marks the weather as loaded. spoken reads the last text given to
 * the screen's speech engine through its Robolectric shadow. The other test classes reuse both
 * helpers.
 */
package com.lordador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

public class MainActWeatherTest extends AppTestBase {

	/**
	 * This is null until something has been spoken, so callers wait on it instead of reading it
	 * once.
	 */
	static String spoken(MainActWeather main) {
		return ((ShadowTextToSpeech) Shadow.extract(main.tts)).getLastSpokenText();
	}

	/**
	 * weatherAll stays null when no area is saved, so callers save an area before calling this.
	 */
	static MainActWeather startWithWeather() throws InterruptedException {
		final MainActWeather main = start(MainActWeather.class, null);
		waitUntil(() -> main.weatherAll != null);
		return main;
	}

	@Test
	public void showsTheSavedAreaOpensEveryScreenAndSpeaks() throws Exception {
		saveArea("北京", "101010100");
		MainActWeather main = startWithWeather();
		assertEquals("北京", ((TextView) main.findViewById(R.id.area)).getText().toString());
		String today = ((TextView) main.findViewById(R.id.toDayWeather)).getText().toString();
		assertTrue(today, today.startsWith("今天:" + Util.GetCurDatetime("d") + "日"));
		String tomorrow = ((TextView) main.findViewById(R.id.tomorrowWeather)).getText().toString();
		assertTrue(tomorrow, tomorrow.startsWith("明天:") && tomorrow.contains("白天："));

		// Each pair is a button id and the activity its click must start. getNextStartedActivity
		// consumes one intent per click, so each check sees only the intent from its own button.
		Object[][] screens = { { R.id.btn_setup_area, SetupArea.class }, { R.id.btn_setup, SetupActivity.class },
				{ R.id.btn_day7, Day7Activity.class }, { R.id.btn_day15, Day15Activity.class },
				{ R.id.btn_24h, Weather24Act.class }, { R.id.btn_24h_line, Weather24ActLine.class },
				{ R.id.btn_index, WeatherIndexActivity.class }, { R.id.btn_aqi, AqiActivity.class },
				{ R.id.btn_video, VideoMain.class }, { R.id.btn_help, HelpPage.class },
				{ R.id.btn_more, MorePage.class }, { R.id.btn_my_apps, MyAppsPage.class } };
		for (Object[] screen : screens) {
			main.findViewById((Integer) screen[0]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) screen[1]).getName(), intent.getComponent().getClassName());
			// The 7-day screen gets a map of seven days under "data". The help page gets the main
			// screen's weatherText, and the more page gets the server address as "pref".
			if (screen[1] == Day7Activity.class)
				assertEquals(7, ((HashMap<?, ?>) intent.getSerializableExtra("data")).size());
			if (screen[1] == WeatherIndexActivity.class)
				assertTrue(intent.getSerializableExtra("data") instanceof WeatherIndex);
			if (screen[1] == HelpPage.class)
				assertEquals(main.weatherText, intent.getStringExtra("content"));
			if (screen[1] == MorePage.class)
				assertEquals(server, intent.getStringExtra("pref"));
		}

		main.findViewById(R.id.btn_speak).performClick();
		waitUntil(() -> spoken(main) != null);
		assertTrue(spoken(main).startsWith("北京," + Util.GetCurDatetime("d") + "日"));
		// Speaking also sets the engine's language to Locale.CHINA.
		assertEquals(Locale.CHINA, ((ShadowTextToSpeech) Shadow.extract(main.tts)).getCurrentLanguage());
	}

	@Test
	public void aReplyWithoutItsThirdSectionIsShownAndNotified() throws Exception {
		saveArea("北京", "101010100");
		// Only the first two "!\r\n" sections of the real reply are served. That server's address
		// is stored as weather_pref, so the main screen fetches the shortened reply.
		String[] sections = fetch("/weather/getWeather.jsp?addrGet=101010100.shtml", "GB2312").split("!\r\n");
		String twoSections = serve(sections[0] + "!\r\n" + sections[1], "GB2312");
		app.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putString("weather_pref", twoSections).commit();
		MainActWeather main = startWithWeather();
		assertTrue(((TextView) main.findViewById(R.id.toDayWeather)).getText().toString().startsWith("今天:" + Util.GetCurDatetime("d") + "日"));
		// After loading, the static pref equals the stored address of the shortened reply.
		assertEquals(twoSections, MainActWeather.pref);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The weather also goes into the notification with MyService.notificationId. Its text
		// holds ",今天:" and its channel's importance is not IMPORTANCE_NONE.
		Notification notification = shadowOf(manager).getNotification(MyService.notificationId);
		assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).contains(",今天:"));
		assertNotEquals(NotificationManager.IMPORTANCE_NONE, manager.getNotificationChannel(notification.getChannelId()).getImportance());
	}

	@Test
	public void withoutAnAreaOpensSetupArea() {
		MainActWeather main = start(MainActWeather.class, null);
		// With no area saved, the first activity started is SetupArea and no weather is loaded.
		assertEquals(SetupArea.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertNull(main.weatherAll);
	}

	@Test
	public void speakButtonOnlyTellsWhenTheVoiceIsOff() throws Exception {
		saveArea("北京", "101010100");
		// Defaults are written first and then only voiceOnOff is set to "0", so this switch is the
		// only setting that differs from the defaults.
		SetupActivity.setDefaultValue(app);
		Util.setPreferences(app, "voiceOnOff", "0");
		MainActWeather main = startWithWeather();
		main.findViewById(R.id.btn_speak).performClick();
		// idle runs the pending looper work so the toast exists before it is checked, while
		// nothing reaches the speech engine.
		idle();
		assertNull(spoken(main));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("关闭了声音播放"));
	}
}
