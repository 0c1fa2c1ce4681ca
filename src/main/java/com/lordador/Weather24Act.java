/*
 * Shows a weather list built from a JSON reply. onCreate reads the saved region URL, rewrites it
 * into a request URL and starts SendDataThread. The thread makes up to two GET attempts, decodes
 * the body as GBK and posts one message to mHandler on the UI thread. Code 1 sends the body to
 * analyData, which fills stationInfoMap with Weather24Bean entries and sets a Weather24Adapter.
 * Code -100 shows a failure toast.
 */
package com.lordador;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Weather24Act extends Activity {
	static String TAG="myself";
	Weather24Adapter passStationiomListadapter;
	ListView passStationiomListview;
	ProgressBar progressBar;
	public static Handler fromHandle;
	 /* 定义常量，作为菜单项的唯一标识*/
    private static final int SHARE_MENU = 0;
    private static final int FILTER_MENU = 1;
    private static final int CLIPBOARD_MENU = 2;
    TextView shift_name_text_view;
	TextView shift_info_text_view;
	public String shiftInfo;
    /**
     * Keys are "0", "1", ... counted over every entry of every row. Keys from an earlier parse are
     * overwritten rather than cleared.
     */
    public HashMap stationInfoMap= new HashMap();

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Any exception while handling a message is swallowed.
			try {
				progressBar.setVisibility(View.GONE);
				switch (msg.what) {
				case 1:
					String result = (String) msg.obj;
					analyData(result);

					break;
				case -100:
					String str = "查询失败,请检查网络...";
					Toast.makeText(Weather24Act.this, str, Toast.LENGTH_LONG).show();
					break;
				}
			} catch (Exception e) {
				
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather24);
		shift_name_text_view = (TextView) findViewById(R.id.shift_name_text_view);
		shift_info_text_view = (TextView) findViewById(R.id.shift_info_text_view);
		new DisplayAnzhi(this);
		Log.d(TAG,"stationInfoMap.size():"+stationInfoMap.size());
		
		passStationiomListview = (ListView) findViewById(R.id.stationList);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		

		Button leftMoveButton = (Button) findViewById(R.id.back_to_last);
		leftMoveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Weather24Act.this.finish();
			}
		});
		
		Button mainMenuBtn = (Button) findViewById(R.id.main_menu);
		mainMenuBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Weather24Act.this.finish();
			}
		});
		String url=Util.getPreferences(this,"url");
		// With no saved region, a toast asks the user to set one and no request is made.
		if(url==null){
			String str = "请先设置地区...";
			Toast.makeText(Weather24Act.this, str, Toast.LENGTH_LONG).show();
			return;
		}
		// For example, "abc.shtml" becomes "abc.html" before the base URL is put in front.
		url=url.replace("shtml", "html");
		url=MainActWeather.weather48url+url;
		Log.d(TAG,url);
		//请求数据				
		SendDataThread sendThread = new SendDataThread(url,"");
		sendThread.start();
		
	}
	

	/**
	 * Reads the JSON array "2d" and treats each element as a string. Entries are split on ","
	 * between quotes, and fields are split on ",". Example: the entry ["0800,x,Sunny,20 gives time
	 * 0800, weather Sunny and temperature 20; field 1 is not read.
	 */
	void analyData(String result) {
		try {
			Util.debug("" + result);
			JSONObject json = new JSONObject(result);
		    JSONArray rows =json.getJSONArray("2d");
		    int key=0;
		    for (int i = 0; i < rows.length(); i++) {
		    	String row=rows.getString(i);
		    	Util.debug("row:"+row);
		    	String[] entries=row.split("\",\"");
		    	for (int j=0; j < entries.length; j++) {
		    		String[] fields=entries[j].split(",");
		    		String time=fields[0].replace("[\"", "");
		    		String temperature=fields[3];
		    		String weather=fields[2];
		    		Weather24Bean weather24Bean=new Weather24Bean();
		    		weather24Bean.time=time;
		    		weather24Bean.temperature=temperature;
		    		weather24Bean.weather=weather;
		    		stationInfoMap.put(key+"", weather24Bean);
		    		key++;
				}
			
			}
		} catch (Exception e) {
			e.printStackTrace();
			Util.debug(""+e);
		}
		
		// The adapter is set even after a parse error, using whatever entries were stored before
		// the failure.
		passStationiomListadapter = new Weather24Adapter(this, stationInfoMap);
		passStationiomListview.setAdapter(passStationiomListadapter);
		}
	
	class SendDataThread extends Thread {
		HttpURLConnection con = null;
		String url;
		String postStr;
		public SendDataThread(String url,String postStr) {
			this.url=url;
			this.postStr=postStr;
		}

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			// The loop runs at most twice and stops after the first success. A second success
			// overwrites the error text and code left by the first attempt.
			int max_retry_time = 2;
			boolean success = false;
			while (max_retry_time > 0 && success == false) {			
				try {
					// 步骤1：用指定的URL对象打开对应的HttpURLConnection
					con = (HttpURLConnection) (new URL(url)).openConnection();
					// 步骤2：配置请求参数
					// 设置当前httpUrlConnection的请求方式(GET或POST方式)
					con.setRequestMethod("GET");
					Log.d(TAG,""+url);
					con.setRequestProperty("Connection", "Close");
					con.setRequestProperty("Cache-Control", "no-cache");
					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					Log.d(TAG,"2");
					con.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Trident/4.0; QQDownload 687; .NET CLR 2.0.50727; .NET CLR 1.1.4322; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
					con.setUseCaches(false);// 取消使用缓存
					con.connect();
					
					InputStream in = con.getInputStream();
					byte[] buf = new byte[300];
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					int len;
					// Reads in 300-byte chunks until read returns a count of 0 or less.
					while ((len = in.read(buf)) > 0) {
						output.write(buf, 0, len);
						Log.d(TAG,"23:"+len);
					}
					message.obj=new String(output.toByteArray(),"GBK");
					message.what = 1;
					success = true;
				} catch (Exception e) {
					message.obj="请求数据失败，错误信息:" + e;
					Log.d(TAG,"query left error:" + e);
					message.what = -100;
				} finally {
					// con can be null if opening the connection failed, so any exception from
					// disconnect is ignored.
					try {
						// 断开连接
						con.disconnect();
					} catch (Exception ex) {

					}
				}

				max_retry_time--;
				Log.d(TAG, "retry:" + max_retry_time);
			}
			// Exactly one message is sent, after all attempts have finished.
			mHandler.sendMessage(message);
		}
	}
}
