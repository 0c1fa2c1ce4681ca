/*
 * Reacts to any broadcast it is registered for by logging the Wi-Fi state, re-registering the
 * clock through SetupActivity.registerClock, and starting MyService when its static started flag
 * is false.
 */
package com.lordador;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class MyReceiverWeather extends BroadcastReceiver {
	Intent service;

	@Override
	public void onReceive(Context context, Intent intent) {
	Util.debug("!!!!!MyReceiverWeather1..........." + intent.getAction());
	Util.LogTest(context,"MyReceiverWeather1...........getAction:"+ intent.getAction()+" piD:"+android.os.Process.myPid());
		

		try {
			ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// The Wi-Fi check only chooses which debug line is logged; a null NetworkInfo or other
			// failure is caught and processing continues.
			Boolean isConnWifi = wifiInfo.isConnected();
			if (isConnWifi == true) {
				Util.debug("!!!!!TYPE_WIFI..........." + "isConnected:" + intent.getAction());
			} else {
				Util.debug("!!!!!TYPE_WIFI..........." + "disConnected:" + intent.getAction());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		 
		try {
			Thread.sleep(2);
		} catch (Exception e) {
			 
		}  
	 
		SetupActivity.registerClock(context);

		if (!MyService.started) {

			// Records the start origin before launching; on Android O and later
			// startForegroundService is used, since background starts of ordinary services are
			// restricted there.
			MyService.startedFrom = "Main";
			service = new Intent(context, MyService.class);
			
			service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(service);
			} else {
				context.startService(service);
			}
	        

			Util.debug("开机注册  begin  MyService......" + context);
			Util.LogTest(context,"  begin  MyService......from MyReceiverWeather ,context:"+context+" intent:"+ intent.getAction());
		}

	}

}
