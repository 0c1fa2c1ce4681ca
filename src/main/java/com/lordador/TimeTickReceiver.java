package com.lordador;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by MyService for the minute tick and the two daily alarms. A due broadcast slot pops
 * up the main screen, which fetches the weather and speaks it.
 */
public class TimeTickReceiver extends BroadcastReceiver {
	static final String[] DAY_KEYS = { "monOnOff", "tuesOnOff", "wedOnOff", "thurOnOff", "friOnOff",
			"satOnOff", "sunOnOff" };

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// "morning" or "night": the slot's settings are <slot>OnOff and <slot>Time
		String slot = null;
		if ("android.alarm.demo.weather1".equals(action)) {
			slot = "morning";
		} else if ("android.alarm.demo.weather2".equals(action)) {
			slot = "night";
		} else if (Intent.ACTION_TIME_TICK.equals(action)) {
			String now = Util.GetCurDatetime("HH:mm");
			if (now.equals(Util.getPreferences(context, "morningTime")))
				slot = "morning";
			else if (now.equals(Util.getPreferences(context, "nightTime")))
				slot = "night";
		}
		if (slot == null || !"1".equals(Util.getPreferences(context, slot + "OnOff")))
			return;
		if (!"1".equals(Util.getPreferences(context, DAY_KEYS[Util.getWeekDay(System.currentTimeMillis()) - 1])))
			return;
		// once a day per slot: an alarm and a tick in the same minute make one broadcast
		String today = Util.GetCurDatetime("yyyyMMdd");
		if (today.equals(Util.getPreferences(context, slot + "Done")))
			return;
		Util.setPreferences(context, slot + "Done", today);
		Util.debug("TimeTickReceiver broadcast " + slot);
		Intent main = new Intent(context, MainActWeather.class);
		main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		main.putExtra("slot", slot);
		context.startActivity(main);
	}
}
