/*
 * Runs as a foreground service that plays a raw sound resource while holding audio focus and
 * watches a companion service, MyDaemon. Each onStartCommand promotes the service with a
 * notification, re-registers a heartbeat receiver and a receiver for minute ticks and two custom
 * actions, starts the watchdog thread once and starts playback. The watchdog wakes every 19
 * seconds. It starts MyDaemon if ActivityManager does not list it, or stops and restarts it when
 * the heartbeat time is too old, then broadcasts this service's own liveness action. That
 * heartbeat time is a static string written by the receiver on the main thread and read by the
 * watchdog thread, and onDestroy tears all of this down.
 */
package com.lordador;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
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

import java.text.SimpleDateFormat;
import java.util.List;

public class MyService_bak extends Service {
  /**
   * Created at most once per service instance, in onStartCommand, and told to stop in onDestroy
   * through its stopFlag.
   */
  CheckTimeThread checkTimeThread;
  //最近收到MyDaemon存活广播的时间
  public static String lastMyDaemonLivetime = "0";
  /**
   * Set to true once both receivers are registered and the watchdog exists; this class never sets
   * it back to false.
   */
  public static boolean started = false;
  public static boolean isStartedCheckTimeThread = false;
  public static final String TAG = "myself5";//显示日志的Tag
  /**
   * Serves as the foreground notification id and as the suffix of the channel id, giving a channel
   * id of CHANNEL_ID113366.
   */
  public static int notificationId = 13366;

  // 操作音频焦点的对象
  private AudioManager mAudioManager;
  // 音乐资源文件
  private MediaPlayer mMediaPlayer;
  //来自哪个界面
  public static String startedFrom = "";

  /**
   * Only focus gain and permanent loss change anything: gain restarts playback if it stopped,
   * permanent loss gives the focus up, and both transient losses are only logged.
   */
  private AudioManager.OnAudioFocusChangeListener mAudioFocusChange =
    new AudioManager.OnAudioFocusChangeListener() {
      @Override
      public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
          case AudioManager.AUDIOFOCUS_GAIN:
            // Gain focus
            Log.e(TAG, "AUDIOFOCUS_GAIN");
            try {
              // By now mAudioManager is set, so this call does not request focus again; it only
              // restarts the existing player if it is not playing.
              startPlayMusic();
            } catch (Exception e) {
              e.printStackTrace();
            }
            break;
          case AudioManager.AUDIOFOCUS_LOSS:
            Log.e(TAG, "AUDIOFOCUS_LOSS");

            try {
              // Gives up focus after a permanent loss without stopping the player, so playback
              // goes on until stopPlayMusic or the next focus change.
              mAudioManager.abandonAudioFocus(mAudioFocusChange);
            } catch (Exception e) {

            }
            break;
          case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");

            break;
          case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");

            break;
          default:
            break;
        }
      }
    };


  /**
   * Scans every running service that ActivityManager reports and compares full class names
   * exactly; on newer Android versions that list may hold only the caller's own services. A
   * SecurityException yields false, the same as not found.
   */
  public static boolean isServiceWorked(Context context, String className) {
    try {
      ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
      for (int i = 0; i < runningService.size(); i++) {
        if (runningService.get(i).service.getClassName().equals(className)) {
          return true;
        }
      }
    } catch (SecurityException e) {
      e.printStackTrace();
      return false;
    }
    return false;
  }
  /**
   * 返回正在运行的指定服务的组件名，未运行时返回null
   *
   * @return
   */
  public static ComponentName getServiceWorked(Context context, String className) {
    // Same scan as isServiceWorked, but returns the component of the first matching entry, or null
    // when none matches or a SecurityException is thrown.
    try {
      ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
      for (int i = 0; i < runningService.size(); i++) {
        if (runningService.get(i).service.getClassName().equals(className)) {
          return runningService.get(i).service;
        }
      }
    } catch (SecurityException e) {
      e.printStackTrace();
      return null;
    }
    return null;
  }

  /**
   * Unlike the two lookups above, this stops every matching entry rather than the first, and it
   * swallows any Exception, so callers get no sign of failure.
   */
  public static void stopServiceWorked(Context context, String className) {
    try {
      ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
      for (int i = 0; i < runningService.size(); i++) {
        if (runningService.get(i).service.getClassName().equals(className)) {
          context.stopService(new Intent().setComponent(runningService.get(i).service));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    return;
  }

  /**
   * 设置service变为前台，仅一直显示一条信息，可以提升其不被回收的机率
   */
  public void startForeground(){
    // Below API 26 nothing is done, so on older versions the service is not promoted to the
    // foreground.
    try {
      //android 8.0 创建通知栏
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        String CHANNEL_ID = "CHANNEL_ID1" + notificationId;
        String CHANNEL_NAME = "天气预报播报员";
        // Creating a channel whose id already exists does not add a second one, so calling this on
        // each start reuses the same channel.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        String description = "语音报天气预报";
        notificationChannel.setDescription(description);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
        final Notification.Builder builder = new Notification.Builder(this.getApplicationContext(), CHANNEL_ID);

        builder.setContentText("请不要停止本app,否则无法定时弹出语音报天气预报");
        builder.setSmallIcon(R.drawable.notify1);

        // This is the platform's two-argument startForeground, not a recursive call to the
        // no-argument method of the same name.
        try {
          //开启服务显式通知
          startForeground(notificationId, builder.build());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Only logs; receivers, the watchdog and playback are set up in onStartCommand, which can run
   * many times for one instance.
   */
  public void onCreate() {
    super.onCreate();
    Util.debug("MyService   onCreate");
    if(startedFrom.equals("MainActWeather")){
    }
    Util.LogTest(MyService_bak.this,"MyService onCreate");


  }
  /**
   * Called for every start request, so each call first removes the receivers a previous call
   * registered. Without that, the fields would be overwritten while the old receivers stayed
   * registered, and each broadcast would be handled twice. unregisterReceiver throws for a
   * receiver that is not registered, and the catch absorbs that.
   */
  public int onStartCommand(Intent intent, int flags, int startId) {
      // Runs first because on API 26 and later a service started with startForegroundService must
      // call startForeground soon after, or the system raises an error.
      startForeground();
      //重新注册前先注销之前的监听器
      if(myServiceLiveReceiver!=null){


        try{
            unregisterReceiver(myServiceLiveReceiver);
          }catch (Exception e){
          e.printStackTrace();
        }

      }
      if(mBroadcastReceiver!=null){


        try{
          unregisterReceiver(mBroadcastReceiver);
        }catch (Exception e){
          e.printStackTrace();
        }

      }
    try{
      // Listens only for android.MyDaemonLive; each such broadcast updates lastMyDaemonLivetime,
      // which the watchdog reads.
      myServiceLiveReceiver = new MyServiceLiveReceiver();
      IntentFilter liveFilter = new IntentFilter();
      liveFilter.addAction("android.MyDaemonLive");
      registerReceiver(myServiceLiveReceiver, liveFilter);
    }catch (Exception e){
      e.printStackTrace();
    }

        //时间变化广播监听器
        try {
          // ACTION_TIME_TICK arrives once a minute and only reaches receivers registered at run
          // time like this one.
          mBroadcastReceiver = new TimeTickReceiver();
          IntentFilter filter = new IntentFilter();
          //注册分钟变化的Intent
          filter.addAction(Intent.ACTION_TIME_TICK);
          //本app携带参数的广播
          filter.addAction("android.alarm.demo.weather1");
          filter.addAction("android.alarm.demo.weather2");
          registerReceiver(mBroadcastReceiver,filter);
          // Runs the 19-second watchdog loop, one per service instance.
          if (checkTimeThread == null) {
            // The application context is what the thread uses to read preferences and send its
            // broadcast.
            checkTimeThread = new CheckTimeThread(getApplication());
            checkTimeThread.start();
          }
          // An exception in the registration above skips this line, leaving started unchanged.
          started = true;

        }catch (Exception e){
          e.printStackTrace();
        }

    if(startedFrom.equals("MainActWeather")){
    }
    // The first call creates the player and requests focus; later calls only restart the player if
    // it is not playing.
    startPlayMusic();
    Util.debug("MyService onStartCommand");
    Util.LogTest(MyService_bak.this,"MyService onStartCommand");

    super.onStartCommand(intent, flags, startId);
    // After the system kills the process, this asks it to recreate the service and deliver the
    // last intent again, which runs onStartCommand and the setup above anew.
    return Service.START_REDELIVER_INTENT;

  }
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);

  }
  /**
   * Releases the sound, focus, watchdog and receivers in the reverse order they were set up; each
   * step is wrapped so one failure does not skip the rest.
   */
  public void onDestroy() {
    super.onDestroy();
    Log.e("myself5", "关闭Myservice  onDestroy");
      stopPlayMusic();
    if(checkTimeThread!=null){
      // The flag is set before the interrupt. When the interrupted sleep throws and the loop
      // rechecks its condition, it then sees the flag and exits instead of sleeping again.
      checkTimeThread.stopFlag = true;
      checkTimeThread.interrupt();
    }
    if(myServiceLiveReceiver!=null){
      try{
        unregisterReceiver(myServiceLiveReceiver);
      }catch (Exception e){
        e.printStackTrace();
      }

    }
    if(mBroadcastReceiver!=null){
      try{
        unregisterReceiver(mBroadcastReceiver);
      }catch (Exception e){
        e.printStackTrace();
      }

    }
    try{
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Passing true also removes the notification posted by startForeground; below API 26 none
      // was posted.
      stopForeground(true);
    }

  } catch (Exception e) {
    e.printStackTrace();
  }
    Util.debug("MyService onDestroy");
  }

  /**
   * Binding is not supported; the service is used only through start requests.
   */
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Watchdog loop; only stopFlag ends it. The outer catch keeps it going after any error, including
   * an interrupted sleep.
   */
  public class CheckTimeThread extends Thread {
    Context context;
    /**
     * Written by onDestroy on the service's thread and read by the loop on this thread.
     */
    public boolean stopFlag = false;

    public CheckTimeThread(Context context){
      this.context = context;
    }
    public void run() {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

      while (!stopFlag) {

        try {
          // 每19秒检查一次MyDaemon是否存活
          Thread.sleep(19000);
          String morningTime = Util.getPreferences(context,"morningTime");

          try {
              // Starts MyDaemon when it is absent from the running-service list. On API 26 and
              // later a background start has to go through startForegroundService, because
              // startService is refused there.
              if(!isServiceWorked(MyService_bak.this, "com.lordador.MyDaemon")){
                Intent serviceIntentDaemon = null;

                serviceIntentDaemon = new Intent(MyService_bak.this, MyDaemon.class);

                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                  startForegroundService(serviceIntentDaemon);
                }else{
                  startService(serviceIntentDaemon);
                }
                Log.e("myself5", "MyDaemon is killed,MyService restart it!");
                Util.LogTest(MyService_bak.this,"MyDaemon is killed,MyService restart it!");
              }else{
                //判定最近时间是否能活过来
                
                if(!lastMyDaemonLivetime.equals("0")){
                  // Running but possibly stuck: more than 60 s after its last heartbeat, MyDaemon is
                  // stopped and started again.
                  long diff = Util.getDiffMilliseconds(Util.GetCurDatetime(), lastMyDaemonLivetime)/1000;
                  // lastMyDaemonLivetime stays "0" until the first heartbeat arrives, so the age
                  // check is skipped until then. Example: a returned difference of 65000 gives
                  // diff 65, which is above 60, so MyDaemon is restarted; 45000 gives 45 and only
                  // a log line.
                  if(diff>60){
                    Intent serviceIntentDaemon = new Intent(MyService_bak.this, MyDaemon.class);

                    try{
                      // A failure to stop is logged and the start request below still follows,
                      // replacing the instance that stopped sending heartbeats.
                      stopServiceWorked(MyService_bak.this,"com.lordador.MyDaemon");
                    }catch (Exception e){
                      e.printStackTrace();
                    }

                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                      startForegroundService(serviceIntentDaemon);
                    }else{
                      startService(serviceIntentDaemon);
                    }


                    Log.e("myself5", "In MyService test MyMyDaemon  is not  running, MyService restart it!" + lastMyDaemonLivetime+",diff>60:"+diff);
                    Util.LogTest(MyService_bak.this,"In MyService test MyMyDaemon is not  running,MyService restart it!!" + lastMyDaemonLivetime+",diff>60:"+diff);

                  }else{
                      Log.e("myself5", "In MyService test MyMyDaemon lastMyDaemonLivetime:" +lastMyDaemonLivetime+",diff<60:"+diff+" Pid():"+android.os.Process.myPid());

                  }

                }
              }

            // Sent on every pass, whichever branch ran, but an exception in the checks above skips
            // it for that pass.
            Intent intent = new Intent();
            intent.setAction("android.MyServiceLive");
            //发送本服务存活的广播
            context.sendBroadcast(intent);
          }catch (Exception e) {
            e.printStackTrace();

          }

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 开始播放背景的空音乐
   */
  private void startPlayMusic() {
    // A null mAudioManager marks the first call, and only then is focus requested and the player
    // created from the raw resource. MediaPlayer.create returns null on failure, and in that case
    // nothing plays.
    try {
      if (mAudioManager == null) {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
          mAudioManager.requestAudioFocus(mAudioFocusChange, AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN);

        }
        mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.no_notice);
      }
      if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
        Log.e(TAG, "启动后台播放音乐");
        mMediaPlayer.start();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * 结束播放背景的空音乐
   */
  private void stopPlayMusic() {
    // Each step has its own try so a failure in one does not skip the others; the player is
    // stopped before it is released.
    if (mAudioManager != null) {
      try {
        mAudioManager.abandonAudioFocus(mAudioFocusChange);
      }catch (Exception e){
        e.printStackTrace();
      }

    }
    try {
      if (mMediaPlayer != null) {
        Log.e(TAG, "关闭后台播放音乐");
        mMediaPlayer.stop();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    try{
      if (mMediaPlayer != null) {
        mMediaPlayer.release();
      }

    }catch (Exception e){
      e.printStackTrace();
    }

  }
  /**
   * Kept in fields so onStartCommand and onDestroy can unregister the exact instances that were
   * registered.
   */
  MyServiceLiveReceiver myServiceLiveReceiver ;
  //分钟广播监听器
  TimeTickReceiver mBroadcastReceiver;
  class MyServiceLiveReceiver extends BroadcastReceiver {
    Intent mainIntent = null;

    @Override
    public void onReceive(Context context, Intent intent) {

      if (intent.getAction().equals("android.MyDaemonLive")) {

        //标记此刻时间
        Util.debug("In MyService receive MyDaemonLive Livetime.");
        // Stored in the format Util.GetCurDatetime produces, which the watchdog passes back to
        // Util.getDiffMilliseconds. It is written on the main thread and read on the watchdog
        // thread.
        lastMyDaemonLivetime = Util.GetCurDatetime();

      }else if(intent.getAction().equals("android.MyServiceExit")){

          Util.debug("In MyService  receive android.MyServiceExit . context:"+context+" MyService.this:"+MyService_bak.this+" Pid():"+android.os.Process.myPid());
          // Stops this service, which leads to onDestroy and its teardown.
          MyService_bak.this.stopSelf();

      }


    }

  }



}
