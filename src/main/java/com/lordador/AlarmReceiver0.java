/*
 * Logs each broadcast this receiver gets. Actions that start with the weather_alarm_tag string
 * resource return at once, and every other action is passed to Util.debug. releaseWakeLock lets go
 * of a held wake lock and clears the field, so it runs only while a lock is stored.
 */
package com.lordador;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.util.Log;

public class AlarmReceiver0 extends BroadcastReceiver {
	String TAG="myself";
	Intent mainIntent=null;
	PowerManager.WakeLock wakeLock=null; 
	private WifiManager.WifiLock mWifiLock;
	@Override
	public void onReceive(Context context, Intent intent) {
		String alarmTag=context.getString(R.string.weather_alarm_tag);
        Log.d(TAG, "AlarmReceiver0 onReceive:"+intent.getAction());
        // Actions carrying the app's own alarm tag are ignored here
        if(intent.getAction().startsWith(alarmTag)){
        	return;
        }else{        	
			Util.debug("AlarmReceiver0:" + intent.getAction());
        }
    }

	private void acquireWakeLock(Context context) {
	}

	private void acquireWifiLock(Context context) {
	}

	private void releaseWakeWifiLock() {
	}

	/**
	 * Setting the field to null after release means a second call fails the null check and does
	 * nothing.
	 */
	private void releaseWakeLock() {
		if (this.wakeLock != null) {
			this.wakeLock.release();
			this.wakeLock = null;
			Log.d(TAG, "releaseWakeLock");
		}
	}

}
