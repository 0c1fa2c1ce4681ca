/*
 * Tests the settings list. It covers the count of ten rows, the voice dialog's preview and saved
 * choice, and the permission and guide pages that rows 7 to 9 open. It also covers the on/off
 * switches and the morning time with its repeating alarm. click taps a row and returns the newest
 * alert dialog, which is the one that row opened. Dialog buttons are clicked and the looper is
 * idled before any saved value is read.
 */
package com.lordador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

public class SetupActivityTest extends AppTestBase {

	/**
	 * If the tapped row opens no dialog, the returned dialog is whichever one was shown last,
	 * which may be null.
	 */
	static AlertDialog click(ListView list, int position) {
		shadowOf(list).performItemClick(position);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void tenRowsVoicePreviewAndThePermissionPages() throws Exception {
		// The main screen is started first because the voice preview is spoken through its speech
		// engine.
		final MainActWeather main = start(MainActWeather.class, null);
		SetupActivity setup = start(SetupActivity.class, null);
		ListView list = setup.getListView();
		assertEquals(10, list.getAdapter().getCount());

		AlertDialog voices = click(list, 6);
		// Item 1 previews a fixed phrase in locale zh_HK.
		shadowOf(voices).clickOnItem(1);
		waitUntil(() -> MainActWeatherTest.spoken(main) != null);
		assertEquals("粤语,帅哥美女,今天出去玩是一个好主意", MainActWeatherTest.spoken(main));
		assertEquals(new Locale("zh", "HK"), ((ShadowTextToSpeech) Shadow.extract(main.tts)).getCurrentLanguage());
		voices.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming saves voiceFlag "1", and row 6 then shows the chosen voice's name.
		assertEquals("1", Util.getPreferences(app, "voiceFlag"));
		assertEquals("粤语", ForecastScreensTest.text(row(setup.getListView(), 6), R.id.timeTextValue));
		// A fresh screen's dialog opens on the saved choice, so confirming it unchanged keeps
		// voiceFlag at "1".
		SetupActivity again = start(SetupActivity.class, null);
		click(again.getListView(), 6).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1", Util.getPreferences(app, "voiceFlag"));

		click(setup.getListView(), 7).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent settings = shadowOf(setup).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.lordador", settings.getDataString());

		// Build.BRAND is set through reflection. The guide row then opens the web page at the
		// server address plus that brand's lower-cased folder.
		ReflectionHelpers.setStaticField(Build.class, "BRAND", "Xiaomi");
		click(setup.getListView(), 8);
		Intent guide = shadowOf(setup).getNextStartedActivity();
		assertEquals(HotelFlightInfo.class.getName(), guide.getComponent().getClassName());
		assertEquals(server + "/weather/background/xiaomi/", guide.getStringExtra("url"));

		click(setup.getListView(), 9).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(setup).getNextStartedActivity().getAction());
	}

	@Test
	public void switchesAndTimesAreSavedAndTheAlarmRearmed() throws Exception {
		SetupActivity setup = start(SetupActivity.class, null);
		((CheckBox) row(setup.getListView(), 0).findViewById(R.id.onOff)).performClick();
		assertEquals("0", Util.getPreferences(app, "morningOnOff"));
		((CheckBox) row(setup.getListView(), 4).findViewById(R.id.sunOnOff)).performClick();
		assertEquals("0", Util.getPreferences(app, "sunOnOff"));

		TimePickerDialog picker = (TimePickerDialog) click(setup.getListView(), 2);
		// The picked time is stored zero-padded as "06:05".
		picker.updateTime(6, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("06:05", Util.getPreferences(app, "morningTime"));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		boolean armed = false;
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// The alarm is found by its intent action. Its trigger time formats to 06:05 in local
			// time, lies in the future, and repeats every 86400000 ms, which is one day.
			if ("android.alarm.demo.weather1".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				assertEquals("06:05", new SimpleDateFormat("HH:mm").format(new Date(alarm.triggerAtTime)));
				assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
				assertEquals(86400000L, alarm.interval);
				armed = true;
			}
		}
		assertTrue(armed);
	}
}
