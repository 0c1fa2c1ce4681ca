package com.lordador;

import android.app.ActivityManager;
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
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class MyService extends Service
{
    public static final String TAG = "myself6";
    private MediaPlayer mMediaPlayer;
    private AudioManager mAudioManager;
    CheckTimeThread checkTimeThread;
    TimeTickReceiver mBroadcastReceiver;
    public static boolean started=false;
    public static boolean isStartedCheckTimeThread=false;
    public static String startedFrom="";
    public static String lastMyDaemonLivetime="0";
    public static int notificationId = 13366;
    /**
     * Scans the running-service list for an exact match on the fully qualified class name. A
     * SecurityException from the lookup is swallowed and reported as "not running".
     */
    public static boolean isServiceWorked(Context context, String serviceName) {
        // 获取activity服务
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // 获取手机中正在运行的服务
            List<ActivityManager.RunningServiceInfo> runningServices = am
                    .getRunningServices(Integer.MAX_VALUE);
            for (int i = 0; i < runningServices.size(); i++) {
                // 如果获取到的类名跟传过来的类名一致，即为找到了当前的服务
                if (runningServices.get(i).service.getClassName()
                        .equals(serviceName)) {
                    return true;
                }
            }
        }catch (SecurityException e){
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Returns the ComponentName of the first running service whose class name matches exactly.
     * Returns null when none matches or any exception occurs, so callers must handle null.
     */
    public static ComponentName getServiceWorked(Context context, String serviceName) {
        // 获取activity服务
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // 获取手机中正在运行的服务
            List<ActivityManager.RunningServiceInfo> runningServices = am
                    .getRunningServices(Integer.MAX_VALUE);
            for (int i = 0; i < runningServices.size(); i++) {
                // 如果获取到的类名跟传过来的类名一致，即为找到了当前的服务
                if (runningServices.get(i).service.getClassName().equals(serviceName)) {
                    return runningServices.get(i).service;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Unlike the lookups above, this does not stop at the first match. It stops every running
     * entry with that class name.
     */
    public static void  stopServiceWorked(Context context, String serviceName){
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> runningServices = am
                    .getRunningServices(Integer.MAX_VALUE);
            for (int i = 0; i < runningServices.size(); i++) {
                if (runningServices.get(i).service.getClassName().equals(serviceName)) {
                    Intent intent = new Intent().setComponent(runningServices.get(i).service);
                    context.stopService(intent);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Does nothing below API 26. The channel id works out to "CHANNEL_ID1" + 13366 =
     * "CHANNEL_ID113366". MyServiceLater builds the same id.
     */
    public static void  startForeground(Service myservice,String ContentText){
        try {
            // 如果Android版本大于等于8.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ONE_ID = "CHANNEL_ID1"+notificationId;
                String CHANNEL_ONE_NAME = "天气预报播报员";
                String Description = "语音报天气预报";
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                        CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_NONE);
                notificationChannel.setDescription(Description);
                NotificationManager manager = (NotificationManager) myservice.getSystemService(Context.NOTIFICATION_SERVICE);
                // The channel is created only if absent. Once a channel exists, its importance
                // cannot be changed by creating it again. Whichever of this class or
                // MyServiceLater creates it first fixes its importance.
                List<NotificationChannel> channels = manager.getNotificationChannels();
                boolean isContins=false;
                for (int i=0;i<channels.size();i++){
                    if(channels.get(i).getId().equals(CHANNEL_ONE_ID)){
                        isContins=true;
                        break;
                    }
                }
                if(isContins==false)
                    manager.createNotificationChannel(notificationChannel);
                Notification.Builder builder =new Notification.Builder(myservice.getApplicationContext(),CHANNEL_ONE_ID);
                builder.setContentText(ContentText);
                int iconId = R.drawable.notify1;
                builder.setSmallIcon(iconId);
                builder.setAutoCancel(true);
                // 点击通知打开天气页面
                Intent intent = new Intent("/");
                intent.setComponent(new ComponentName("com.lordador", "com.lordador.MainActWeather"));
                //意图：启动页面
                intent.setAction(Intent.ACTION_VIEW);
                PendingIntent pendingIntent = PendingIntent.getActivity(myservice, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);
                Notification notification = builder.build();
                // A failure to enter the foreground is only logged. The service keeps running
                // without a foreground notification.
                try {
                    myservice.startForeground(notificationId, notification);
                }catch (Exception e){
                    Util.debug("Myservice"+e);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        Util.debug("MyService onCreate");
        // This must run before the slower setup below. A service started with
        // startForegroundService has to call startForeground promptly, or the system treats it as
        // a failure.
        startForeground(MyService.this,"可通过:”设置->通知管理“关闭,点击查看天气");
        startPlayMusic();
        // The thread gets the application context so its broadcasts do not depend on this service
        // instance.
        checkTimeThread = new CheckTimeThread(getApplication());
        checkTimeThread.start();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Util.debug("MyService   onStartCommand");
        if(myServiceLiveReceiver!=null){
            try {
                unregisterReceiver(myServiceLiveReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // A new receiver replaces the previous one on every start command. It records the
            // daemon's heartbeat time in lastMyDaemonLivetime.
            myServiceLiveReceiver = new MyServiceLiveReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.MyDaemonLive");
            registerReceiver(myServiceLiveReceiver, filter);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The previous TimeTickReceiver is removed before a new one is registered. Otherwise
        // repeated start commands would leave several receivers each handling every tick.
        if(mBroadcastReceiver!=null){
            try {
                unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            //重新获取最新的mBroadcastReceiver，这样才是新创建的Broadcastreceiver，否则已运行
            mBroadcastReceiver = new TimeTickReceiver();
            IntentFilter iF = new IntentFilter();
            // ACTION_TIME_TICK is delivered only to receivers registered in code, which is why
            // this is not declared in the manifest.
            iF.addAction(Intent.ACTION_TIME_TICK);
            iF.addAction("android.alarm.demo.weather1");
            iF.addAction("android.alarm.demo.weather2");
            registerReceiver(mBroadcastReceiver, iF);
            // This is set only if registration succeeded. An exception above leaves it unchanged.
            started=true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The returned start mode is whatever the base class returns. The flags argument does not
        // choose it.
        return super.onStartCommand(intent,Service.START_NOT_STICKY,startId);
    }
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Util.debug("MyService   onStart");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("myself6","关闭Myservice  onDestroy");
        stopPlayMusic();
        try {
            // Setting the flag ends the loop, and the interrupt cuts short the thread's 11 s sleep
            // so it sees the flag promptly.
            checkTimeThread.stopFlag=true;
            checkTimeThread.interrupt();
        }catch (Exception  e){
            e.printStackTrace();
        }
        if(myServiceLiveReceiver!=null){
            try {
                unregisterReceiver(myServiceLiveReceiver);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(mBroadcastReceiver!=null){
            try {
                unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            stopSelf();
        } catch (Exception e) {
        }
        Util.debug("MyService onDestroy");
        Util.LogTest(MyService.this,"In MyService is MyService onDestroy " + Util.GetCurDatetime());
    }
    /**
     * The first call requests audio focus and creates a looping player. Later calls, such as from
     * a focus regain, stop and prepare the same player again before it restarts. If
     * MediaPlayer.create returns null, the outer catch absorbs the failure and no playback starts.
     */
    private void  startPlayMusic(){
        try {
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (mAudioManager != null) {
                    // 请求音频焦点
                    mAudioManager.requestAudioFocus(mAudioFocusChange,
                            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                }
                mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.no_notice);
                mMediaPlayer.setLooping(true);
            }else{
                try {
                    mMediaPlayer.stop();
                    mMediaPlayer.prepare();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                Log.e("myself6","启动后台播放音乐");
                mMediaPlayer.start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void stopPlayMusic()     {
        // Focus is abandoned first so the focus listener cannot restart playback while the player
        // is being torn down.
        if (mAudioManager != null) {
            try {
                mAudioManager.abandonAudioFocus(mAudioFocusChange);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        try {
            if (mMediaPlayer != null) {
                Log.e("myself6","关闭后台播放音乐");
                mMediaPlayer.stop();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Release sits in its own try so that a stop() failure, such as an illegal player state,
        // does not skip it.
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //Audio获取焦点监听, 获取焦点后重新播放音乐
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChange = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only AUDIOFOCUS_GAIN acts, by restarting playback. The loss cases only log and leave
            // the player as it is.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.e("myself6","AUDIOFOCUS_GAIN");

                    try{
                        startPlayMusic();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS://失去焦点
                    Log.e("myself6","AUDIOFOCUS_LOSS");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://短暂性丢失焦点
                    Log.e("myself6","AUDIOFOCUS_LOSS_TRANSIENT");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK://短暂性丢失焦点并作降音处理
                    Log.e("myself6","AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
            }
        }
    };
    class MyServiceLiveReceiver extends BroadcastReceiver {
        Intent mainIntent = null;
        @Override
        public void onReceive(
                final Context context,
                final Intent intent) {
            if(intent.getAction().equals("android.MyDaemonLive")){
                // The logged gap is in seconds since the previous heartbeat. On the first
                // heartbeat it is measured against the initial "0".
                Util.debug( "In MyService receive MyDaemonLive Livetime.diff:" + Util.getDiffMilliseconds(Util.GetCurDatetime(),lastMyDaemonLivetime)/1000+" Pid():"+android.os.Process.myPid());
                lastMyDaemonLivetime=Util.GetCurDatetime();
            }else if(intent.getAction().equals("android.MyServiceExit")) {
                Util.debug("In MyService  receive android.MyServiceExit . context:" + context + " MyService.this:" + MyService.this+" Pid():"+android.os.Process.myPid());
                stopSelf();
            }
        }
    }
    MyServiceLiveReceiver myServiceLiveReceiver;

    /**
     * This is a watchdog loop. It announces this service roughly every 11 s and restarts MyDaemon
     * when the daemon's heartbeat is stale.
     */
    public class CheckTimeThread extends Thread {
        Context context;
        public boolean stopFlag=false;
        public CheckTimeThread(Context context) {
            this.context=context;
        }
        @Override
        public void run(){
            // An exception in one pass, including an interrupt during sleep, is caught inside the
            // loop. Only stopFlag ends it.
            while (!stopFlag) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.MyServiceLive");
                    context.sendBroadcast(intent);
                    Thread.sleep(11000);
                    Util.getPreferences(context,"morningTime");
                    Util.getPreferences(context,"nightTime");
                    // "0" means no daemon heartbeat has arrived yet, so no restart is attempted
                    // until the first one.
                    if(!lastMyDaemonLivetime.equals("0")) {
                        long diff=Util.getDiffMilliseconds(Util.GetCurDatetime(), lastMyDaemonLivetime)/1000L;
                        // The daemon counts as dead after more than 45 s without a heartbeat,
                        // about four 11 s passes.
                        if (diff > 45) {
                            try{
                                Log.e("myself6", "In MyService test MyMyDaemon  is not  running, MyService restart MyMyDaemon!" + lastMyDaemonLivetime + ",diff>60:" + diff);
                                Intent serviceintent = new Intent(MyService.this, MyDaemon.class);
                                // Any running MyDaemon instance is stopped before the new start,
                                // so the restart creates a fresh instance.
                                stopServiceWorked(MyService.this, "com.lordador.MyDaemon");
                                // On API 26 and up, MyDaemon must call startForeground soon after
                                // this, or the system will fail the start.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startForegroundService(serviceintent);
                                } else {
                                    startService(serviceintent);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            Util.debug_e("In MyService test MyMyDaemon lastMyDaemonLivetime:" + ",diff<60:" + diff+" Pid():"+android.os.Process.myPid());
                        }
                    }
                    context.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public class NotificationBroadcastReceiver extends BroadcastReceiver {

        public static final String TYPE = "type";

        @Override
        public void onReceive(Context context, Intent intent) {
            Util.debug( "NotificationBroadcastReceiver onReceive");
        }
    }
}
