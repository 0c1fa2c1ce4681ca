/*
 * Fetches a video menu from a server, lists it and opens the player for the row that is tapped.
 * onCreate chooses the menu URL and starts GetMainMenuThread, which reports back to mHandler with
 * code 1. The handler splits the reply into rows, fills the static videoMap and installs a
 * VideoListAdapter. onListItemClick looks the tapped position up in videoMap before starting
 * PlayVideoActivity.
 */
package com.lordador;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.norrevan.PlayVideoActivity;
import com.norrevan.ShowImgActivity;

import java.io.File;
import java.util.HashMap;

public class VideoMain extends ListActivity {
	public static int isLast = 1;
	VideoListAdapter adapter;
	ProgressBar progressBar;
	String[] titleType;
	/**
	 * Static, so it is shared by every instance of this activity; it is cleared and refilled on
	 * each menu load, keyed by row index as a string.
	 */
	public static HashMap<String,VideoInfo> videoMap=new HashMap<String,VideoInfo>();
	private String imagePath="/camera/capture/";
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The spinner is hidden for any message, whatever its code.
			progressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case 1:
				String mainMenuStr = (String) msg.obj;
				if (mainMenuStr != null) {
					try{
					// Rows are separated by "<br/>"; a row with fewer than three "~`" parts throws
					// at obj[1] or obj[2], and the catch below then leaves the list without an
					// adapter.
					String[] temp = mainMenuStr.split("<br/>");
					videoMap.clear();
					String[] titleType = new String[temp.length];
					String[] previewImgs=new String[temp.length];
					for (int i = 0; i < temp.length; i++) {
						VideoInfo videoInfo=new VideoInfo();
						// each row: previewImg~`videoUrl~`title
						String[] obj = temp[i].split("~`");
						videoInfo.previewImg=obj[0];
						videoInfo.videoUrl=obj[1];
						videoInfo.title=obj[2];
						// A URL of 10 characters or fewer keeps the row in the list but out of
						// videoMap, so tapping it starts nothing.
						if(videoInfo.videoUrl.length()>10){
							videoMap.put(i+"", videoInfo);	
						}
						 titleType[i] = videoInfo.title;
						 previewImgs[i]=videoInfo.previewImg;
					}
					
					if (temp == null || temp.length < 1) {

					} else {
						File cache=null;
						try{
						 // The images are cached under "menu_cache" in the app cache directory; if
						 // this step throws, cache stays null and is passed on as null.
						 cache = new File(getCacheDir().getPath(), "menu_cache");
						if (!cache.exists()) {
							cache.mkdirs();
						}
						}catch(Exception e){
							e.printStackTrace();
						}
						adapter = new VideoListAdapter(VideoMain.this,
								titleType,previewImgs,imagePath, cache,getListView());
						setListAdapter(adapter);
					}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_main);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		Bundle bundle=null;
		String whichMenu=null;
		try{
			Intent intent = getIntent();		      
		    bundle = intent.getExtras();
		    // When the intent has no extras, the exception leaves whichMenu null and imagePath at
		    // its default.
		    whichMenu=bundle.getString("menu");
		    imagePath=bundle.getString("imagePath");
		}catch(Exception e){}
		String menuUrl = MainActWeather.video_pref+"/camera/l23.jsp?from=weather";//默认视频
		// Any non-null "menu" extra selects the second URL; its value is not read.
		if(whichMenu!=null){
			menuUrl = MainActWeather.video_pref+ "/menu/video/l23.jsp?from=weather";
		}
		// The code 1 passed here has to match case 1 in mHandler.
		GetMainMenuThread getMainMenuThread = new GetMainMenuThread(menuUrl,
				"POST", "url=" + "weather", mHandler, 1, true);
		getMainMenuThread.start();
		progressBar.setVisibility(View.VISIBLE);
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Button moreVideoBtn = (Button) findViewById(R.id.more_video);
		moreVideoBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(VideoMain.this,ShowImgActivity.class);
				startActivity(intent);
			}
		});
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		adapter.setSelectItem(position);
		// Invalidating makes the list rebuild its rows after the selection changes.
		adapter.notifyDataSetInvalidated();
		ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.isConnected();
		boolean netAvailable;
		try {
			// getActiveNetworkInfo returns null when there is no active network; the resulting
			// exception counts as no network.
			netAvailable = con.getActiveNetworkInfo().isAvailable();
		} catch (Exception e) {
			e.printStackTrace();
			netAvailable = false;
		}
		// The message warns on mobile data that the feature uses data traffic; with no network, a
		// separate message below asks the user to check the connection.
		if (!wifi && netAvailable) {
			String keyword = "本功能需要消耗一定的流量,请视情况使用";
			Toast.makeText(this, keyword, Toast.LENGTH_LONG).show();
		}
		if (!netAvailable) {
			String keyword = "网络没有打开,请检查网络!";
			Toast.makeText(this, keyword, Toast.LENGTH_LONG).show();
		}

		// The warnings above do not stop playback; only a missing videoMap entry does.
		Intent intent = new Intent(VideoMain.this,PlayVideoActivity.class);
		VideoInfo videoInfo=videoMap.get(position+"");
		if (videoInfo == null) {
			// rows without a usable video url are not in videoMap
			return;
		}
		intent.putExtra("title", videoInfo.title);
		intent.putExtra("videoUrl", videoInfo.videoUrl);
		intent.putExtra("position", position);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/**
	 * Returns true for every key, so all key presses are consumed here; Back also finishes the
	 * activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}
	public class VideoInfo{
		public String previewImg="";
		public String videoUrl="";
		public String title="";
	}
}
