/*
 * Shows a weather forecast list for the region saved in preferences, fetched in the background and
 * ending in a temperature chart. onCreate wires the two close buttons and starts Get15Weather.
 * That thread reads the "url" preference, calls getDataFromServer with retries, and parses each
 * "~~" separated reply line into a Weather stored in stationInfoMap under "1", "2" and so on. It
 * then posts what=100 or what=-100 to mHandler, which hides the progress bar and either attaches a
 * Day15Adapter over that same map or shows an error toast. The worker thread fills stationInfoMap,
 * and the handler reads it only after the message arrives.
 */
package com.lordador;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class Day15Activity extends Activity {

    final private static int SHARE_MENU = 0;
    final private static int FILTER_MENU = 1;
    final private static int CLIPBOARD_MENU = 2;

    /**
     * Filled by the worker thread and handed by reference to Day15Adapter, which reads it by the
     * keys "1" to "n".
     */
    public HashMap stationInfoMap = new HashMap();
    public  String shiftInfo;

    TextView shift_name_text_view;
    TextView shift_info_text_view;
    ListView passStationiomListview;
    Day15Adapter passStationiomListadapter;
    ProgressBar progressBar;

    
    static String TAG = "myself";
   

  

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.week_weather_15);

        shift_name_text_view = (TextView) findViewById(R.id.shift_name_text_view);
        shift_info_text_view = (TextView) findViewById(R.id.shift_info_text_view);

        SimpleDateFormat formatter = new SimpleDateFormat("HHmm");
        Date curDate = new Date();
        Integer current_time = new Integer(formatter.format(curDate));

        new DisplayAnzhi(this);

        Intent intent = getIntent();
        intent.getExtras();
        Log.d(TAG, "stationInfoMap.size():" + stationInfoMap.size());
        passStationiomListview = (ListView) findViewById(R.id.stationList);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        Button btn = (Button) findViewById(R.id.back_to_last);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                finish();

            }
        });

        Button main_menu_btn = (Button) findViewById(R.id.main_menu);
        main_menu_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();

            }
        });

        passStationiomListview = (ListView) findViewById(R.id.stationList);

        // Get15Weather is an inner class, so it can call runOnUiThread and getDataFromServer on
        // this activity; it reports back only through mHandler.
        Get15Weather get15thread=new Get15Weather(Day15Activity.this,mHandler);
        get15thread.start();

    }

    /**
     * handleMessage runs on the looper of the thread that builds the Handler, so the widget calls
     * here run there rather than on the worker thread.
     */
    public Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            // Hidden for every message, whatever its what value, before the outcome is checked.
            progressBar.setVisibility(View.GONE);

            if (msg.what == 100) {
                
               
                // The adapter gets the map the worker filled, not a copy; its row count is the map
                // size plus one chart row.
                passStationiomListadapter = new Day15Adapter(Day15Activity.this, stationInfoMap);

                Log.d("myself", "stationInfoMap size：" + stationInfoMap.size());
                passStationiomListview.setAdapter(passStationiomListadapter);
                
            }
            if (msg.what == -100) {

                // msg.obj is whatever the worker attached: the empty WeatherAll after a parse with
                // no usable lines, or nothing after the outer catch.
                Toast.makeText(Day15Activity.this, " 提取天气数据失败，请返回再重试一次" + msg.obj, Toast.LENGTH_LONG).show();
            }
        }
    };

    public class Get15Weather extends Thread {

        Context context;

        Handler mHandler;

        public Get15Weather  (Context context, Handler mHandler) {
            this.context = context;
            this.mHandler = mHandler;
        }

        public void run() {

            // Used only as the message payload on the no-data path.
            WeatherAll allData = new WeatherAll();

            try {
                String addrGet = Util.getPreferences(context, "url");
                if (addrGet==null){
                	// Toasts must be shown from the UI thread
                	runOnUiThread(new Runnable() {
                		public void run() {
                			Toast.makeText(Day15Activity.this," 请首页设置地区后再试", Toast.LENGTH_LONG).show();
                		}
                	});
                	return;
                }
                // An empty stored value skips the whole block, so no message is sent and the
                // progress bar stays visible.
                if (addrGet.length() > 0) {
                	
                   String reply ="";

                    String url = "";
	            	// Up to 4 attempts with 10 s sleeps between them. retryCount goes from 1 to 5 with a
	            	// sleep after attempts 1 to 3, so at most 30 s of waiting plus each request's
	            	// own time. A reply of 20 characters or fewer counts as a failure.
	            	long retryCount=1;
	            	while (true) {
		            	try {
		            		// addrGet is appended to the query string as is, with no URL encoding.
		            		url =  MainActWeather.pref+"/weather/get15Weather.jsp?addrGet=" + addrGet;
		            		Log.d(TAG,url);
		                    // An exception leaves reply at its value from the previous attempt,
		                    // which starts as "".
		                    reply = getDataFromServer(url,addrGet);
		            	}
		            	catch(Exception e){
		            		e.printStackTrace();
		            	}
		            	
		            	if (reply.length()>20) break;
		            	Log.d(TAG, "retry:" + retryCount);
		            	retryCount=retryCount+1;
		            	if (retryCount>4) break;
		            	Thread.sleep(10000);
		            	Log.d(TAG, "retry:" + retryCount);
	            	}
                    
                    // Each line is expected to hold at least seven "~~" fields, for example
                    // "0~~d~~w~~t1~~t2~~o~~s": field 0 is ignored, then date, day weather, day and
                    // night temperature, wind direction and wind strength.
                    String[] datalist = reply.split("\n");

                    Log.d(TAG, "data:" + reply);

                    boolean isHaveData = false;

                    for (int i = 0; i < datalist.length; i++) {
                    	try{
                    		// A line with too few fields throws and is skipped. Keys count the parsed
                    		// lines, so a skipped line leaves no gap.
                    		String detail = datalist[i];
                            Weather weatherData = new Weather();
                            String[] items = detail.split("~~");
                            weatherData.date = items[1];
                            weatherData.dayWeather = items[2];
                            weatherData.dayTemperature = items[3];
                            weatherData.nightTemperature = items[4];
                            weatherData.dayWindOrient = items[5];
                            // The reply has one wind direction and one strength column, so the
                            // night fields copy the day values. The adapter then always shows a
                            // single direction.
                            weatherData.nightWindOrient = items[5];
                            weatherData.dayWindStrong = items[6];
                            weatherData.nightWindStrong = items[6];

                            // Keys are 1-based strings, so the first parsed line is stored under "1".
                            stationInfoMap.put("" + (stationInfoMap.size() + 1), weatherData);
                            isHaveData = true;
                    	}
                    	catch (Exception e){
                    		
                    		
                    	}

                    }

                    Message m = new Message();
                    // True as soon as any one line parsed, even if the other lines were skipped.
                    if (isHaveData == true) {
                        m.what = 100;
                        m.obj = stationInfoMap;
                        mHandler.sendMessage(m);
                    } else {
                        m.what = -100;
                        m.obj = allData;
                        mHandler.sendMessage(m);
                    }

                }
            }
            catch (Exception e) {
                // Also reached if Thread.sleep is interrupted or the preference read throws. No
                // obj is set here.
                Message msg = new Message();
                msg.what = -100;
                mHandler.sendMessage(msg);

                e.printStackTrace();

            }
        }
    }

    /*
     * 从服务器取得查询结果
     */

	private static final String ENCODE_CONTENT = "gb2312";


	/**
	 * Sends an empty POST to path and returns at most 10240 bytes of the body, decoded as gb2312.
	 * On any connection or read failure it returns "", which the caller's 20-character test treats
	 * as a failed attempt.
	 */
	private String getDataFromServer(String path,String areaCode) throws Exception {
			HttpURLConnection conn = null;
			String result="";
			try {
				URL url=null;
				// In "wap" mode, the "~" separated result of Util.transWapUrl supplies the URL in
				// part 0 and the X-Online-Host header value in part 1.
				if(MainActWeather.netType.equals("wap")){
					 String[] temp = Util.transWapUrl(path,MainActWeather.provider).split("~");
					if (temp == null) {
						  return "";
						}
					  url = new URL(temp[0]);
					  conn=(HttpURLConnection) url.openConnection();
					  conn.setRequestProperty("X-Online-Host",temp[1]);
				}
				else{
					  url = new URL(path);
					  conn=(HttpURLConnection) url.openConnection();
				}
	
			  conn.setConnectTimeout(40000);  // 连接超时 
			  conn.setDoOutput(true);
			  conn.setRequestMethod("POST");
			  Log.d(TAG,"1");
			  conn.setRequestProperty("Connection", "Close");// 建立tcp连接后就关掉
			  conn.setRequestProperty("Cache-Control","no-cache");
				conn
				.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			  Log.d(TAG,"2");
	
			  conn.setRequestProperty("User-Agent","Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Trident/4.0; QQDownload 687; .NET CLR 2.0.50727; .NET CLR 1.1.4322; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
	
			  conn.setUseCaches(false);
			  // Writing the empty body makes the request go out as a POST with no parameters.
			  conn.getOutputStream().write("".getBytes());// 无参数
			  conn.getOutputStream().flush();
			  Log.d(TAG,"22");
			  InputStream inputStream=conn.getInputStream();
			  // Each read fills at most 100 bytes. Reading stops once offset passes 10140, so
			  // offset can reach at most 10140 + 100 = 10240 and always fits in buffer.
			  byte[] tempByte=new byte[100];
			  byte[] buffer = new byte[10240];
			  int offset = 0;   
	
			  while (true)
			  {
			     int bytes = inputStream.read(tempByte);
			     // A read of 0 or -1 (end of stream) ends the loop.
			     if ( bytes > 0){
			           System.arraycopy(tempByte, 0, buffer, offset, bytes);
			           offset+=bytes;
			        
			           if (offset>10140) break;
			        }
			        else{
			        	break;
			        }
				
	
			   }
			   try {
				// Decoding runs once over the whole buffer, so a multi-byte character split across
				// 100-byte reads still decodes whole.
				result = new String(buffer, 0, offset, ENCODE_CONTENT);
				}
			   catch(Exception e){e.printStackTrace();result="";}
			
	
		
			  return result;
			} catch (Exception e) {
				return "";
			}
			finally{
				// Guarded because conn is still null if building the URL or opening the connection
				// threw.
				try{
				conn.disconnect();
				}
				catch (Exception e){}
			}
	    }



}
