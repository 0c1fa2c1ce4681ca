/*
 * Runs a watchdog service that keeps MyService alive. On creation it starts a background thread
 * that, every 12 seconds, broadcasts a liveness signal, restarts MyService if it is not running,
 * and also restarts it when the last heartbeat recorded by the inner receiver is more than 45
 * seconds old. The receiver stores the time of each android.MyServiceLive broadcast in the static
 * lastMyServiceLivetime, which the thread reads; "0" means no heartbeat has been seen. onDestroy
 * resets that value, stops the thread and unregisters the receiver.
 */
package com.lordador;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

public class MyDaemon extends Service {
	/**
	 * Time of the latest heartbeat from MyService as a string; "0" disables the age check in
	 * CheckTimeThread.
	 */
	static public String lastMyServiceLivetime = "0";
	static public int notificationId = 13367;

	MyDaemonLiveReceiver myDaemonLiveReceiver;
	public boolean started = false;
	 
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	 
	}

	CheckTimeThread checkTimeThread;

	@Override
	public void onCreate() {
		super.onCreate();

		Util.debug("MyDaemon   onCreate");
		checkTimeThread = new CheckTimeThread(this.getApplication());
		checkTimeThread.start();

	}
	/**
	 * Only on Android O and later: creates a silent notification channel and promotes the service
	 * to foreground with a notification that opens MainActWeather. Both the channel ID and the
	 * notification ID come from MyService.notificationId, not this class's own field. Below O
	 * nothing is done.
	 */
	public void startForeground(){
		try {
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				
				String CHANNEL_ID = "CHANNEL_ID1"+MyService.notificationId;
				NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "天气预报播报员",
						NotificationManager.IMPORTANCE_NONE);
				((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);

				Notification.Builder builder = new Notification.Builder(this.getApplicationContext(), CHANNEL_ID); // 获取Notification.Builder对象
				builder.setContentText("可通过:”设置->通知管理“关闭,点击查看天气"); // 设置通知内容
				builder.setSmallIcon(R.drawable.notify1); // 设置通知的小图标
				Intent activityIntent = new Intent("/");
				activityIntent.setComponent(new ComponentName(
						"com.lordador", 
						 "com.lordador.MainActWeather"));
				activityIntent.setAction("android.intent.action.VIEW");
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, activityIntent,
						PendingIntent.FLAG_UPDATE_CURRENT); // 操作对象为PendingIntent 点击通知后的动作
				builder.setContentIntent(contentIntent);

				Notification notification=builder.build();

				
				try {
					startForeground(MyService.notificationId, notification);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		startForeground();
		// Dropping the receiver from an earlier start command first keeps repeated starts from
		// leaving several registered receivers.
		if (myDaemonLiveReceiver != null) {
			try {
				unregisterReceiver(myDaemonLiveReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {

			myDaemonLiveReceiver = new MyDaemonLiveReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.MyServiceLive");
			registerReceiver(myDaemonLiveReceiver, filter);

		} catch (Exception e) {

			e.printStackTrace();
		}

		super.onStartCommand(intent, flags, startId);
		// If the process is killed, the system recreates the service and redelivers the last
		// intent.
		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("myself6", "关闭MyDaemon  onDestroy");
		try {
			lastMyServiceLivetime ="0";
			// The flag ends the loop; the interrupt wakes the thread from its 12-second sleep so
			// it sees the flag without waiting, the resulting InterruptedException being caught
			// inside the loop.
			checkTimeThread.stopFlag = true;
			
			checkTimeThread.interrupt();
			 
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (myDaemonLiveReceiver != null) {
			try {
				unregisterReceiver(myDaemonLiveReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
	
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

				stopForeground(true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	class MyDaemonLiveReceiver extends BroadcastReceiver {
		Intent mainIntent = null;

		@Override

		public void onReceive(Context actContext, Intent intent) {

			// The logged elapsed value is the current datetime minus the previous heartbeat, both
			// parsed as numbers; before any heartbeat it is measured from 0.
			if (intent.getAction().equals("android.MyServiceLive")) {
				Util.debug("In Daemon receive MyServiceLive Livetime.diff:"
						+ (new Long(Util.GetCurDatetime()) - new Long(lastMyServiceLivetime)) + " Pid():"
						+ android.os.Process.myPid());

				lastMyServiceLivetime = Util.GetCurDatetime();

			}

			else if (intent.getAction().equals("android.MyDaemonExit")) {

				Util.debug("In MyService  receive android.MyMyDaemonExit . context:" + actContext + " MyService.this:"
						+ MyDaemon.this + " Pid():"
						+ android.os.Process.myPid());

				stopSelf();// 杀掉自己

			}

		}

	}

	public class CheckTimeThread extends Thread {

		public boolean stopFlag = false;

		Context context;

		public CheckTimeThread(Context context) {

			this.context = context;

		}

		@Override
		public void run() {
			Intent tintent;
			while (!stopFlag) {

				try {
					tintent = new Intent();
					tintent.setAction("android.MyDaemonLive");
				
					context.sendBroadcast(tintent);
					// Each pass sends one broadcast before sleeping and another at the end, so
					// android.MyDaemonLive goes out twice per cycle of roughly 12 seconds.
					Thread.sleep(1000 * 12);

					if (!MyService.isServiceWorked(MyDaemon.this, "com.lordador.MyService")) // 检查服务是否存活.
																										// 如果不存活则重启服务
					{

						Intent mintent = new Intent(MyDaemon.this, MyService.class);

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							 
							startForegroundService(mintent);
						} else {
							startService(mintent);
						}

						Log.e("myself5", "MyService is not  running, MyDaemon restart it! Pid():"
								+ android.os.Process.myPid());
						Util.LogTest(MyDaemon.this, "MyService is not  running,MyDaemon restart it!!" +" Pid():"
								+ android.os.Process.myPid());

						 

					} else {

						if (!lastMyServiceLivetime.equals("0")) {

							// Only reached when MyService runs and a heartbeat has been seen;
							// dividing by 1000 turns a difference of 50000 into 50, which exceeds
							// 45 and forces a stop and restart.
							long diff = Util.getDiffMilliseconds(Util.GetCurDatetime(),
									lastMyServiceLivetime);
							diff = diff / 1000;
							if (diff > 45) {

								Intent mintent = new Intent(MyDaemon.this, MyService.class);
								try {
									MyService.stopServiceWorked(MyDaemon.this,"com.lordador.MyService");
								} catch (Exception e) {
									
									e.printStackTrace();
								}
			 
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
									 
									startForegroundService(mintent);
								} else {
									startService(mintent);
								}
								Util.debug_e(
										"!!!In MyDaemon ,test MyService is not  running, MyDaemon restart it!"
												+ lastMyServiceLivetime + ",diff>60:" + diff + " Pid():"
												+ android.os.Process.myPid());
						  
								Util.LogTest(MyDaemon.this, "MyService is not  running,MyDaemon restart it!!"
										+ lastMyServiceLivetime + ",diff>60:" + diff  );
							} else {

								Util.debug_e("In MyDaemon ,MyServiceLiveTime:" + lastMyServiceLivetime + ",diff<60:"
										+ diff + " Pid():"
										+ android.os.Process.myPid());

							}

						}

					}
					context.sendBroadcast(tintent);

				} catch (Exception e) {
					e.printStackTrace();
				}

			} // while(!stopFlag){

		}// end of run()
	}

}
