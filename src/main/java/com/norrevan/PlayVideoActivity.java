/*
 * Plays one video from a URL in a SurfaceView, with a seek bar, pause and resume, replay, and
 * stepping through the list in VideoMain.videoMap. onCreate reads the title, URL and list position
 * from intent extras or from a data URI. surfaceCreated then calls play(), which resets the
 * MediaPlayer and prepares it asynchronously. onPrepared sizes the surface to the screen width and
 * starts playback along with a WatchProgress thread, which posts message 0 to mHandler every 100
 * ms. The handler moves the seek bar and pauses 2.5 seconds before the end; with autoPlay on, a
 * DelayDoNextThread posts message 99 five seconds later so playNext loads the next entry.
 */
package com.norrevan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import com.lordador.DisplayAnzhi;
import com.lordador.MainActWeather;
import com.lordador.R;
import com.lordador.VideoMain;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PlayVideoActivity  extends Activity implements SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener{
	
	ProgressBar progressBar;
	EditText descView;
	MediaPlayer  mediaPlayer;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	Button btBack = null;
	ImageView imgView = null;
	Button auto_video_btn;
	Button share_btn;
	Bitmap bmp;
	
	private int mVideoWidth;
	private int mVideoHeight;
	private SeekBar seekbar;
	/**
	 * Duration in milliseconds, set in onPrepared; it serves as the seek bar maximum and as the
	 * reference point for the end-of-video pause in mHandler.
	 */
	private int mDuration=0;
	/**
	 * Starts true and is toggled by start_pause; mHandler pauses at the end only while it is
	 * false, and onProgressChanged seeks only while it is true.
	 */
	boolean isPause=true;
	
	/**
	 * This field is static, so it survives across instances; onCreate sets it from each intent. -1
	 * means the video is not part of the list in VideoMain.videoMap.
	 */
	public static int position = -1;//精彩视频位置
	/**
	 * Source passed to setDataSource in play(); doNextVideo and playNext replace it with a list
	 * entry's URL before calling play().
	 */
	String videoUrl="";
	String text="精彩视频:";
	boolean isSurfaceCreated=false;
	/**
	 * Set when the intent carries a data URI; the back button then also opens MainActWeather with
	 * CLEAR_TOP before finishing.
	 */
	boolean from_push=false;
	/**
	 * Set by the end pause for listed videos so the completion toast is skipped; cleared whenever
	 * a new entry is loaded.
	 */
	boolean showComplete=false;
	
	/**是否自动播放下一个*/
	boolean autoPlay=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_img_act);
		
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕长亮，不会暗
		
		progressBar=(ProgressBar)this.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		
		descView=(EditText)this.findViewById(R.id.descView);
		
		seekbar = (SeekBar) this.findViewById(R.id.seekbar);
		seekbar.setOnSeekBarChangeListener(this);//设置监听
		
		new DisplayAnzhi(this);
		
		// Reset before the extras are read, so an intent with no "position" extra is treated as a
		// video outside the list.
		position=-1;
		try{
			Bundle ext = this.getIntent().getExtras();
			if(ext!=null){
				// The two-argument getString keeps the current default title when the extra is
				// missing; newlines are stripped here, just as they are for list entries.
				text = ext.getString("title", text);
				text = text.replace("\n", "");
				descView.setText(text);
				videoUrl = ext.getString("videoUrl");
				try{
					position  = ext.getInt("position", -1);//视频位置
				}catch(Exception e2){
					e2.printStackTrace();
					position=-1;
				}
			}
			
			try{
				// When present, a data URI overrides the extras: its title and URL replace the
				// values read above, trying "videourl" before "videoUrl".
				Uri uri=this.getIntent().getData();
				if(uri!=null){
					text =uri.getQueryParameter("title");
					descView.setText(text);
					videoUrl=uri.getQueryParameter("videourl");
					if(videoUrl==null){
						videoUrl=uri.getQueryParameter("videoUrl");
					}
					from_push=true;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			


	        // Overlay that start_pause shows while paused and that onPrepared and replay hide.
	        mRecordPlay = findViewById(R.id.record_play);
	        
	        surfaceView = (SurfaceView)this.findViewById(R.id.surfaceView);
			surfaceHolder = surfaceView.getHolder();
			// surfaceCreated arrives later on the main thread, after the MediaPlayer below exists,
			// and it starts the first play().
			surfaceHolder.addCallback(this);
			mediaPlayer = new MediaPlayer();
			
		}catch(Exception e){
			e.printStackTrace();
		} 
				
		//后退按钮，点击后，后退到上一个activity
		btBack=(Button)this.findViewById(R.id.back_btn);
		btBack.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(from_push){
	        		 Intent intent = new Intent(PlayVideoActivity.this,MainActWeather.class);
	        		 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        		 startActivity(intent);
	        	}
	        	finish();
			}
		});
		
		auto_video_btn=(Button)this.findViewById(R.id.auto_video_btn);
		auto_video_btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// autoPlay is read only by mHandler when the end pause happens, so toggling it
				// affects the current video's ending.
				autoPlay=!autoPlay;
				if(autoPlay){
					auto_video_btn.setBackgroundResource(R.drawable.press);
				}else{
					auto_video_btn.setBackgroundResource(R.drawable.playing);
				}
			}
		});
		
		Button replay_btn=(Button)this.findViewById(R.id.replay_btn);
		replay_btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				replay();
			}
		});
		
		Button next_video_btn=(Button)this.findViewById(R.id.next_video_btn);
		// Without a list position there is no next entry, so the button is hidden and gets no
		// listener.
		if(position==-1){
			next_video_btn.setVisibility(View.INVISIBLE);
		}else{
			next_video_btn.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					doNextVideo();
				}
			});
		}
		
		Button share_btn=(Button)this.findViewById(R.id.share_btn);
		share_btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
			}
		});
		//点击surfaceview时，暂停和开始切换
		surfaceView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				start_pause();
			}
		});
		
		// For a listed video, the toast appears only if the end pause in mHandler did not already
		// set showComplete.
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.d("myself", "mediaPlayer onCompletion");
				if(position!=-1 && !showComplete){
					Toast.makeText(PlayVideoActivity.this, "上下滑动查看更多视频", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {//播放准备完毕
				//surfaceView:取视频画面的容器
				Log.d("myself", "onPrepared!!!!!!!!");
				try{
					mRecordPlay.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.GONE);
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					mVideoWidth  =  mediaPlayer.getVideoWidth();//视频的宽高
					mVideoHeight = mediaPlayer.getVideoHeight();
					
					mDuration=mediaPlayer.getDuration();
					// With the maximum set to the duration, seek bar progress is in milliseconds
					// and can be passed straight to seekTo.
					seekbar.setMax(mDuration);
					
					Log.d("myself", "mDuration:"+mDuration);
					
					//修改控件的高度
					if(mVideoHeight>0)
				    {
						surfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
						// Height is scaled to the screen width at the video's aspect ratio; for
						// example, 1280x720 on a 1080 px screen gives a rate of 0.5625 and a
						// height of 607.
						double rate=((double)mVideoHeight)/mVideoWidth;
				    	
				    	Log.d("myself", "rate:"+rate+" mDuration:"+mDuration);
						android.view.ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
				    	DisplayMetrics dm = new DisplayMetrics();    
				    	//取得窗口属性    
				    	getWindowManager().getDefaultDisplay().getMetrics(dm);    
				    	//窗口的宽度    
				    	int screenWidth  = dm.widthPixels;
				    	lp.width=screenWidth;
				    	lp.height=(int)(rate*lp.width);
				    	Log.d("myself", "mVideoWidth："+mVideoWidth+" mVideoHeight:"+mVideoHeight);
				    	Log.d("myself", "lp.width："+lp.width+" lp.height :"+lp.height);
				        
				    	surfaceView.setLayoutParams(lp);
				    }else{
				    	android.view.ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
				    	
				    	DisplayMetrics dm = new DisplayMetrics();    
				    	//取得窗口属性    
				    	getWindowManager().getDefaultDisplay().getMetrics(dm);    
				    	//窗口的宽度    
				    	int screenWidth  = dm.widthPixels;
				    	lp.width=screenWidth;
				    	// With no known video height, a 4:3 box is used; a 1080 px screen gives a
				    	// height of 810.
				    	lp.height=(int) (screenWidth*0.75f);
				    	Log.d("myself", "mVideoWidth："+mVideoWidth+" mVideoHeight:"+mVideoHeight);
				    	Log.d("myself", "lp.width："+lp.width+" lp.height :"+lp.height);
				    	
				    	surfaceHolder.setFixedSize(screenWidth, lp.height);
				    	surfaceView.setLayoutParams(lp);
				    	
				    	Log.d("myself", "onPrepared mVideoHeight<=0!!!!!!!!");
				    }
					
					mediaPlayer.start();//开始播放视频
					// Replacing the field ends any older WatchProgress, because its loop checks
					// watchProgress==this.
					watchProgress = new WatchProgress();
					watchProgress.start();
					Log.d("myself", "onPrepared watchProgress start!!!!!!!!");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("HH");
			Date d = new Date();
			String time = sdf.format(d);
			Map<String, String> timeValue=new HashMap<String, String>();
			timeValue.put("date", time);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		// 手势监测
		OnGestureListener onGestureListener = new OnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
			@Override
			public void onLongPress(MotionEvent e) {
			}
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			/**
			 * 滑动惯性：上下滑动切换视频
			 */
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Flings are ignored for videos outside the list or when the list is empty.
				if(position<0 || VideoMain.videoMap.size()<=0){
					return true;
				}
				/*--------------------------------------------------------------------------------------------向上滑动*/
				if (e1.getY() - e2.getY() > FLIP_DISTANCE) {
					position++;
					Log.i("TAG", "向上滑...position:"+position+" "+VideoMain.videoMap.size());
					if(position>=VideoMain.videoMap.size()){
						position=VideoMain.videoMap.size()-1;
						Toast.makeText(PlayVideoActivity.this, "到底了", Toast.LENGTH_SHORT).show();
					}
				}
				/*----------------------------------------------------------------------------------向下滑动*/
				if (e2.getY() - e1.getY() > FLIP_DISTANCE) {
					Log.i("TAG", "向下滑...");
					position--;
					if(position<=0){
						Toast.makeText(PlayVideoActivity.this, "到顶了", Toast.LENGTH_SHORT).show();
						position=0;
					}
				}
				
				{//播放下一段影片
					// position now names the video to play, and playNext steps one forward first.
					position--;
					playNext();
				}
				/*----------------------------------------------------------------------------------向左滑动*/
				if (e1.getX() - e2.getX() > FLIP_DISTANCE) {
					Log.i("TAG", "<--- left, left, go go go");
				}
				/*----------------------------------------------------------------------------------向右滑动*/
				if (e2.getX() - e1.getX() > FLIP_DISTANCE) {
					Log.i("TAG", "right, right, go go go --->");
				}
				
				Log.d("TAG", "" + e2.getX() + " " + e2.getY());
				return false;
			}
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
					float distanceY) {
				return false;
			}
			@Override
			public void onShowPress(MotionEvent e) {

			}
		};
		mDetector = new GestureDetector(this, onGestureListener);
		
	}
	/** 最低滑动距离 */
	protected static final float FLIP_DISTANCE = 50;
	/** 手势检测器 用户拖动屏幕 滑动 */
	GestureDetector mDetector;
	/** Called when a touch screen event was not handled by any of the views under it. */
	public boolean onTouchEvent(MotionEvent event) {
		// Touches no view consumed are fed to the gesture detector, whose onFling switches videos.
		return mDetector.onTouchEvent(event);
	}
	private View mRecordPlay;
	//供用户重新播放
	private void replay() {
		try{
			// Restarts the already prepared source near its start; if the player rejects this and
			// throws, play() reloads the URL instead.
			mediaPlayer.seekTo(10);
			mediaPlayer.start();
			isPause=false;
			mRecordPlay.setVisibility(View.INVISIBLE);
			Drawable thumb=getResources().getDrawable(R.drawable.seek_thumb0);
			seekbar.setThumb(thumb);//自定义的拖动按钮
			// A fresh progress thread is needed because the seek bar updates come only from
			// WatchProgress.
			watchProgress = new WatchProgress();
			watchProgress.start();
		}catch(Exception e){
			e.printStackTrace();
			play();
		}
	}
	
	/**
	 * Each teardown step has its own try, so a failing call such as stop on an idle player does
	 * not skip reset; reset returns the player to idle, which setDataSource requires.
	 */
	private void play(){
		try{
			mediaPlayer.seekTo(10);
		}catch(Exception e){}
		try{
			mediaPlayer.pause();//暂停
		}catch(Exception e){}
		try{
			mediaPlayer.stop();//停止
		}catch(Exception e){}
		try{
			mediaPlayer.reset();//重置
		}catch(Exception e){}
		try{
			Log.d("myself",  "filePath:"+videoUrl);
			// 设置播放器的数据源
			mediaPlayer.setDataSource(videoUrl);
			Log.d("myself",  "after setDataSource");
			// 设置显示视频画面的surface holder
			mediaPlayer.setDisplay(surfaceHolder);
			Log.d("myself",  "after setDisplay");
			// 异步准备播放器
			mediaPlayer.prepareAsync();
			Log.d("myself",  "after prepare");
			isPause=false;
		}catch(Exception e){
			e.printStackTrace();
			Log.d("myself",  "播放过程中出现了错误哦"+e);
		}
	}
	
	
	/**
	 * Chooses a branch from isPause, not from the player state, and swaps the overlay and seek bar
	 * thumb to match.
	 */
	private void start_pause() {
		Log.d("myself",  "now 点击了 start_pause:"+videoUrl);
		try{
			if(!isPause){
				Log.d("myself",  "mRecordPlay.setVisibility(View.VISIBLE)");
				mediaPlayer.pause();
				isPause=true;
				mRecordPlay.setVisibility(View.VISIBLE);
				Drawable thumb=getResources().getDrawable(R.drawable.seek_thumb);
				seekbar.setThumb(thumb);//自定义的拖动按钮
			}else{
				Log.d("myself",  "mRecordPlay.setVisibility(View.INVISIBLE)");
				isPause=false;
				mediaPlayer.start();
				mRecordPlay.setVisibility(View.INVISIBLE);
				Drawable thumb=getResources().getDrawable(R.drawable.seek_thumb0);
				seekbar.setThumb(thumb);//自定义的拖动按钮
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void pause(){
		Log.d("myself",  "点击了暂停按钮");
		try{
			mediaPlayer.pause();
			isPause=true;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d("myself",  "onPause..............");
		// Pauses only if playing, through start_pause, so the overlay is visible on return;
		// onResume does not restart playback.
		if(!isPause){
			start_pause();
		}
	}
	
	
	/***************关闭，销毁MediaPlayer************************/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("myself",  "onDestroy..............");
		try{
			Message msg = new Message();
			msg.what = 1;
		}catch(Exception e){}
		// Stop, reset and release each run in their own try, so one failure does not stop the
		// rest.
		try{
			mediaPlayer.stop();
			Log.d("myself",  "onDestroy stop......");
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			try{
				mediaPlayer.reset();
				Log.d("myself",  "onDestroy reset........");
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				mediaPlayer.release();
				Log.d("myself",  "onDestroy release.....");
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				// Clearing the player ends the WatchProgress loop, which checks mediaPlayer!=null.
				mediaPlayer=null;
				Log.d("myself",  "onDestroy  null....");
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				surfaceView = null;
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				surfaceHolder = null;
			}catch(Exception e){
				e.printStackTrace();
			}
		}catch(Exception e){
		}
	}



	@Override
	protected void onStart() {
		super.onStart();
		
	}


	@Override
	protected void onResume() {
		Log.d("myself",  "onResume..............");
		super.onResume();
		
		try{
			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.addCallback(this);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	//SurfaceHolder被销毁时触发此方法
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("myself",  "surfaceHolder被销毁了");
		try {
			if(mediaPlayer!=null){
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only surfaceCreated and surfaceDestroyed set this flag.
		isSurfaceCreated=false;
	}
	
	// SurfaceHolder被创建时回调
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("myself",  "surfaceHolder被create了");
		isSurfaceCreated=true;
		// start_pause runs under the current isPause, then isPause is forced false and play()
		// reloads videoUrl from the beginning.
		start_pause();
		isPause=false;
		play(); //开始播放视频
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d("myself",  "surfaceHolder被改变了");
	}
	
	//供线程调用
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
          // The Handler is bound to the main thread's looper, so both background threads update
          // views through these messages.
          switch (msg.what) {
          case 0:
        	  int forward=2500;//提前2.5秒
        	  // Progress is drawn 2500 ms ahead of the real position, so the bar reaches its
        	  // maximum when the end pause triggers; at 57500 ms of a 60000 ms video it shows
        	  // 60000.
        	  seekbar.setProgress(mediaPlayer.getCurrentPosition()+forward);
        	  // Playback pauses once the position passes 2.5 seconds before the end, for example
        	  // past 57500 ms of a 60000 ms video. Messages still queued after that pause find
        	  // isPause set, so at most one delay thread starts per ending.
        	  if(!isPause && mediaPlayer.getCurrentPosition()>mDuration-forward){//视频最后2.5秒时暂停
        		  mediaPlayer.pause();
        		  isPause=true;
        		  // Only videos from the list record the end pause, which suppresses the
        		  // completion toast.
        		  if(position!=-1 && !showComplete){
        			  showComplete=true;
        		  }
        		  if(autoPlay){
        			  DelayDoNextThread s=new DelayDoNextThread();
        			  s.start();
        		  }
        	  }
          break;
          case 99:
        	  // Message 99 comes from DelayDoNextThread and loads the entry after the current
        	  // position.
        	  playNext();
          break;
          default:
          break;
          }
        }
	};
	/** The progress thread started last; an older one ends when it sees it is no longer this one. */
	volatile WatchProgress watchProgress;
	public class WatchProgress extends Thread{
		public void run(){
			  try {
					// Polls every 100 ms until a newer thread replaces it or onDestroy clears the
					// player.
					while(watchProgress==this && mediaPlayer!=null){
						sleep(100);
						// Messages are posted only while playing, so the bar stops while paused,
						// but the thread keeps polling.
						if(mediaPlayer!=null && mediaPlayer.isPlaying()){
							Message msg = new Message();
							msg.what = 0;
							msg.obj = "";
							mHandler.sendMessage(msg);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				} 
		  }
	}
	
	private void doNextVideo(){
		// Unlike playNext, this clamps to the last index, so at the end of the list the last entry
		// is loaded again.
		position++;
		Log.i("TAG", "向上滑...position:"+position+" "+VideoMain.videoMap.size());
		if(position>=VideoMain.videoMap.size()){
			position=VideoMain.videoMap.size()-1;
			Toast.makeText(PlayVideoActivity.this, "到底了", Toast.LENGTH_SHORT).show();
		}
		// videoMap is keyed by the decimal string of the index; a missing entry returns with
		// position already advanced.
		VideoMain.VideoInfo videoInfo=VideoMain.videoMap.get(""+position);
		if(videoInfo==null){
			// rows without a usable video url are not in videoMap
			return;
		}
		videoUrl=videoInfo.videoUrl;
		text=videoInfo.title;
		text = text.replace("\n", "");
		descView.setText(text);
		showComplete=false;
		play();
	}
	
	public void playNext() {
		try {
			// There is no clamp here: with no entry for the new index, nothing plays, but position
			// stays advanced; after the end of a 10-entry list it becomes 10.
			position++;
			VideoMain.VideoInfo videoInfo=VideoMain.videoMap.get(""+position);
			if(videoInfo!=null){
				videoUrl=videoInfo.videoUrl;
				text=videoInfo.title;
				text = text.replace("\n", "");
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
				descView.setText(text);
				showComplete=false;
				play();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	/**
	 * 5秒后播放下一个的线程
	 */
	public class DelayDoNextThread extends Thread{
		public void run(){
			super.run();
			try {
				// The message is posted even if the sleep is interrupted, so the next entry loads
				// after at most 5000 ms.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			msg.what = 99;
			msg.obj = "";
			mHandler.sendMessage(msg);
		}
	}
	
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		//进度：progress
		if(isPause && fromUser){
			try {
				mediaPlayer.seekTo(progress);
			} catch (Exception e) {}
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	
}
