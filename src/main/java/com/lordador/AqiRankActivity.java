/*
 * Downloads today's AQI ranking log on a background thread and lists it, with buttons to show all
 * rows, the first 20, or the last 20 in reverse. refresh starts SendDataThread, which posts the
 * GBK-decoded body with what 0, or an error with what -1, to mHandler. mHandler then calls
 * analyData on the main thread. analyData fills aqiCitiesMap, copies it into aqiFilterMap (the map
 * the adapter reads) and sets the shared scale AqiRankAdapter.maxAqi. The button handlers rebuild
 * aqiFilterMap from aqiCitiesMap and call the adapter, so they need analyData to have run once;
 * before that the adapter is null and their try blocks catch the failure.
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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class AqiRankActivity extends Activity {

	//空气质量排行
	static String TAG="myself";
	public static Handler fromHandle;
	TextView city_info_text_view,other_info_text_view;
	Button choose_menuButton;
	ProgressBar  progressBar;
	public String shiftInfo;
	/**
	 * Keys are the listed rows' order as a string ("0", "1", …). Rows with AQI 0 or less are left
	 * out and take no key.
	 */
	HashMap<String,BeanAqi> aqiCitiesMap=new HashMap<String,BeanAqi>();
	/**
	 * The adapter holds this same map object, so the buttons change what is listed by clearing and
	 * refilling it with keys "0", "1", … in display order.
	 */
	HashMap<String,BeanAqi> aqiFilterMap=new HashMap<String,BeanAqi>();
	
	ListView passStationiomListview;// 城市空气质量列表
	AqiRankAdapter passStationiomListadapter;// 排行列表适配器
	public HashSet<String> station_set = new HashSet<String>();
	public String choose_city="";
	/**
	 * Set by analyData for the row whose area equals AqiActivity.choose_city; it is not reset when
	 * no row matches, so an earlier value can remain.
	 */
	public String choose_city_rank="";
	
	
	/**
	 * Replaced with the display width in onCreate before refresh runs, then passed to each new
	 * adapter to size the rows.
	 */
	int screenWidth = 480;// 当前手机屏幕宽度
	/**
	 * AQI of the last row parsed, truncated to int; this includes rows left out of aqiCitiesMap.
	 */
	int maxAqi=100;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.aqi_rank_act);
		progressBar=(ProgressBar)findViewById(R.id.progressBar);
		passStationiomListview = ((ListView) findViewById(R.id.stationList));// 城市空气质量列表
		//刷新
		Button refresh_menuButton=(Button) findViewById(R.id.refresh_to_last);
		refresh_menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Detaching the adapter hides the old rows while the new request is in flight.
				passStationiomListview.setAdapter(null);
				refresh();
			}
		});
		Button all_menuButton=(Button) findViewById(R.id.all_menu);
		all_menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Restores the full parsed list and the scale from the last row.
					aqiFilterMap.clear();
					aqiFilterMap.putAll(aqiCitiesMap);
					AqiRankAdapter.maxAqi=maxAqi;
					passStationiomListadapter.notifyDataSetChanged();
					passStationiomListview.setAdapter(passStationiomListadapter); 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
 
		Button top_menuButton=(Button) findViewById(R.id.top_menu);
		top_menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The list is detached while aqiFilterMap is refilled, and reattached after
					// the scale is set.
					aqiFilterMap.clear();
					passStationiomListadapter.notifyDataSetChanged();
					passStationiomListview.setAdapter(null);
					int topAqi=0;
					// Copies keys "0" to "19", or all when fewer are listed. The scale becomes the
					// AQI of the last one copied.
					for(int index=0;index<20 && index<aqiCitiesMap.size();index++){
						BeanAqi countryInfo=aqiCitiesMap.get(index+"");
						aqiFilterMap.put(index+"", countryInfo);
						topAqi=new Integer(countryInfo.aqi);
					}
					AqiRankAdapter.maxAqi=topAqi;
					passStationiomListadapter.notifyDataSetChanged();
					passStationiomListview.setAdapter(passStationiomListadapter); 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		Button bottom_menuButton=(Button) findViewById(R.id.bottom_menu);
		bottom_menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					aqiFilterMap.clear();
					passStationiomListadapter.notifyDataSetChanged();
					passStationiomListview.setAdapter(null);
					int citySize=aqiCitiesMap.size();
					int topAqi=0;
					// Counts the output keys, starting at "0".
					int index2=0;
					// Walks the last 20 keys (all, if fewer) downward and re-keys them from "0", so
					// the highest index is shown first. Example: size 50 puts key "49" at "0" and
					// "30" at "19". The scale comes from that first entry.
					for(int index=citySize-1;index>citySize-20-1 && index>=0;index--,index2++){
						BeanAqi countryInfo=aqiCitiesMap.get(index+"");
						aqiFilterMap.put(index2+"", countryInfo);
						// True only on the first pass, which is the highest index.
						if(index==citySize-1){
							topAqi=new Integer(countryInfo.aqi);
						}
					}
					AqiRankAdapter.maxAqi=topAqi;
					passStationiomListadapter.notifyDataSetChanged();
					passStationiomListview.setAdapter(passStationiomListadapter); 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		//手机屏幕宽度设置
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		refresh();
	}

	//刷新 
	private void refresh(){
		  // Today's date in the device's default time zone picks which log file is fetched.
		  String timeInfo =new SimpleDateFormat("yyyyMMdd").format(new Date());
		  String url = MainActWeather.pref+"/weather/aqi/log/rank_simple_"+timeInfo+".log";
		  Log.d(TAG,"url:"+url);
		  // postStr is null, so the request is a POST with an empty body.
		  new SendDataThread(url, null).start();
		  progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * handleMessage runs there and can touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					progressBar.setVisibility(View.GONE);//隐藏加载进度条
					String data = (String) msg.obj;
					analyData(data);
					break;
				case -1:// 发生错误或终止
					progressBar.setVisibility(View.GONE);//隐藏加载进度条
					// The error text in msg.obj is not shown; only the parsed rows are dropped.
					aqiCitiesMap.clear();
					passStationiomListadapter.notifyDataSetChanged();
					break;
				default:
					break;
				}

			} catch (Exception ex) {
				Log.d(TAG, "start analy ex:" + ex);
			}

		}
	};

	/**
	 * 解析返回值的内容
	 * */
	public void analyData(String content) {
		try {
			StringBuffer resultContent = new StringBuffer();
			// The response is expected to be a bare JSON array. Wrapping it as {"tag1":[…]} lets
			// JSONObject parse it, and the array is then read back under tag1.
			resultContent.append("{\"").append("tag1").append("\":");// 加上变量头与内容的间隔符
			resultContent.append(content);
			resultContent.append("}");
			JSONObject jsonObject = new JSONObject(resultContent.toString());
			JSONArray row_objs = jsonObject.getJSONArray("tag1");
			aqiCitiesMap.clear();
			Util.debug("analyData row_objs.length():"+row_objs.length());
			for (int i = 0; i < row_objs.length(); i++) {
				JSONObject obj = row_objs.optJSONObject(i);
				BeanAqi aqiInfo=new BeanAqi();
				aqiInfo.area = obj.getString("area");
				aqiInfo.aqi = obj.getString("aqi");
				// The rank is i+1 over all rows in the response, including rows later left out for
				// AQI 0 or less.
				if(AqiActivity.choose_city.equals(aqiInfo.area)){
					choose_city_rank=aqiInfo.area+"排名:"+(i+1)+",指数:"+aqiInfo.aqi;
				}
				// time_point is read only from the final row.
				if(i==row_objs.length()-1){//时间用最后一条
					aqiInfo.time_point = obj.getString("time_point");
					String update_time_s=aqiInfo.time_point.replace("T", " ").replace("Z", "");
					// For text laid out as yyyy-MM-ddTHH:mm:ssZ, the replacements give yyyy-MM-dd
					// HH:mm:ss, and substring(5, 16) keeps "MM-dd HH:mm".
					if(update_time_s.length()>=19){
						update_time_s=update_time_s.substring(5, 16);
					}
					TextView other_info_text_view=(TextView) findViewById(R.id.other_info_text_view);
					try {
						other_info_text_view.setText("更新:"+update_time_s+" "+choose_city_rank);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A non-numeric aqi throws here and stops the whole parse, which the outer catch
				// then logs.
				if (new Double(aqiInfo.aqi)>0) { //AQI为0的不处理
					// Using the current size as the key keeps keys contiguous from "0" even when
					// rows are skipped.
					aqiCitiesMap.put(aqiCitiesMap.size()+"", aqiInfo);
				}
				// Assigned on every row, so the value left at the end comes from the last row. For
				// example, 180.7 becomes 180.
				maxAqi=(int)new Double(aqiInfo.aqi).doubleValue();//最后 一个元素最大
			}
			//listview
			aqiFilterMap.clear();
			aqiFilterMap.putAll(aqiCitiesMap);
			AqiRankAdapter.maxAqi=maxAqi;
			// A new adapter is built on each parse, bound to aqiFilterMap, which was just
			// refilled.
			passStationiomListadapter = new AqiRankAdapter(AqiRankActivity.this,
					aqiFilterMap,screenWidth);
			passStationiomListview.setAdapter(passStationiomListadapter);
		} catch (Exception ex) {
			Util.debug("analyData e:"+ex);
			ex.printStackTrace();
		}
	}
	// 开启线程发送数据
	class SendDataThread extends Thread {
		String url;
		String postStr;
		/**
		 * Kept as a field so the finally block can disconnect. It stays null if the URL or the
		 * connection fails first, and the catch there swallows that.
		 */
		HttpURLConnection con =null;

		public SendDataThread(String url, String postStr) {
			this.url = url;
			this.postStr = postStr;
		}

		public void run() {
			try {
				URL url = new URL(this.url);
				con = (HttpURLConnection) url.openConnection();
				// Only a connect timeout is set; reads have no timeout here.
				con.setConnectTimeout(40000);//连接超时
				con.setDoOutput(true);
				con.setRequestMethod("POST");
				Log.d(TAG, "1");
				con.setRequestProperty("Connection", "Close");
				con.setRequestProperty("Cache-Control", "no-cache");
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				Log.d(TAG, "2");
				con.setRequestProperty("User-Agent",
						"Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Trident/4.0; QQDownload 687; .NET CLR 2.0.50727; .NET CLR 1.1.4322; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");

				con.setUseCaches(false);

				if (this.postStr != null) {// 若要发送内容
					con.getOutputStream().write(postStr.getBytes());
				}
				// The output stream is opened even without a body, so a POST with an empty body is
				// sent.
				con.getOutputStream().flush();
				Log.d(TAG, "22");
				// 接受返回来的数据
				InputStream in = con.getInputStream();
				int i = 0;
				byte[] b = new byte[100];
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				// Reads in 100-byte chunks until read returns 0 or -1.
				while ((i = in.read(b)) > 0) {
					bo.write(b, 0, i);
				}
				Message msg = new Message();
				String result="";
				try {
					// If decoding fails, result stays empty but is still posted with what 0, and
					// analyData's parse of the wrapped empty text fails and is logged.
					result = new String(bo.toByteArray(), "GBK");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				msg.what = 0;
				msg.obj = result;
				mHandler.sendMessage(msg);
				con.disconnect();
			} catch (Exception ex) {
				// Any failure ends up here, such as a timeout or an HTTP error status that makes
				// getInputStream throw.
				Message msg = new Message();
				msg.what = -1;
				msg.obj = "请求数据失败，错误信息:" + ex;
				mHandler.sendMessage(msg);
			} finally {
				try {
					// Runs on both paths, even after the success path already called disconnect.
					// Any exception here is ignored.
					con.disconnect();
				} catch (Exception e) {
				}
			}
		}
	}

}
