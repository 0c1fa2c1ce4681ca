/*
 * Robolectric tests of the scheduled weather broadcast. Each test saves an area, applies
 * SetupActivity's defaults and starts MyService, then sends broadcasts through the app and checks
 * the next activity start. The tests cover speech and the voice-off notification from the
 * popped-up main screen, and the on/off, weekday and once-a-day checks of TimeTickReceiver. They
 * also cover the keep-alive sound resuming on focus gain and the keep-alive services' foreground
 * notifications and watchdog thread.
 */
package com.lordador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The scheduled broadcast: MyService's TimeTickReceiver pops up the main screen. */
public class BroadcastTest extends AppTestBase {
	ServiceController<MyService> service;

	@Before
	public void startService() {
		saveArea("北京", "101010100");
		SetupActivity.setDefaultValue(app);
		// Every media source reports a 1000 ms duration and no preparation delay, so MyService's
		// player can prepare.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
	}

	@After
	public void stopService() {
		service.destroy();
	}

	/**
	 * Sends the action, runs the looper so the registered receivers handle it, and returns the
	 * activity start that resulted, or null.
	 */
	Intent trigger(String action) {
		app.sendBroadcast(new Intent(action));
		idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void morningAlarmPopsUpTheMainScreenWhichSpeaksTheWeather() throws Exception {
		Intent popup = trigger("android.alarm.demo.weather1");
		assertEquals(MainActWeather.class.getName(), popup.getComponent().getClassName());
		assertTrue((popup.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		final MainActWeather main = start(MainActWeather.class, popup);
		// The fetch runs on another thread, so the looper is driven until speech is recorded.
		waitUntil(() -> MainActWeatherTest.spoken(main) != null);
		assertEquals(main.weatherText, MainActWeatherTest.spoken(main));
	}

	@Test
	public void withTheVoiceOffTheWeatherIsNotifiedWithTheAppSound() throws Exception {
		Util.setPreferences(app, "voiceOnOff", "0");
		final MainActWeather main = start(MainActWeather.class, trigger("android.alarm.demo.weather2"));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by its id, 1235.
		waitUntil(() -> shadowOf(manager).getNotification(1235) != null);
		Notification notification = shadowOf(manager).getNotification(1235);
		assertEquals(main.weatherText, notification.extras.getString(Notification.EXTRA_TEXT));
		// The sound must be the app's raw notice resource.
		assertEquals(Uri.parse("android.resource://com.lordador/" + R.raw.notice), notification.sound);
		assertNull(MainActWeatherTest.spoken(main));
		Util.cancelNotification(app);
		assertNull(shadowOf(manager).getNotification(1235));
	}

	@Test
	public void aSlotRunsWhenSwitchedOnOnItsDayAndOnceADay() {
		// Each check in turn: slot off, then today off, then a run that records the day so the
		// repeat right after returns null.
		Util.setPreferences(app, "nightOnOff", "0");
		assertNull(trigger("android.alarm.demo.weather2"));
		Util.setPreferences(app, "nightOnOff", "1");
		String today = TimeTickReceiver.DAY_KEYS[Util.getWeekDay(System.currentTimeMillis()) - 1];
		Util.setPreferences(app, today, "0");
		assertNull(trigger("android.alarm.demo.weather2"));
		Util.setPreferences(app, today, "1");
		assertEquals("night", trigger("android.alarm.demo.weather2").getStringExtra("slot"));
		assertNull(trigger("android.alarm.demo.weather2"));

		// A tick in the minute that matches morningTime runs the morning slot, and the morning
		// alarm that follows is refused as already done today.
		Util.setPreferences(app, "morningTime", Util.GetCurDatetime("HH:mm"));
		assertEquals("morning", trigger(Intent.ACTION_TIME_TICK).getStringExtra("slot"));
		assertNull(trigger("android.alarm.demo.weather1"));
	}

	@Test
	public void theKeepAliveSoundPlaysOnWhenAudioFocusComesBack() {
		// mMediaPlayer is private, so it is read by reflection; EMULATE makes calls in a wrong
		// state behave as on a device instead of failing the test.
		MediaPlayer player = ReflectionHelpers.getField(service.get(), "mMediaPlayer");
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The listener from the last focus request is called directly with a gain.
		shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(player.isPlaying());
	}

	@Test
	public void keepAliveServicesShowTheChannelsNotificationAndStopTheirWatchdog() throws Exception {
		MyServiceLater later = Robolectric.buildService(MyServiceLater.class).create().get();
		assertEquals("CHANNEL_ID113366", shadowOf(later).getLastForegroundNotification().getChannelId());
		// A second start command must still leave only one watchdog thread.
		ServiceController<MyService_bak> bak = Robolectric.buildService(MyService_bak.class).create().startCommand(0, 1).startCommand(0, 2);
		assertEquals("CHANNEL_ID113366", shadowOf(bak.get()).getLastForegroundNotification().getChannelId());
		assertEquals(1, watchdogs());
		bak.destroy();
		// The watchdog ends some time after destroy, so the looper is driven until none is left.
		waitUntil(() -> watchdogs() == 0);
	}

	/**
	 * Counts the live threads of MyService_bak's watchdog class across the whole JVM.
	 */
	static long watchdogs() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof MyService_bak.CheckTimeThread).count();
	}
}
