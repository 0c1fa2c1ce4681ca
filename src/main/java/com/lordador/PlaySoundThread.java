/*
 * Plays a queue of sound resources one after another. addData fills a TreeMap from an int key to a
 * resource id, ordered by MyComparator. run plays the first entry and then polls every 300 ms
 * until the static stopFlag is set. Each clip's completion callback releases its player and calls
 * playMusic for the next entry. An empty queue sets stopFlag, which ends the loop and releases the
 * last player, so entries must be added before start.
 */
package com.lordador;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class PlaySoundThread extends Thread {
    MediaPlayer mp = null;
    int avgValue = 0;
    TreeMap<Integer, Integer> data = new TreeMap<Integer, Integer>(new MyComparator());
    String TAG = "myself22";
    long different = 0L;
    boolean startCount = false;

    Handler mHandler;
  /**
   * Static, so every instance shares the context the latest constructor stored, and stopFlag as
   * well.
   */
  static Context context;
  //手动强行停止的标志
  public static volatile boolean stopFlag = false;
    public PlaySoundThread(Context context,Handler mHandler) {
      PlaySoundThread.context = context;
      this.mHandler = mHandler;

      // Clears a flag left set by an earlier thread; otherwise this thread's loop would end about
      // 300 ms after its first clip starts.
      stopFlag = false;
    }


    public void playMusic() {
        Set st = data.entrySet();
        Iterator iterator = st.iterator();
        Log.d(TAG, "now music size: " + st.size());
        if (iterator.hasNext()) {
            Map.Entry me = (Map.Entry) iterator.next();
            Integer soundid = (Integer) me.getValue();
            Integer timeKey = (Integer) me.getKey();
            // The entry is removed before it plays, so each one plays once. st is a view of the
            // map, so the next log shows the smaller size, for example 2 then 1.
            data.remove(timeKey);
            Log.d(TAG, "now music size: " + st.size());

            if (mp != null) {
                try {
                    mp.reset();
                    mp.stop();
                    Log.d(TAG, "setMusic mp.stop() ");
                    mp.release();
                    Log.d(TAG, "setMusic mp.release() ");
                } catch (RuntimeException ex) {
                }
            }
            mp = MediaPlayer.create(context, soundid);
            Log.d(TAG, "playing " + soundid + "..........................");
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() //当一段音频播放完毕，接着播放下一段
            {
                @Override
                public void onCompletion(MediaPlayer player) {
                  try{
                    try {
                      mp.stop();//停止播放(即已经完成)


                      Log.d(TAG, "onCompletion mp.stop() ");
                      mp.reset();//重置音乐文件
                      Log.d(TAG, "onCompletion mp.reset() ");

                      mp.release();//释放音乐资源
                      Log.d(TAG, "onCompletion mp.release() ");
                    } catch (RuntimeException ex) {
                      ex.printStackTrace();
                    }
                    // Chains to the next entry. MediaPlayer delivers this callback on the main
                    // looper when the creating thread has none, so later clips start from there.
                    playMusic();
                  }catch (Exception e){
                    e.printStackTrace();
                  }

                }
            });
          mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
              // Returning false lets onCompletion follow, which moves on to the next clip.
              return false;
            }
          });
            mp.start();
        } else {
            stopFlag = true;
        }


    }


    public void addData(int time, int soundid) {
        // A key the comparator treats as equal to an existing key replaces that entry's sound.
        data.put(time, soundid);
        Log.d(TAG, "addData: " + time + ":" + soundid);


    }


    public void run() {
      playMusic();

      do {
        try {
          // An interrupt only logs; the loop ends only through stopFlag.
          Thread.sleep(300);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      } while (!stopFlag);
      try {
        if (mp != null) {
          mp.stop();
          mp.release();
          data.clear();
          Log.d(TAG, "data:stop all stopFlag");

        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

}
