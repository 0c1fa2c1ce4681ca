/*
 * Runs on its own thread to fetch a multi-day forecast and a set of index readings for one area
 * code, read from the "url" preference. It then hands the result to the caller's Handler as a
 * WeatherAll. It has two fetch modes. Mode 0 scrapes an HTML page over a raw socket, using
 * getWeatherContent and getWeatherIndex. Mode 1 posts to the configured server and splits its
 * delimited text reply, using getWeatherContent1 and getWeatherIndex1. Only mode 1 can set the
 * success flag, post a status notification, and yield a message carrying `what`. In both modes the
 * third section of the reply can replace the shared server base address, MainActWeather.pref, and
 * that new address is saved for later runs.
 */
package com.lordador;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

/**
 * 获取天气信息的主类
 * 
 */

public class GetWeatherAreaCode extends Thread {

	// Get weather by area code

	public TreeMap weatherMap = new TreeMap();
	/**
	 * Holds the parsed index readings. The page parser sets this to null on any exception, while
	 * the server parser always returns an object.
	 */
	public WeatherIndex weatherIndex;
	
	/**
	 * Static, so it counts instances constructed across the whole process; it is bumped in each
	 * constructor, not per completed run.
	 */
	public static long runCountInt=0; // 调用次数
	
	String TAG = "myself22";

	/**
	 * No code here changes this, so run always takes the server branch; 0 would select the HTML
	 * page scrape.
	 */
	int getInfoFromPath = 1; // 0: weather.com.cn page, 1: own server
	
	private WifiManager.WifiLock mWifiLock;

	PowerManager.WakeLock wakeLock = null;

	Handler mHandler;

	/**
	 * Sent as Message.what only when the server reply passes the success check; all failures use
	 * -100 instead.
	 */
	int what = 1;
	
	Context context;
	
	 
	/**
	 * Leaves `what` at its default of 1 for success messages.
	 */
	public GetWeatherAreaCode(Context context,Handler handler)
	{
		this.context=context;
		this.mHandler = handler;
		runCountInt++;
		
	}
	
	
	/**
	 * Lets the caller choose the success message code so several fetches can share one Handler.
	 */
	public GetWeatherAreaCode(Context context,Handler handler,int what)
	{
		this.context=context;
		this.mHandler = handler;
		this.what=what;
		runCountInt++;
		
	}

	/**
	 * Fetches with retries, parses according to the mode, may persist a new server address, then
	 * posts exactly one message. A null or empty area code returns early without posting anything.
	 */
	public void run() {
		WeatherAll weatherAll = new WeatherAll();

		try {

			Log.d(TAG,"run1");
			// The value stored under "url" is used as the area code appended to both request
			// paths.
			String zipCode = Util.getPreferences(context, "url");

			if (zipCode == null) {
				Log.d(TAG,"url is  null");
				return;
			}
			Log.d(TAG,"run2");

			if (zipCode.length() > 0) {
				String data = "";

				// Allows four attempts: the counter goes 1→2→3→4 after failures, and the fourth
				// failure makes it 5, which passes the > 4 test and ends the loop. That gives
				// three 10-second pauses, about 30 s of waiting in all.
				long retryCount = 1;
				while (true) {
					// A thrown fetch leaves data at its previous value, so it counts as a short
					// reply and is retried.
					try {
						if (getInfoFromPath == 0) {
							data = getData("www.weather.com.cn", 80,
									"/weather/" + zipCode);
						} else {
							// The base comes from shared state, which an earlier run may have
							// replaced with an address taken from a reply.
							String wPath=MainActWeather.pref;
							String wPath1=wPath+"/weather/getWeather.jsp?addrGet="+zipCode;
							Util.debug(wPath1);
							data = getDataFromServer(wPath1,zipCode);
						}
					} catch (Exception ee) {
						ee.printStackTrace();
					}

					// Only from the second attempt onward, this logs whether any network is
					// available; it does not change the retry flow.
					if(data.length()<20 &&retryCount>1){
						ConnectivityManager connManager = (ConnectivityManager) context
								.getSystemService(Context.CONNECTIVITY_SERVICE);

						boolean netStatus = false;
						if (connManager.getActiveNetworkInfo() != null) {
							netStatus = connManager.getActiveNetworkInfo().isAvailable();
						}

						Log.d("myself","if(data.length()<20 GetWeatherAreaCode,netStatus:"
								+ netStatus);
					}

					// Any reply longer than 20 characters is accepted without further validation
					// before parsing.
					if (data.length() > 20)
						break;
					else {
						Log.d(TAG,"retry:" + retryCount);
					}
					retryCount++;
					if (retryCount > 4)
						break;

					Thread.sleep(10000L);
					Log.d(TAG,"retry:" + retryCount);
				}

				// In page mode this flag stays false, so page results are always reported with
				// -100.
				boolean bOK = false;
				if (data.length() > 20) {
					if (getInfoFromPath == 0) {
						// Uses the "d" day of month, for example "5" on the 5th. If day block 1's
						// date text lacks it, block 2 is stored under key "1". A null block makes
						// the date access throw, and the outer catch reports -100.
						Weather weather = getWeatherContent(data, 1);
						Date date = new Date();
						String strDate = new SimpleDateFormat("d")
								.format(date);
						if (weather.date.indexOf(strDate) == -1)
							weather = getWeatherContent(data, 2);

						weatherMap.put("1", weather);// day1
						weatherMap.put("2", getWeatherContent(data, 2));

						weatherMap.put("3", getWeatherContent(data, 3));

						weatherMap.put("4", getWeatherContent(data, 4));

						weatherMap.put("5", getWeatherContent(data, 5));

						weatherMap.put("6", getWeatherContent(data, 6));

						weatherMap.put("7", getWeatherContent(data, 7));

						weatherIndex = this.getWeatherIndex(data);

						weatherAll.weatherMap = weatherMap;
						weatherAll.weatherIndex = weatherIndex;
					} else {
						// Server entries 0 to 6 are stored under keys "1" to "7". Success is
						// judged on entry 1 (key "2") having non-empty day weather text.
						Weather weather = null;
						bOK = false;
						weather = getWeatherContent1(data, 0);
						weatherMap.put("1", weather);// day1
						weather = getWeatherContent1(data, 1);
						if (weather.dayWeather.length() >= 1)
							bOK = true;
						weatherMap.put("2", getWeatherContent1(data, 1));
						weatherMap.put("3", getWeatherContent1(data, 2));
						weatherMap.put("4", getWeatherContent1(data, 3));
						weatherMap.put("5", getWeatherContent1(data, 4));
						weatherMap.put("6", getWeatherContent1(data, 5));
						weatherMap.put("7", getWeatherContent1(data, 6));

						weatherIndex = this.getWeatherIndex1(data);
						weatherAll.weatherMap = weatherMap;
						weatherAll.weatherIndex = weatherIndex;

						// Builds the notification line as date, ",今天:", night weather, then either
						// a day-to-night temperature range or only the night value when day
						// temperature is empty.
						Weather weatherNow = (Weather) weatherMap.get("1");
						String strNow = weatherNow.date + "";
						strNow += ",今天:" + weatherNow.nightWeather;

						if (weatherNow.dayTemperature.length() > 0) {
							strNow += ",温度：" + weatherNow.dayTemperature
									+ "至" + weatherNow.nightTemperature;
						} else {
							strNow += ",最低温度："
									+ weatherNow.nightTemperature;

						}
						notify(strNow);

					}
					SharedPreferences pref = context.getSharedPreferences(
							"preferences", Context.MODE_PRIVATE);
					Util.debug("data2:"+data+"  end");
					// Reply sections are separated by "!\r\n": section 0 holds day records,
					// section 1 holds the index fields, and optional section 2 holds a server
					// address.
					String[] sections = data.split("!\r\n");
					// the third section is optional
					String newPref = sections.length > 2 ? sections[2] : "";
					
						
						SharedPreferences.Editor editor = pref.edit();

						// Strips CR, LF and spaces so that an address padded by the server still
						// matches the "http" prefix test.
						newPref = newPref.replace("\r", "");
						newPref = newPref.replace("\n", "");
						newPref = newPref.replace(" ", "");

						// the third section may carry a new server address
						if (newPref.startsWith("http")) {
							MainActWeather.pref=newPref;
							
							editor.putString("weather_pref", newPref);
							editor.commit();
							Util.debug("weather_pref2:"+newPref+"  end");
						}
					}
				
				// A reply of 20 characters or less also ends up here with bOK false, so the
				// Handler gets -100 with an empty WeatherAll.
				Message msg = new Message();

				if (bOK) {
					msg.what = what;
					msg.obj = weatherAll;
					mHandler.sendMessage(msg);
					Log.d(TAG, "sendMessage");
				} else {
					msg.what = -100;
					msg.obj = weatherAll;
					mHandler.sendMessage(msg);
					Log.d(TAG, "sendMessage WeatherAll" + weatherAll);

				}

			}

		} catch (Exception ee) {
			// Any uncaught parsing or preference failure still posts -100 with whatever fields
			// were filled so far, so the caller is always told.
			Message msg = new Message();
			msg.what = -100;
			msg.obj = weatherAll;
			mHandler.sendMessage(msg);
			Log.d(TAG, "sendMessage WeatherAll" + ee);

			ee.printStackTrace();
		}

	}
	 /**
	  * Creates (or re-registers) a low-importance channel keyed by MyService.notificationId and
	  * posts under that same id, so each call replaces the previous notification. Tapping it opens
	  * MainActWeather through an explicit component. Errors are only printed, so a failed
	  * notification never aborts run.
	  */
	 private void notify(String msgS) {
			try {

				String notifyChannelId = "CHANNEL_ID1" + MyService.notificationId;
				NotificationChannel notificationChannel = new NotificationChannel(notifyChannelId,
						"天气预报播报员", NotificationManager.IMPORTANCE_LOW);

				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				mNotificationManager.createNotificationChannel(notificationChannel);

				Notification.Builder notification = new Notification.Builder(context.getApplicationContext(), notifyChannelId);
				notification.setContentText(msgS + "\n可通过:" + "”设置->通知管理“" + "关闭" + "," + "点击查看天气");

				notification.setSmallIcon(R.drawable.icon);

				Intent i = new Intent("/");
				i.setComponent(new ComponentName("com.lordador",
						"com.lordador.MainActWeather"));
				i.setAction("android.intent.action.VIEW");

				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot, replacing
				// its extras rather than stacking new intents.
				PendingIntent pI = PendingIntent.getActivity(context, 0, i,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setContentIntent(pI);

				Notification mn = notification.build();
				mNotificationManager.notify(MyService.notificationId, mn);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	/**
	 * Reads section 1 of the server reply as 20 "~~"-separated fields in the fixed order below.
	 * With fewer fields, the out-of-range access is caught and earlier fields stay set. A reply
	 * with fewer than two sections yields an empty but non-null WeatherIndex.
	 */
	private WeatherIndex getWeatherIndex1(String data) {
		String content[] = null, arrayIndex[];
		WeatherIndex weatherIndex = new WeatherIndex();
		content = data.split("!\r\n");
		if (content != null && content.length >= 2) {
			try {
				String tempData1 = "";
				if (content.length >= 2)
					tempData1 = content[1];

				arrayIndex = tempData1.split("~~");
				if (arrayIndex != null) {
					weatherIndex.astemizolIndex = arrayIndex[0];
					weatherIndex.explodeIndex = arrayIndex[1];
					weatherIndex.coldIndex = arrayIndex[2];
					weatherIndex.ultravioletIndex = arrayIndex[3];

					weatherIndex.clothesIndex = arrayIndex[4];
					weatherIndex.comfortIndex = arrayIndex[5];
					weatherIndex.makeupIndex = arrayIndex[6];

					weatherIndex.hairIndex = arrayIndex[7];
					weatherIndex.washCarIndex = arrayIndex[8];

					weatherIndex.roadIndex = arrayIndex[9];

					weatherIndex.trafficIndex = arrayIndex[10];
					weatherIndex.tourIndex = arrayIndex[11];
					weatherIndex.sportIndex = arrayIndex[12];

					weatherIndex.morningExerciseIndex = arrayIndex[13];
					weatherIndex.fishingIndex = arrayIndex[14];
					weatherIndex.boatIndex = arrayIndex[15];

					weatherIndex.appointmentIndex = arrayIndex[16];
					weatherIndex.shoppingIndex = arrayIndex[17];
					weatherIndex.shineIndex = arrayIndex[18];

					weatherIndex.umbrellaIndex = arrayIndex[19];

				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
		return weatherIndex;

	}

	/**
	 * Section 0 is split on "p\r\n" into day records, and record `day` is split on "~~". Field 0
	 * is skipped and fields 1 to 10 fill the ten weather fields in the order shown. A short record
	 * or out-of-range day is caught and returns a partly filled Weather. At least two sections are
	 * required even though only section 0 is read.
	 */
	private Weather getWeatherContent1(String data, int day) {
		Weather weather = new Weather();
		String content[] = null, arrayTemp[], arrayTemp1[];
		try {

			content = data.split("!\r\n");
			if (content != null && content.length >= 2) {
				arrayTemp = content[0].split("p\r\n");// day
				if (arrayTemp != null) {
					arrayTemp1 = arrayTemp[day].split("~~");
					if (arrayTemp1 != null) {
						weather.date = arrayTemp1[1];
						weather.chinaDate = arrayTemp1[2];
						weather.dayWeather = arrayTemp1[3];
						weather.dayTemperature = arrayTemp1[4];
						weather.dayWindOrient = arrayTemp1[5];
						weather.dayWindStrong = arrayTemp1[6];
						weather.nightWeather = arrayTemp1[7];
						weather.nightTemperature = arrayTemp1[8];
						weather.nightWindOrient = arrayTemp1[9];
						weather.nightWindStrong = arrayTemp1[10];
					}

				}

			}

		} catch (Exception ee) {
			ee.printStackTrace();
		}

		return weather;

	}

	/**
	 * Sends a POST with an empty body and reads the reply as gb2312 text. Any failure returns "",
	 * which run treats as a short reply and retries.
	 */
	private String getDataFromServer(String path,String zipCode) throws Exception {
		HttpURLConnection conn = null;
		try {
			String pageX = "";
			 // In "wap" mode the result of Util.transWapUrl is split on "~": part 0 is used as the
			 // URL to open and part 1 is sent as the X-Online-Host header.
			 if (MainActWeather.netType.equals("wap")) { // wap
				 String[] arr = Util.transWapUrl(path, MainActWeather.provider).split(
							"~");
					if (arr !=null) {
						URL url = new URL(arr[0]);
						conn = (HttpURLConnection) url.openConnection();
						conn.setRequestProperty("X-Online-Host", arr[1]);
					}
			 }
			 else
			 {
				   URL url = new URL(path);
				   conn = (HttpURLConnection) url.openConnection();
			 }
			  // Only the connect phase is bounded at 40 s; no read timeout is set on this
			  // connection.
			  conn.setConnectTimeout(40 * 1000);  
			
			conn.setDoOutput(true);  
			
			conn.setRequestMethod("POST");  
			Log.d(TAG,"1");
			
			conn.setRequestProperty("Connection", "Close");
			conn.setRequestProperty("Cache-Control", "no-cache");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			Log.d(TAG,"2");
			
			conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Trident/4.0; QQDownload 687; .NET CLR 2.0.50727; .NET CLR 1.1.4322; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			conn.setUseCaches(false);
			conn.getOutputStream().write("".getBytes());
			 conn.getOutputStream().flush();
			 Log.d(TAG,"22");
			
			InputStream in = conn.getInputStream();
			
			
			// Caps the reply near 10 KiB and discards the rest.
			byte[] iData=new byte[10240];
			byte[] iDataTemp=new byte[100];
			int total=0;
			int len=0;
			while(true)
			{
				 len = in.read(iDataTemp) ;
				 if(len>0)
				 {
					 System.arraycopy(iDataTemp, 0, iData, total, len);
					 
					 total=total+len;
					 // The largest total that keeps looping is 10140 (10240 - 100), and one more
					 // 100-byte read reaches exactly 10240. This keeps the next arraycopy inside
					 // iData.
					 if(total>(1024*10-100))
						 break;
				 }
				 else
					 break;
			}// while(true)
			
			 try {
				pageX = new String(iData,0,total,"gb2312");
			} catch (Exception e) {
				e.printStackTrace();
			}

			return pageX;

		} catch (Exception e) {
			return "";
		}
		finally
		{
			// disconnect runs whether the read succeeded or not; its own failures are ignored so
			// they cannot replace the return value.
			try
			{
				conn.disconnect();
			}
			catch(Exception e)
			{
				
			}
		}
		

	}
	
	/**
	 * Sends a hand-built HTTP/1.0 GET over a socket and returns the whole raw response, status
	 * line and headers included. The page parsers find their data by markers, so the header block
	 * does not affect them. On failure it closes the socket and rethrows to run.
	 */
	private String getData(String serverHost, int serverPort, String path)
			throws Exception {

		StringBuilder buffer = new StringBuilder(256);
		String htmlCharsetEncode = "utf8";

		buffer.append("GET ").append(path).append(" HTTP/1.0\r\n");
		// The Host header is fixed to the same page host that run passes as serverHost.
		buffer.append("Host: ").append("www.weather.com.cn").append("\r\n");
		buffer
				.append(
						"User-Agent: Wget/1.11.4.Red.Hat.modified")
				.append("\r\n");
		buffer.append("Content-Type: text/xml; charset=utf-8").append("\r\n");
		buffer.append("Accept: */*").append("\r\n");
		
		// HTTP/1.0 with Connection: Close makes the server end the stream, which is what lets the
		// read loop stop at -1.
		buffer.append("Connection:   Close").append("\r\n");
		buffer.append("\r\n");

		String envoiString = buffer.toString();

		
			Socket client = null;
			try {
				client = new Socket(serverHost, serverPort);

				// Each blocking read waits at most 30 s; a timeout throws and is rethrown to run.
				client.setSoTimeout(30000);
				InputStream is = client.getInputStream();

				BufferedInputStream bis = new BufferedInputStream(is);
				OutputStream os = client.getOutputStream();

				BufferedOutputStream bos = new BufferedOutputStream(os);

				bos.write(envoiString.getBytes());
				bos.flush();

				byte[] response = new byte[512];
				byte[] received = new byte[200 * 1024];

				int len = 0;
				int total = 0;
				while ((len = bis.read(response)) != -1) {
					System.arraycopy(response, 0, received, total, len);
					total+=len;
				}
				String responseHtml = "";
				if (total > 0) {
					response = new byte[total];

					System.arraycopy(received, 0, response, 0,
							total);
					responseHtml = new String(response, htmlCharsetEncode);
				}

			
				bis.close();
				is.close();
				client.close();

				return responseHtml;
			} catch (Exception d) {
				if (client != null)
					client.close();
				throw d;
			}

		
	}

	/**
	 * Walks the page's index labels in a fixed order. Each lookup returns [label text, position],
	 * and the position is passed as the next lookup's start. Any exception discards all readings
	 * and returns null.
	 */
	private WeatherIndex getWeatherIndex(String data)
	{
		WeatherIndex weatherIndex = new WeatherIndex();
		try {
			String index[] = this.getWeatherIndex(data, 0,
					"息斯敏过敏气象指数： <b class=\"red\">");

			weatherIndex.astemizolIndex = index[0]; // 息斯敏过敏气象指数：

			index = this.getWeatherIndex(data, new Integer(index[1]).intValue(),
					"空气污染扩散条件指数： <b class=\"green\">");
			weatherIndex.explodeIndex = index[0]; // 空气污染扩散条件指数：

			index = this.getWeatherIndex(data, new Integer(index[1]).intValue(),
					"中暑指数： <b class=\"green\">");
			weatherIndex.coldIndex = index[0]; // 中暑指数：

			int nextFeng = new Integer(index[1]).intValue();
			// If the reading found at the third marker contains "GMT" beyond its first character,
			// it is replaced by the reading at the next marker and the position moves on;
			// otherwise that marker is not looked up.
			if(weatherIndex.coldIndex.indexOf("GMT")>0)
			{
				index = this.getWeatherIndex(data, nextFeng,
				"感冒指数： <b class=\"green\">");
		    weatherIndex.coldIndex = index[0]; // 感冒指数：
		    nextFeng = new Integer(index[1]).intValue();

			}
			
			index = this.getWeatherIndex(data, nextFeng,
					"紫外线指数： <b class=\"red\">");
			weatherIndex.ultravioletIndex = index[0]; // 紫外线指数：

			index = this.getWeatherIndex(data, new Integer(index[1]).intValue(),
					"穿衣指数： <b class=\"red\">");
			weatherIndex.clothesIndex = index[0]; // 穿衣指数

			index = this.getWeatherIndex(data, new Integer(index[1]).intValue(),
					"舒适度指数： <b class=\"green\">");
			weatherIndex.comfortIndex = index[0]; // 舒适度指数：

			index = this.getWeatherIndex(data, new Integer(index[1]).intValue(),
					"化妆指数： <b class=\"green\">");
			weatherIndex.makeupIndex = index[0]; // 化妆指数

			index = this.getWeatherIndex(data, new Integer(index[1]).intValue(),
					"美发指数： <b class=\"red\">");
			weatherIndex.hairIndex = index[0]; // 美发指数：

			index = this.getWeatherIndex(data, new Integer(index[1]).intValue(),
					"洗车指数： <b class=\"red\">");
			weatherIndex.washCarIndex = index[0]; // 洗车指数：

			index = this.getWeatherIndex(data, new Integer(index[1]).intValue(),
					"路况指数： <b class=\"green\">");
			weatherIndex.roadIndex = index[0]; // 路况指数：

			index = this.getWeatherIndex(data, new Integer(index[1]).intValue(),
					"交通指数： <b class=\"green\">");
			weatherIndex.trafficIndex = index[0]; // 交通指数：

			index = this.getWeatherIndex(data, new Integer(index[1]).intValue(),
					"旅游指数： <b class=\"red\">");

			weatherIndex.tourIndex = index[0]; // 旅游指数：

			index = this.getWeatherIndex(data, new Integer(index[1]).intValue(),
					"运动指数： <b class=\"red\">");

			weatherIndex.sportIndex = index[0]; // 运动指数：

			index = this.getWeatherIndex(data, new Integer(index[1]).intValue(),
					"晨练指数： <b class=\"green\">");

			weatherIndex.morningExerciseIndex = index[0]; // 晨练指数：

			index = this.getWeatherIndex(data, new Integer(index[1]).intValue(),
					"钓鱼指数： <b class=\"green\">");

			weatherIndex.fishingIndex = index[0]; // 钓鱼指数：

			index = this.getWeatherIndex(data, new Integer(index[1]).intValue(),
					"划船指数： <b class=\"red\">");

			weatherIndex.boatIndex = index[0]; // 划船指数：

			index = this.getWeatherIndex(data, new Integer(index[1]).intValue(),
					"约会指数： <b class=\"red\">");

			weatherIndex.appointmentIndex = index[0]; // 约会指数：

			index = this.getWeatherIndex(data, new Integer(index[1]).intValue(),
					"逛街指数： <b class=\"green\">");

			weatherIndex.shoppingIndex = index[0]; // 逛街指数：

			index = this.getWeatherIndex(data, new Integer(index[1]).intValue(),
					"晾晒指数： <b class=\"green\">");

			weatherIndex.shineIndex = index[0]; // 晾晒指数：

			index = this.getWeatherIndex(data, new Integer(index[1]).intValue(),
					"雨伞指数： <b class=\"red\">");

			weatherIndex.umbrellaIndex = index[0]; // 雨伞指数：

			 
			int nextSheGong = new Integer(index[1]).intValue();
			
		} catch (Exception e) {
			weatherIndex = null;
		}
		return weatherIndex;

	}

	/**
	 * Takes the text between the label marker and "</b>", then the next <blockquote> text after
	 * it, and joins them as "label,description". For example, a marker followed by "Low
	 * </b>…<blockquote> Wear more </blockquote>" gives ["Low,Wear more", index of
	 * "</blockquote>"]. A non-numeric position falls back to ["", startdata].
	 */
	private String[] getWeatherIndex(String data, int startdata,
			String spiltString) {
		int index;
		String dataIndex[] = null;
		String dataIndexTemp[];
		String dataIndex2[] = new String[2];
		try {
			dataIndexTemp = this.getMiddleContent(data, 0, spiltString, "</b>");
			index = new Integer(dataIndexTemp[1]).intValue();

			dataIndex2[0] = dataIndexTemp[0].trim();

			dataIndex = this.getMiddleContent(data, index, "<blockquote>",
					"</blockquote>");
			index = new Integer(dataIndex[1]).intValue();

			dataIndex2[0] = dataIndex2[0]+","+( dataIndex[0].trim());

			dataIndex2[1] = index + "";

		} catch (NumberFormatException nfe) {
			dataIndex2[0] = "";
			dataIndex2[1] = startdata + "";
		}
		return dataIndex2;

	}

	
	//day
	private Weather getWeatherContent(String data, int day) {
		// Finds day block `day` by trying four comment spellings in turn, returning null if none
		// match. It then reads fields from the text up to the next "</table>", with each search
		// starting where the previous field's end tag was found. Day 1 skips daytime fields when
		// "白天" no longer appears after the date, and day 7 has no night fields. Any exception
		// returns null.
		Weather weather = null;
		int index;
		String weatherData;
		String weatherDay;
		String dataArray[];
		String dayString = "<!--day " + day + "-->";

		int dayStart = data.indexOf(dayString);

		if (dayStart < 0) {
			dayString = "<!---day " + day + "-->";
			dayStart = data.indexOf(dayString);
			if (dayStart < 0) {
				dayString = "<!--day " + day;
				dayStart = data.indexOf(dayString);
			}
			if (dayStart < 0) {
				dayString = "<!--day" + day;
				dayStart = data.indexOf(dayString);
			}
			if (dayStart < 0){
				return null;
			}
		}

		
		weather = new Weather();
		try {
			// day
			dataArray = this.getMiddleContent(data, 0, dayString, "</table>");
			weatherData = dataArray[0];
			index = 0;

			// day date
			dataArray = this.getMiddleContent(weatherData, index, " title=\"",
					"\">");
			// Each position comes back as a string and is parsed here. A missing marker yields the
			// previous start position, so the next search resumes from the same spot.
			index = new Integer(dataArray[1]).intValue();
			weather.chinaDate = dataArray[0];

			dataArray = this.getMiddleContent(weatherData, index, "\">", "</a>");
			index = new Integer(dataArray[1]).intValue();
			weather.date = dataArray[0];

			int dayInt = weatherData.indexOf("白天",index);
			if (day != 1 || dayInt != -1) {
				// day weather
				dataArray = this.getMiddleContent(weatherData, index,
						"p\" target=\"_blank\">", "</a>");
				index = new Integer(dataArray[1]).intValue();
				weather.dayWeather = dataArray[0];

				dataArray = this.getMiddleContent(weatherData, index, "<b>",
						"</b>");
				index = new Integer(dataArray[1]).intValue();
				weather.dayTemperature = dataArray[0].replace("<strong>",
						"").replace("</strong>", "");

				dataArray = this.getMiddleContent(weatherData, index,
						"_blank\">", "</a>");
				index = new Integer(dataArray[1]).intValue();
				weather.dayWindOrient = dataArray[0].trim();

				dataArray = this.getMiddleContent(weatherData, index,
						"_blank\">", "</a>");
				index = new Integer(dataArray[1]).intValue();
				weather.dayWindStrong = dataArray[0].trim();
				
			}
			// night weather
		
			if (day != 7) {
					// If the icon path is absent, i is -1, which String.indexOf treats as 0, so
					// the night fields are searched from the block start.
					int i=weatherData.indexOf("img src=\"/m2/i/icon_weather/29x20/",index );
				dataArray = this.getMiddleContent(weatherData, i,
						" target=\"_blank\">", "</a></td>");
				index = new Integer(dataArray[1]).intValue();
				weather.nightWeather = dataArray[0];

				dataArray = this.getMiddleContent(weatherData, index,
						"<span>", "</span>");
				index = new Integer(dataArray[1]).intValue();
				weather.nightTemperature = dataArray[0].replace("<strong>", "")
						.replace("</strong>", "");

				
				dataArray = this.getMiddleContent(weatherData, index,
						"_blank\">", "</a>");
				index = new Integer(dataArray[1]).intValue();
				weather.nightWindOrient = dataArray[0].trim();

				dataArray = this.getMiddleContent(weatherData, index,
						"_blank\">", "</a>");
				index = new Integer(dataArray[1]).intValue();
				weather.nightWindStrong = dataArray[0].trim();

			}
		} catch (Exception e) {
			weather = null;
		}
		return weather;
	}

	/**
	 * Returns [text between the first `start` at or after startdata and the next `end`, index
	 * where that `end` begins]. For example, "a<b>5</b>" with "<b>"/"</b>" from 0 gives out 1 and
	 * end at 5, so the result is ["5", "5"]. When not found it returns ["", startdata].
	 */
	public static String[] getMiddleContent(String data, int startdata,
			String start, String end) {
		String s1[] = new String[2];
		int out, s1Index;
		
		try {
			
			out = data.indexOf(start, startdata);
			// A missing start marker makes s1Index -1, so substring throws and the catch supplies
			// the fallback pair.
			s1Index = out < 0 ? -1 : data.indexOf(end, (out ));

			s1[0] = data.substring(out + start.length(), s1Index);
			s1[1] = s1Index + "";

		} catch (Exception e) {
			s1[0] = "";
			s1[1] = startdata + "";
		}
		return s1;
	}

}
