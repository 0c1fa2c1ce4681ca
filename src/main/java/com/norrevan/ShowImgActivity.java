/*
 * Plays a video streamed from a URL that a server reply supplies, on a SurfaceView in a window
 * kept awake, with the reply's description shown beside it. SendDataThread fetches the reply in
 * the background and posts it to mHandler, which stores the URL in filePath and starts PlayThread.
 * PlayThread waits for surfaceCreated; play() then resets the one shared MediaPlayer and prepares
 * it asynchronously. The prepared listener fits the surface to the screen width, starts playback
 * and starts a WatchProgress thread that drives the seek bar. Surface taps toggle playback through
 * isPause; the player is paused in onPause and surfaceDestroyed and released only in onDestroy.
 */
package com.norrevan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import com.lordador.MainActWeather;
import com.lordador.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 显示图片的视频界面
 */
public class ShowImgActivity extends Activity implements SurfaceHolder.Callback {
	Button btBack = null;
	ImageView imgView = null;
	Bitmap bmp;
	private SeekBar seekbar;
	private View mRecordPlay;
	MediaPlayer mediaPlayer;
	SurfaceHolder surfaceHolder;
	private int mVideoWidth;
	private int mVideoHeight;
	SurfaceView surfaceView;
	/**
	 * Duration in milliseconds from the latest prepare, 0 before that; it is the seek bar maximum
	 * and WatchProgress compares positions against it.
	 */
	private int mDuration = 0;
	/**
	 * True means the next surface tap starts playback; start_pause flips it, while pause() and
	 * PlayThread set it directly rather than asking the player.
	 */
	boolean isPause = true;
	Button share_btn;
	/**
	 * Source passed to setDataSource by play(); each server reply overwrites it with its trimmed
	 * first part.
	 */
	String filePath = "";
	String text = "精彩视频:";
	EditText descView;
	/**
	 * Set by surfaceCreated and polled by PlayThread, so play() runs only after the surface
	 * exists.
	 */
	boolean isSurfaceCreated = false;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_img_act);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);

		seekbar = (SeekBar) this.findViewById(R.id.seekbar);
		try {
			isFromMeiPai = true;
			// Default source, which play() uses if replay is tapped before any reply has arrived.
			filePath = "http://mvvideo2.meitudata.com/5576b6c9598926007.mp4";
			descView = (EditText) findViewById(R.id.descView);

			mRecordPlay = findViewById(R.id.record_play);
			surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView);
			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.addCallback(this);

			// Created once and reused for every video; play() resets it instead of making a new
			// player.
			mediaPlayer = new MediaPlayer();

			// Fetches the first entry; its reply reaches mHandler, which starts playback.
			new SendDataThread(
					MainActWeather.pref
							+ "/camera/getOne.jsp?from=weather", "").start();


		} catch (Exception e) {
			e.printStackTrace();
		}
		btBack = (Button) findViewById(R.id.back_btn);
		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.replay_btn))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						play();
					}
				});
		((Button) findViewById(R.id.next_video_btn))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new SendDataThread(
								MainActWeather.pref + "/camera/getOne.jsp?from=weather&random=1", "")
								.start();
						// The bar stays visible until onPrepared hides it or mHandler's catch
						// branch does.
						progressBar.setVisibility(View.VISIBLE);
					}
				});
		((Button) findViewById(R.id.share_btn))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		surfaceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start_pause();
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.i("myself", "mediaPlayer onCompletion");
			}
		});
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mRecordPlay.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.GONE);
				mVideoWidth = mediaPlayer.getVideoWidth();
				mVideoHeight = mediaPlayer.getVideoHeight();
				mDuration = mediaPlayer.getDuration();
				seekbar.setMax(mDuration);
				surfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);

				// Height over width, so the surface keeps the video's shape at full screen width;
				// a 640x360 video on a 1080-pixel-wide screen gives 0.5625 and a height of 607
				// after truncation.
				double rate = (double) mVideoHeight / mVideoWidth;
				ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				lp.width = dm.widthPixels;
				lp.height = (int) (lp.width * rate);
				Log.i("myself", "mVideoWidth：" + mVideoWidth + " mVideoHeight:"
						+ mVideoHeight);
				Log.i("myself", "lp.width：" + lp.width + " lp.height :"
						+ lp.height);
				surfaceView.setLayoutParams(lp);
				mediaPlayer.start();
				// Each prepare starts another progress thread, which ends the one before.
				watchProgress = new WatchProgress();
				watchProgress.start();
			}
		});


		try {
			SimpleDateFormat format = new SimpleDateFormat("HH");
			String hour = format.format(new Date());
			Map<String, String> map = new HashMap<String, String>();
			map.put("date", hour);


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void play() {
		try {
			// Returns the player to its idle state so setDataSource is allowed again after an
			// earlier video; a failure is only printed and the steps below still run.
			mediaPlayer.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Log.i("myself", "filePath:" + filePath);
			mediaPlayer.setDataSource(filePath);
			Log.i("myself", "after setDataSource");

			mediaPlayer.setDisplay(surfaceHolder);
			Log.i("myself", "after setDisplay");

			// Returns at once; the prepared listener starts playback, so no start call follows
			// here.
			mediaPlayer.prepareAsync();
			Log.i("myself", "after prepare");
		} catch (Exception e) {
			Log.i("myself", "播放过程中出现了错误哦" + e);
		}
	}

	private void start_pause() {
		Log.i("myself", "now 点击了 start_pause:" + filePath);
		try {
			if (!isPause) {
				Log.i("myself", "mRecordPlay.setVisibility(View.VISIBLE)");
				mediaPlayer.pause();
				mRecordPlay.setVisibility(View.VISIBLE);
				isPause = true;
			} else {
				Log.i("myself",
						"mRecordPlay.setVisibility(View.INVISIBLE)");
				isPause = false;
				mediaPlayer.start();
				mRecordPlay.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void pause() {
		Log.i("myself", "点击了暂停按钮");
		try {
			mediaPlayer.pause();
			isPause = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	protected void onPause() {
		super.onPause();
		// Leaves isPause true and the overlay hidden, so the next surface tap resumes playback.
		pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Released only here; any exception from the call is ignored.
			mediaPlayer.release();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("myself", "surfaceHolder被create了");
		isSurfaceCreated = true;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		Log.i("myself", "surfaceHolder被改变了");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i("myself", "surfaceHolder被销毁了");
		try {
			if (mediaPlayer != null) {
				// Only paused: the player lives until onDestroy, and replay or the next video
				// use it again once the surface is back.
				mediaPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class PlayThread extends Thread {
		public void run() {
			try {
				// Polls every 10 ms; without a surface the player would have no display for the
				// video.
				while (!isSurfaceCreated) {
					Thread.sleep(10);
				}
				Thread.sleep(30);
				start_pause();
				// Forces the playing state whatever start_pause did: if isPause was false,
				// start_pause pauses and sets it true, and this line sets it back to false.
				isPause = false;
				// Loads filePath from the start; the prepared listener then starts playback.
				play();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * onCreate sets this to true, so WatchProgress takes its offset branch.
	 */
	private boolean isFromMeiPai = false;

	/** The progress thread started last; an older one ends when it sees it is no longer this one. */
	volatile WatchProgress watchProgress;

	public class WatchProgress extends Thread {
		@Override
		public void run() {
			try {
				// Polls every 10 ms until a newer thread replaces it. An exception, such as calling
				// isPlaying on a player released in onDestroy, also ends the loop.
				while (watchProgress == this) {
					Thread.sleep(10);
					if (mediaPlayer.isPlaying()) {
						// With a 15000 ms video the bar shows position plus 1200, and playback
						// pauses once the position passes 13800, that is 1200 ms before the end.
						if (isFromMeiPai) {
							seekbar.setProgress(1200 + mediaPlayer.getCurrentPosition());
							// 距结尾不足1200毫秒时暂停播放
							if (mediaPlayer.getCurrentPosition() > mDuration - 1200) {
								mediaPlayer.pause();
							}
						} else {
							seekbar.setProgress(mediaPlayer.getCurrentPosition());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class SendDataThread extends Thread {
		HttpURLConnection con = null;
		String url = null;
		String postStr = null;

		public SendDataThread(String url, String postStr) {
			this.url = url;
			this.postStr = postStr;
		}

		public void run() {
			byte buffer[] = new byte[1024 * 10];
			Message msg = new Message();
			msg.what = 1;
			// Two tries at most; after a failure msg.obj holds the error text, which a successful
			// retry replaces.
			for (int attempt = 2; attempt > 0; attempt--) {
				try {
					con = (HttpURLConnection) new URL(url).openConnection();
					con.setDoOutput(false);
					// 以GET方法发送请求
					con.setRequestMethod("GET");
					con.setRequestProperty("Connection", "Close");
					con.setRequestProperty("Cache-Control", "no-cache");
					con.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					con.setUseCaches(false);
					con.connect();
					InputStream in = con.getInputStream();
					int len = 0, total = 0;
					byte[] temp = new byte[300];
					while ((len = in.read(temp)) > 0) {
						System.arraycopy(temp, 0, buffer, total, len);
						total += len;
						// Reading stops once more than 9240 bytes are stored, and each read adds
						// at most 300, so total stays below 9540 and every copy fits the
						// 10240-byte buffer.
						if (total > 1024 * 10 - 1000) {
							break;
						}
					}
					// Decoded as GBK; the break skips the retry after a successful read.
					msg.obj = new String(buffer, 0, total, "GBK");
					break;
				} catch (Exception ex) {
					msg.obj = "请求数据失败，错误信息:" + ex;
				} finally {
					try {
						// Runs after each attempt; if openConnection threw on the first try, con
						// is null and the resulting exception is swallowed here.
						con.disconnect();
					} catch (Exception ex) {
					}
				}
			}
			// Exactly one message per run, carrying either the reply text or the last error text.
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Created without a Looper argument while the activity is built on the main thread, so
	 * handleMessage runs there and may update views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 1:
						String str = ((String) msg.obj);
						// The reply is expected as "url~`description". A reply without the
						// separator, including the failure text, throws on parts[1]; the catch below
						// shows it and starts no playback.
						String[] parts = str.split("~`");
						String filePathTmp = parts[0];
						String description = parts[1];
						filePath = filePathTmp.trim();
						descView.setText(description);
						new PlayThread().start();
						break;
				}
			} catch (Exception ex) {
				// Hides the spinner and shows msg.obj, which is either the failure text or a reply
				// without the separator.
				progressBar.setVisibility(View.GONE);
				Toast.makeText(ShowImgActivity.this, "" + msg.obj, Toast.LENGTH_LONG).show();
			}
		}
	};
}
