package com.lordador;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

/**
 * This service only briefly holds the shared foreground notification id and then stops itself.
 */
public class MyServiceLater extends Service
{
    class CheckTimeThread extends Thread {
        Context context;
        public CheckTimeThread(Context context) {
            this.context=context;
        }
        @Override
        public void run(){
            try {
                // Waits 1 s before leaving the foreground, then stops this service by its running
                // component name.
                Thread.sleep(1000);
                stopForeground(true);
                e("CheckTimeThread MyServiceLater stopForeground");
                stopService(new Intent().setComponent(MyService.getServiceWorked(context,"com.lordador.MyServiceLater")));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        e("MyServiceLater   onCreate");
        startForeground(this);
        // The service stops itself right after entering the foreground. onDestroy then removes the
        // notification.
        stopSelf();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        stopForeground(true);
        e("MyServiceLater   onDestroy");


    }
    /**
     * Creates the channel unconditionally. If MyService created it first, that channel's
     * importance stays in effect.
     */
    public static void  startForeground(Service myservice){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "CHANNEL_ID1"+ MyService.notificationId;
            String CHANNEL_ONE_NAME = "天气预报播报员";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) myservice.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(myservice.getApplicationContext(),CHANNEL_ONE_ID).setSmallIcon(R.drawable.notify1).build();
            try {
                myservice.startForeground(MyService.notificationId, notification);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    public void e(String s){
        Log.e("weather",s);
    }

}
