/*
 * Shows air-quality readings for one chosen city as a list. On create, a LoadCities thread reads
 * the city names from a GBK raw resource into station_set and then posts message 0. The handler
 * picks the city from the saved "aqi_city" preference, or from MainActWeather.city if that name is
 * in the set, or else opens the city picker. SendDataThread requests get_aqi.jsp with the
 * GBK-encoded city and returns the decoded body as message 1. analyData parses that body into
 * aqiCitiesMap and binds a new AqiAdapter, while message -1 empties the list.
 */
package com.lordador;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.example.sortlistview.SelecAqiCityActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class AqiActivity extends Activity {
	
	static String TAG = "myself";
	public String shiftInfo;
	/**
	 * Keys are "0","1",… in parse order and the same map is handed to AqiAdapter, which looks rows
	 * up by position; it is only changed from mHandler's callbacks.
	 */
	HashMap<String, BeanAqi> aqiCitiesMap = new HashMap<String, BeanAqi>();
	AqiAdapter  passStationiomListadapter;
	ListView passStationiomListview  ;

	ProgressBar progressBar;
	/**
	 * Static, so once set true it stays true for every later instance in the same process.
	 */
	public static boolean showInit = false;
	/**
	 * Static: holds the last city chosen, also written to the "aqi_city" preference.
	 */
	public static String choose_city ="";

	Button choose_menuButton;
	/**
	 * Filled by LoadCities on its own thread; case 0 reads it only after that thread has posted
	 * message 0, so the load has finished by then.
	 */
	public HashSet<String> station_set = new HashSet<String>();// 城市列表
	public static Handler fromHandle;
	/**
	 * Created during field initialisation, so it handles messages on the thread that builds the
	 * activity; what -1 means failure, 0 means cities loaded, 1 carries the response body in obj.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{			
			try
			{
				switch (msg.what)
				{
					case -1:
					{
						// Binding an empty map clears any list left from an earlier city.
						progressBar.setVisibility(View.GONE);
						aqiCitiesMap.clear();
						passStationiomListadapter = new AqiAdapter(AqiActivity.this, aqiCitiesMap);
						passStationiomListview.setAdapter(passStationiomListadapter);
						break;
					}
					case 0:
					{
						String city = Util.getPreferences(AqiActivity.this,"aqi_city");
						Util.debug("city:"+city);
						// A null preference means no city has been saved yet.
						if(city == null)
						{
							// Exact string match only: MainActWeather.city must equal a whole line
							// of the resource after trimming.
							if(contains(station_set,MainActWeather.city))
							{
								Util.debug("contains MainActWeather.city:"+MainActWeather.city);

								choose_city =MainActWeather.city;
								Util.setPreferences(AqiActivity.this,"aqi_city",choose_city);
								choose_menuButton.setText(choose_city);
								// The query is sent GBK-encoded; an encoding exception lands in
								// the outer catch and is only logged.
								String city_gbk = URLEncoder.encode(choose_city,"GBK");
								String  sendDataUrl= MainActWeather.pref
										+ "/weather/aqi/jsp/get_aqi.jsp?path=w&city="+ city_gbk;
								new SendDataThread(sendDataUrl, null).start();
								progressBar.setVisibility(View.VISIBLE);
							}
							else
							{
								Util.debug("choose city:"+city);
								Intent intent = new Intent(AqiActivity.this, SelecAqiCityActivity.class);
								// Request code 10 is the one onActivityResult acts on.
								startActivityForResult(intent, 10);
							}
						}
						else
						{
							choose_city =city;
							choose_menuButton.setText(choose_city);
							String city_gbk = URLEncoder.encode(choose_city,"GBK");
							String  sendDataUrl= MainActWeather.pref
									+ "/weather/aqi/jsp/get_aqi.jsp?path=w&city="+ city_gbk;
							new SendDataThread(sendDataUrl, null).start();
							progressBar.setVisibility(View.VISIBLE);
						}
					}
					break;
					case 1:
					{
						progressBar.setVisibility(View.GONE);
						
						// May be an empty string if GBK decoding failed in SendDataThread.
						String returnStr = (String) msg.obj;
						analyData(returnStr);  
						Util.debug("returnStr:" + returnStr);
					}
						break;
					default:
					{
						
					}
						break;
				}
			}catch (Exception e)
			{
				Log.d(TAG, "start analy ex:" + e);
			}
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.aqi_act);
		
		// showInit becomes true if the IP-derived city contains any of these three names, or if
		// the app has run more than once.
		if (MainActWeather.cityByIp.indexOf("深圳") >= 0 ||
				MainActWeather.cityByIp.indexOf("北京") >= 0 ||
				MainActWeather.cityByIp.indexOf("福州") >= 0 ){
			showInit = true;
		}

		if ((MainActWeather.runCountInt > 1) && (showInit == false)) {
			showInit = true;
		}

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		passStationiomListview = (ListView) findViewById(R.id.stationList);

		final Button endButton = (Button) findViewById(R.id.back_to_last);
		endButton.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		final Button rank_menuButton = (Button) findViewById(R.id.rank_menu);
		rank_menuButton.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent rankIntent = new Intent(AqiActivity.this, AqiRankActivity.class);
				startActivity(rankIntent);
			}
		});

		choose_menuButton = (Button) findViewById(R.id.choose_menu);
		choose_menuButton.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(AqiActivity.this, SelecAqiCityActivity.class);
				startActivityForResult(intent, 10);
			}
		});

		// Message 0 is sent even when loadStations fails, so a failed load leads to the picker
		// unless a city was saved.
		new LoadCities().start();
	}

	/**
	 * The response is a top-level JSON array, so it is wrapped as {"tag1":…} to read it through
	 * JSONObject. A missing field or a non-numeric aqi throws and stops the loop, keeping the
	 * entries already added. The adapter is rebound in every case, so the list always shows what
	 * was parsed.
	 */
	public void analyData(String resp)
	{
		try
		{
			StringBuffer sb = new StringBuffer("{\"" + "tag1" + "\":");
			sb.append(resp);
			sb.append("}");

			JSONObject json = new JSONObject(sb.toString());
			JSONArray jsonArray = json.getJSONArray("tag1");
			aqiCitiesMap.clear();
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject childJSONObject = jsonArray.optJSONObject(i);

				BeanAqi bean = new BeanAqi();

				bean.area =childJSONObject.getString("area");
				bean.position_name =childJSONObject.getString("position_name");
				bean.aqi =childJSONObject.getString("aqi");
				bean.co =childJSONObject.getString("co");
				bean.co_24h =childJSONObject.getString("co_24h");


				bean.no2 =childJSONObject.getString("no2");
				bean.no2_24h =childJSONObject.getString("no2_24h");
				bean.o3 =childJSONObject.getString("o3");
				bean.o3_24h =childJSONObject.getString("o3_24h");
				bean.o3_8h =childJSONObject.getString("o3_8h");
				bean.o3_8h_24h =childJSONObject.getString("o3_8h_24h");

				bean.pm10 =childJSONObject.getString("pm10");
				bean.pm10_24h =childJSONObject.getString("pm10_24h");
				bean.pm2_5 =childJSONObject.getString("pm2_5");
				bean.pm2_5_24h =childJSONObject.getString("pm2_5_24h");

				bean.primary_pollutant =childJSONObject.getString("primary_pollutant");
				bean.quality =childJSONObject.getString("quality");
				bean.so2 =childJSONObject.getString("so2");
				bean.so2_24h =childJSONObject.getString("so2_24h");
				bean.station_code =childJSONObject.getString("station_code");
				bean.time_point =childJSONObject.getString("time_point");

				// Readings with aqi 0 or below are dropped; e.g. aqi values "35","0","80" give
				// keys "0" and "1" for 35 and 80.
				if (new Double(bean.aqi) > 0) {
					// keys stay contiguous so the adapter can look entries up by position
					aqiCitiesMap.put(aqiCitiesMap.size()+"", bean);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		passStationiomListadapter = new AqiAdapter(AqiActivity.this, aqiCitiesMap);
		passStationiomListview.setAdapter(passStationiomListadapter);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On cancel, or with no returned data, the current city and list stay as they are.
		if(resultCode == Activity.RESULT_CANCELED){
			return ;
		}
		if(data == null){
			return ;
		}
		if(requestCode == 10){

			// The picked city is saved so that case 0 uses it directly on the next start.
			if(data.getStringExtra("result") != null){
				try{
					String result = data.getStringExtra("result");
					choose_menuButton.setText(result);
					choose_city =result;
					Util.setPreferences(AqiActivity.this,"aqi_city",choose_city);
					String  city_gbk= URLEncoder.encode(choose_city,"GBK");
					String  sendDataUrl= MainActWeather.pref
							+ "/weather/aqi/jsp/get_aqi.jsp?path=w&city="+ city_gbk;
					Util.debug(sendDataUrl);
					new SendDataThread(sendDataUrl, null).start();
					progressBar.setVisibility(View.VISIBLE);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	// 加载数据
	class LoadCities extends Thread
	{
		/**
		 * Sends message 0 only after loadStations returns, which orders the set fill before the
		 * handler reads it.
		 */
		public void run()
		{
			loadStations();
			mHandler.sendEmptyMessage(0);
			Util.debug("LoadCities ok");
		}

		/**
		 * Reads only when the set holds fewer than 10 entries. Bytes collect in b; sb holds one
		 * "z" per byte and serves only as the byte count and write index. A line is cut at a
		 * newline byte (10) or after 91 bytes, so the index never passes 90 of the 100-byte
		 * buffer.
		 */
		HashSet<String> loadStations()
		{
			try
			{// 加载城市列表
					if (station_set.size() < 10)
					{
						station_set.clear();
						InputStream is = getResources().openRawResource(R.raw.cities_temp);
						StringBuffer sb = new StringBuffer();

						int c = 0;
						byte[] b = new byte[100];
						while (true)
						{
							c = is.read();
							if (c == -1)
								break;
							b[sb.length()] = (byte) c;
							sb.append("z");
							if (c != 10 && sb.length() <= 90)
							{
								continue;
							}

							String line = new String(b, 0, sb.length(), "gbk");

							// CR and LF are stripped and "|" becomes "~", so names compare equal
							// to plain city strings.
							line = line.trim().replace("\r", "").replace("\n", "").replace("|", "~");
							
							station_set.add(line);
							sb = new StringBuffer();
							b = new byte[100];
						}
						is.close();
					}
				return station_set;
			}			
			catch (Resources.NotFoundException e)
			{
				e.printStackTrace();
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			// Reached only on an exception; run ignores the return value.
			return null;
		}
	}


	/**
	 * Linear scan with equals; a null string never matches.
	 */
	private boolean contains(HashSet set ,String string){
		for (Object str :set){
			String temp = (String)str;
			if (temp.equals(string)){
				return true;
			}

		}

		return false ;
	}


	/**
	 * Performs one HTTP request per instance and reports back to mHandler, with what 1 for a body
	 * or -1 for any exception.
	 */
	class SendDataThread extends Thread
	{
		HttpURLConnection con = null;
		String url;
		String postStr;

		public SendDataThread(String url, String postStr)
		{
			this.url = url;
			this.postStr = postStr;
		}

		public void run()
		{
			try
			{			
		        con=(HttpURLConnection) new URL(url).openConnection();
		        // Only the connect time is bounded at 40 s; reads have no timeout set here.
		        con.setConnectTimeout(40000);
		        con.setDoOutput(true);
		        // Every caller here passes a null postStr, so the city travels in the URL query
		        // and the POST body is empty.
		        con.setRequestMethod("POST");
		        Log.d(TAG, "1");
		        con.setRequestProperty("Connection", "Close");

				con.setRequestProperty("Cache-Control", "no-cache");
	            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); 
	            Log.d(TAG, "2");
	            
		        con.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Trident/4.0; QQDownload 687; .NET CLR 2.0.50727; .NET CLR 1.1.4322; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
		        con.setUseCaches(false);

		        if (postStr != null)
		        	con.getOutputStream().write(postStr.getBytes());
		        
		        // Getting and flushing the output stream sends the request even when no body was
		        // written.
		        con.getOutputStream().flush();
		        Log.d(TAG, "22");

		        InputStream is = con.getInputStream();
		        
		        byte[] b = new byte[100];
		        ByteArrayOutputStream baos = new ByteArrayOutputStream();
		        while (true)
		        {
		        	// Reads in 100-byte chunks until read reports 0 or -1.
		        	int size = is.read(b);
		        	if (size <= 0)
		        		break;
		        	baos.write(b, 0, size);
		        }
		        
		        Message message = new Message();
				message.what = 1;
				String str = "";
				try
				{
					// If decoding fails, an empty string is sent as the result.
					str = new String(baos.toByteArray(), "GBK");
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				message.obj = str;
				
				Log.d(TAG, "message.obj :" + message.obj);

				mHandler.sendMessage(message);
				
				con.disconnect();
			}
			catch (Exception e)
			{
				Message message = new Message();
				message.what = -1;
				// This text is not read by case -1, which only clears the list.
				message.obj = "请求数据失败，错误信息:" + e;		
				mHandler.sendMessage(message);
			}
			finally
			{
				try
				{
					// con is still null if opening the connection threw; the resulting exception
					// is swallowed here.
					con.disconnect();
				}
				catch (Exception e) { }
			}
		}
	}

}
