/*
 * Runs on a background thread to download a weather page for the area stored in the "url"
 * preference. It parses the page into seven per-day Weather slots plus a WeatherIndex and hands
 * both to the caller's Handler. run() retries getData until a response longer than 10 characters
 * arrives. getWeatherContent then cuts each day's block out of the raw response by its day marker,
 * and getWeatherIndex walks a chain of index markers. Both parsers rely on getMiddleContent, which
 * returns the text between two markers and the end marker's offset, so each step can resume where
 * the previous one stopped. Results stay in the public fields and are also sent as a WeatherAll
 * with what = 1.
 */
package com.lordador;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

public class GetWeatherAreaCodeFromSelf extends Thread {

	Context context;
	/**
	 * Keys are the strings "1" to "7", one per day block; a value is null when that block's marker
	 * is missing or parsing throws. Single-digit keys sort in this TreeMap the same as their
	 * numbers.
	 */
	public TreeMap weatherMap = new TreeMap(); 
	/**
	 * Stays null until run() parses the page, and is set to null when any index lookup throws.
	 */
	public WeatherIndex  weatherIndex;
	/**
	 * Receives the what = 1 message carrying the WeatherAll at the end of run().
	 */
	Handler mHandler;
 
	public GetWeatherAreaCodeFromSelf(Context pmContext,Handler pmHandler) {
		 		 
		context = pmContext;
		mHandler = pmHandler;
	}

	String TAG = "myself22";
	
	/**
	 * Everything sits inside one try, so an exception that escapes the loop, such as an interrupt
	 * during the 10-second sleep, ends the thread without sending any message.
	 */
	public void run() {
		try{
		Log.d(TAG,"run1");
		// 从SharedPreferences获得气象站点
		String areaCode = Util.getPreferences(context, "url");
		if (areaCode == null)
		{
			Log.d(TAG,"url is  null");
			// Fallback page name used when the preference has never been stored.
			areaCode = "101010100.shtml";
		}
		Log.d(TAG,"run2");
		// An empty stored value skips both the download and the message, so the Handler hears
		// nothing.
		if (areaCode.length() > 0) {
			String httpUrl = "/weather/" + areaCode;
			long r = 0;// 尝试次数
			// 一直尝试，直到取到数据
			String weatherPage = "";
			// There is no retry limit: the loop exits only once a response longer than 10
			// characters arrives, waiting 10 seconds between attempts. A failed attempt leaves
			// weatherPage at its previous value, which is still 10 characters or fewer.
			while (true) {
				try {
					weatherPage = getData("www.weather.com.cn", 80, httpUrl);
				} catch (Exception ex) {
					ex.printStackTrace();
					acquireWakeLock(); 
					acquireWifiLock(); 
				}
				// 天气信息要不长，比如：不足10个字节表示数据错误
				if (weatherPage.length() > 10)
					break;
				r++;
				Thread.sleep(10000);
				Log.d(TAG,"retry:" + r);
			}
			releaseWakeLock();
			releaseWakeWifiLock();

			if (weatherPage.length() > 0) {
				Weather w = getWeatherContent(weatherPage, 1);

				/*
				 * 晚间，一般含有今天、明天及七天夜间天气，此时无法取得第一天天气信息。只有获得第二天天气信息后，补上前一天天气即可
				 */
				// 取得当前的时间

				Date dt = new Date();
				SimpleDateFormat formatter_day = new SimpleDateFormat("d");
				// Example: on the 5th of a month this is "5", which is then searched for inside
				// the date text of block 1.
				String dateDay = formatter_day.format(dt);
				// When block 1 fails to parse or its date does not contain today's day number, slot
				// "1" reuses block 2, so slots "1" and "2" then hold the same day.
				if (w == null || w.date.indexOf(dateDay) == -1) {
					w = getWeatherContent(weatherPage, 2);
				}

			
				weatherMap.put("1", w);
				weatherMap.put("2", getWeatherContent(weatherPage, 2));
				weatherMap.put("3", getWeatherContent(weatherPage, 3));
				weatherMap.put("4", getWeatherContent(weatherPage, 4));
				weatherMap.put("5", getWeatherContent(weatherPage, 5));
				weatherMap.put("6", getWeatherContent(weatherPage, 6));
				weatherMap.put("7", getWeatherContent(weatherPage, 7));
				// Index parsing scans the whole raw response on its own, independent of the day
				// blocks.
				weatherIndex = getWeatherIndex(weatherPage);
			}
			WeatherAll weatherAll = new WeatherAll();
			weatherAll.weatherMap = weatherMap;
			weatherAll.weatherIndex = weatherIndex;
			// Sent even when some map values or weatherIndex are null, so the receiver must handle
			// those.
			Message msg = new Message();
			msg.what = 1;
			msg.obj = weatherAll;
			mHandler.sendMessage(msg);
			Log.d(TAG,"sendMessage");
		}
		}catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 根据HTTP协议，直接从服务器取得数据
	 */
	private String getData(String ip, int port, String filePath)
			throws Exception {
		// 取得气象站提交的HTTP头数据
		String head = "GET " + filePath + " HTTP/1.0\r\n";
		// The Host header is fixed whatever host is passed as ip.
		head += "Host: www.weather.com.cn\r\n";
		head += "User-Agent: Wget/1.11.4.Red.Hat.modified\r\n";
		head += "Content-Type: text/xml; charset=utf-8\r\n";
		head += "Accept: */*\r\n";
		// HTTP/1.0 with a closing connection makes the server end the stream after one response,
		// which is what stops the read loop below; the blank line ends the header block.
		head += "Connection:   Close\r\n" + "\r\n";

		// Socket连接
		Socket socket = null;
		try {
			socket = new Socket(ip, port);
			// A read that stalls longer than this throws, the catch below closes the socket and
			// rethrows, and run() then counts a retry.
			socket.setSoTimeout(30000);// 30秒超时
			InputStream netin = socket.getInputStream();
			BufferedInputStream in = new BufferedInputStream(netin);
			OutputStream netOut = socket.getOutputStream();
			BufferedOutputStream out = new BufferedOutputStream(netOut);
			out.write(head.getBytes());
			out.flush();// 将缓冲区的数据全部写到输出流中
			// 读取数据
			int len = 512;
			int pos = 0;
			// The response is collected in 512-byte reads, and pos is the number of bytes stored so
			// far.
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] data = new byte[len];
			// Reads until end of stream; the result includes the status line and response headers,
			// which the parsers pass over because they only search for markers.
			while (true) {
				int d = in.read(data);
				if (d == -1)
					break;
				b.write(data, 0, d);
				pos += d;

			}

			// 输出
			String ret = "";
			// An empty response returns "", which run() treats as a failed attempt.
			if (pos > 0) {
				data = b.toByteArray();
				// 如果是http://www.weather.com.cn/weather/101010100.shtml，则内容的编码方式为utf8
				ret = new String(data, "utf8");
			}

			in.close();
			netin.close();
			socket.close();

			return ret;

		} catch (Exception ex) {
			// Closes the socket on any failure before passing the exception on to run().
			if (socket != null)
				socket.close();
			throw ex;
		}
	}

	/**
	 * Each lookup returns a value and an end offset, and the offset is handed to the next call as
	 * toint. Any exception discards every value by returning null.
	 */
	private WeatherIndex  getWeatherIndex(String weatherPage) {
		WeatherIndex  weatherIndex = new WeatherIndex();
		
		try {
			int toint = 0;

			String getWeatherIndexStr[] = getWeatherIndex(weatherPage, toint,
					"\u606f\u65af\u654f\u8fc7\u654f\u6c14\u8c61\u6307\u6570\uff1a <b class=\"red\">");
			weatherIndex.astemizolIndex = getWeatherIndexStr[0];
			toint = new Integer(getWeatherIndexStr[1]).intValue();

			String getWeatherIndexStr1[] = getWeatherIndex(weatherPage, toint,
					"\u7a7a\u6c14\u6c61\u67d3\u6269\u6563\u6761\u4ef6\u6307\u6570\uff1a <b class=\"green\">");
			weatherIndex.explodeIndex = getWeatherIndexStr1[0];

			toint = new Integer(getWeatherIndexStr1[1]).intValue();

			String getWeatherIndexStr2[] = getWeatherIndex(weatherPage, toint,
					"\u4e2d\u6691\u6307\u6570\uff1a <b class=\"green\">");
			weatherIndex.coldIndex = getWeatherIndexStr2[0];

			toint = new Integer(getWeatherIndexStr2[1]).intValue();

			// When the third value contains "GMT" after its first character, coldIndex is replaced
			// by the result for a different marker.
			if (weatherIndex.coldIndex.indexOf("GMT") > 0) {
				String getWeatherIndexStr3[] = getWeatherIndex(weatherPage,
						toint, "\u611f\u5192\u6307\u6570\uff1a <b class=\"green\">");
				weatherIndex.coldIndex = getWeatherIndexStr3[0];

				toint = new Integer(getWeatherIndexStr3[1]).intValue();
			}

			String getWeatherIndexStr4[] = getWeatherIndex(weatherPage, toint,
					"\u7d2b\u5916\u7ebf\u6307\u6570\uff1a <b class=\"red\">");
			weatherIndex.ultravioletIndex = getWeatherIndexStr4[0];

			toint = new Integer(getWeatherIndexStr4[1]).intValue();

			String getWeatherIndexStr5[] = getWeatherIndex(weatherPage, toint,
					"\u7a7f\u8863\u6307\u6570\uff1a <b class=\"red\">");
			weatherIndex.clothesIndex = getWeatherIndexStr5[0];
			toint = new Integer(getWeatherIndexStr5[1]).intValue();

			String getWeatherIndexStr6[] = getWeatherIndex(weatherPage, toint,
					"\u8212\u9002\u5ea6\u6307\u6570\uff1a <b class=\"green\">");
			weatherIndex.comfortIndex = getWeatherIndexStr6[0];
			toint = new Integer(getWeatherIndexStr6[1]).intValue();

			String getWeatherIndexStr7[] = getWeatherIndex(weatherPage, toint,
					"\u5316\u5986\u6307\u6570\uff1a <b class=\"green\">");
			weatherIndex.makeupIndex = getWeatherIndexStr7[0];
			toint = new Integer(getWeatherIndexStr7[1]).intValue();

			String getWeatherIndexStr8[] = getWeatherIndex(weatherPage, toint,
					"\u7f8e\u53d1\u6307\u6570\uff1a <b class=\"red\">");
			weatherIndex.hairIndex = getWeatherIndexStr8[0];
			toint = new Integer(getWeatherIndexStr8[1]).intValue();

			String getWeatherIndexStr9[] = getWeatherIndex(weatherPage, toint,
					"\u6d17\u8f66\u6307\u6570\uff1a <b class=\"red\">");
			weatherIndex.washCarIndex = getWeatherIndexStr9[0];
			toint = new Integer(getWeatherIndexStr9[1]).intValue();

			String getWeatherIndexStr10[] = getWeatherIndex(weatherPage, toint,
					"\u8def\u51b5\u6307\u6570\uff1a <b class=\"green\">");
			weatherIndex.roadIndex = getWeatherIndexStr10[0];
			toint = new Integer(getWeatherIndexStr10[1]).intValue();

			String getWeatherIndexStr11[] = getWeatherIndex(weatherPage, toint,
					"\u4ea4\u901a\u6307\u6570\uff1a <b class=\"green\">");
			weatherIndex.trafficIndex = getWeatherIndexStr11[0];
			toint = new Integer(getWeatherIndexStr11[1]).intValue();

			String getWeatherIndexStr12[] = getWeatherIndex(weatherPage, toint,
					"\u65c5\u6e38\u6307\u6570\uff1a <b class=\"red\">");
			weatherIndex.tourIndex = getWeatherIndexStr12[0];
			toint = new Integer(getWeatherIndexStr12[1]).intValue();

			String getWeatherIndexStr13[] = getWeatherIndex(weatherPage, toint,
					"\u8fd0\u52a8\u6307\u6570\uff1a <b class=\"red\">");
			weatherIndex.sportIndex = getWeatherIndexStr13[0];
			toint = new Integer(getWeatherIndexStr13[1]).intValue();

			String getWeatherIndexStr14[] = getWeatherIndex(weatherPage, toint,
					"\u6668\u7ec3\u6307\u6570\uff1a <b class=\"green\">");
			weatherIndex.morningExerciseIndex = getWeatherIndexStr14[0];
			toint = new Integer(getWeatherIndexStr14[1]).intValue();

			String getWeatherIndexStr15[] = getWeatherIndex(weatherPage, toint,
					"\u9493\u9c7c\u6307\u6570\uff1a <b class=\"green\">");
			weatherIndex.fishingIndex = getWeatherIndexStr15[0];
			toint = new Integer(getWeatherIndexStr15[1]).intValue();

			String getWeatherIndexStr16[] = getWeatherIndex(weatherPage, toint,
					"\u5212\u8239\u6307\u6570\uff1a <b class=\"red\">");
			weatherIndex.boatIndex = getWeatherIndexStr16[0];
			toint = new Integer(getWeatherIndexStr16[1]).intValue();

			String getWeatherIndexStr17[] = getWeatherIndex(weatherPage, toint,
					"\u7ea6\u4f1a\u6307\u6570\uff1a <b class=\"red\">");
			weatherIndex.appointmentIndex = getWeatherIndexStr17[0];
			toint = new Integer(getWeatherIndexStr17[1]).intValue();
 
			String getWeatherIndexStr18[] = getWeatherIndex(weatherPage, toint,
					"\u901b\u8857\u6307\u6570\uff1a <b class=\"green\">");
			weatherIndex.shoppingIndex = getWeatherIndexStr18[0];
			toint = new Integer(getWeatherIndexStr18[1]).intValue();

			String getWeatherIndexStr19[] = getWeatherIndex(weatherPage, toint,
					"\u667e\u6652\u6307\u6570\uff1a <b class=\"green\">");
			weatherIndex.shineIndex = getWeatherIndexStr19[0];
			toint = new Integer(getWeatherIndexStr19[1]).intValue();

			String getWeatherIndexStr20[] = getWeatherIndex(weatherPage, toint,
					"\u96e8\u4f1e\u6307\u6570\uff1a <b class=\"red\">");
			weatherIndex.umbrellaIndex = getWeatherIndexStr20[0];
			toint = new Integer(getWeatherIndexStr20[1]).intValue();
 		} catch (Exception ex) {
 			// Any exception here drops every index value collected so far.
 			weatherIndex = null;
 		}
	return   weatherIndex;
	}

	private String[] getWeatherIndex(String weatherPage, int from,
			String indexLang) {
		// The first search starts at offset 0, not at from; from is returned only when a
		// NumberFormatException occurs. The value is the trimmed text between indexLang and
		// "</b>", a comma, then the trimmed text of the next blockquote, for example "x,y"; the
		// offset is where "</blockquote>" starts. If indexLang is absent, the value part is empty
		// and the summary comes from the first blockquote on the page.
		String[] ret = new String[2];
		try {
			String[] midRet = getMiddleContent(weatherPage, 0, indexLang,
					"</b>");
			int toint = new Integer(midRet[1]);
			ret[0] = midRet[0].trim();
			// 至到　"<blockquote>" 第一个出现的地方，即到summary
			String[] midRet1 = getMiddleContent(weatherPage, toint,
					"<blockquote>", "</blockquote>");

			// 提取相应的内容
			toint = new Integer(midRet1[1]);
			String summary = midRet1[0].trim();
			ret[0] += "," + summary;
			ret[1] = toint + "";

		} catch (NumberFormatException ex) {
			ret[0] = "";
			ret[1] = from + "";
		}

		return ret;
	}

	/**
	 * 获得<!--day N-->和<!--day N+1-->之间的天气内容
	 * 
	 * @param weatherPage
	 *            HTML
	 * @param day
	 *            天
	 * @return 天气预报
	 */
	private Weather getWeatherContent(String weatherPage, int day) {
		// 获得编号标签，即<!--day N-->
		String ss = "<!--day " + day + "-->";
		int t = weatherPage.indexOf(ss);
		
		if (t < 0) {
			// Looser marker forms are tried in turn; the last two drop the closing "-->", and the
			// final one also drops the space.
			ss = "<!---day " + day + "-->";
			t = weatherPage.indexOf(ss);
		}
		
		if (t < 0) {
			ss = "<!--day " + day;
			t = weatherPage.indexOf(ss);
		}
		
		if (t < 0) {
			ss = "<!--day" + day;
			t = weatherPage.indexOf(ss);
		}
		
		// No marker in any form reports that day as null.
		if (t < 0)
			return null;

		Weather w = new Weather();
		try {
			// The block runs from the first occurrence of the matched marker to the first
			// "</table>" after it; every later search works only on this substring.
			String[] midRet = getMiddleContent(weatherPage, 0, ss, "</table>");
			String dayContent = midRet[0];

			// 日期
			midRet = getMiddleContent(dayContent, 0, " title=\"", "\">");
			// The offset points at the "\">" closing the title, so the next search for "\">"
			// starting there matches that same spot and yields the link text up to "</a>".
			int toInt = new Integer(midRet[1]).intValue();
			w.chinaDate = midRet[0];

			String[] midRet2 = getMiddleContent(dayContent, toInt, "\">", "</a>");
			int toInt2 = new Integer(midRet2[1]);
			w.date = midRet2[0];

			// 天气
			if (day != 1 || dayContent.indexOf("白天", toInt2) != -1) {
				String[] midRet3 = getMiddleContent(dayContent, toInt2,
						"p\" target=\"_blank\">", "</a>");
				int toInt1 = new Integer(midRet3[1]).intValue();
				w.dayWeather = midRet3[0];

				// 气温
				String[] midRet4 = getMiddleContent(dayContent, toInt1, "<b>",
						"</b>");
				toInt1 = new Integer(midRet4[1]).intValue();
				w.dayTemperature = midRet4[0].replace("<strong>", "").replace("</strong>", "");

				// 风向
				String[] midRet5 = getMiddleContent(dayContent, toInt1,
						"_blank\">", "</a>");
				toInt1 = new Integer(midRet5[1]).intValue();
				w.dayWindOrient = midRet5[0].trim();

				// 风力
				String[] midRet6 = getMiddleContent(dayContent, toInt1,
						"_blank\">", "</a>");
				// The strength's end offset goes into toInt2 so the night section resumes after
				// the day data.
				toInt2 = new Integer(midRet6[1]).intValue();
				w.dayWindStrong = midRet6[0].trim();
			}

			// 晚上
			if (day != 7) {
				String s1 = "img src=\"/m2/i/icon_weather/29x20/";
				// If the icon path is absent this is -1, and String.indexOf treats a negative
				// start as 0, so the next search restarts at the beginning of dayContent.
				toInt2 = dayContent.indexOf(s1, toInt2);
				String[] midRet7 = getMiddleContent(dayContent, toInt2,
						" target=\"_blank\">", "</a></td>");
				toInt2 = new Integer(midRet7[1]);
				w.nightWeather = midRet7[0];

				// 气温
				String[] midRet8 = getMiddleContent(dayContent, toInt2, "<span>",
						"</span>");
				toInt2 = new Integer(midRet8[1]).intValue();
				w.nightTemperature = midRet8[0].replace("<strong>", "").replace("</strong>", "");

				// 风向
				String[] midRet9 = getMiddleContent(dayContent, toInt2,
						"_blank\">", "</a>");
				toInt2 = new Integer(midRet9[1]).intValue();
				w.nightWindOrient = midRet9[0].trim();

				// 风力
				String[] midRet10 = getMiddleContent(dayContent, toInt2,
						"_blank\">", "</a>");
				toInt2 = new Integer(midRet10[1]).intValue();
				w.nightWindStrong = midRet10[0].trim();
			}

		} catch (Exception ex) {
			// Sub-lookups that miss return "" instead of throwing, so a returned Weather may hold
			// empty fields; only an exception gives null.
			return null;
		}

		return w;
	}

	/* 获得正文里面的内容 */
	public static String[] getMiddleContent(String content, int from,
			String startLang, String endLang) {
		// Returns the text between startLang and the next endLang, plus the offset of endLang as a
		// string. Example: content "a<b>x</b>", start "<b>", end "</b>", from 0 gives t1 = 1, t2 =
		// 5, text "x", offset "5". A missing start or end marker makes substring throw, and the
		// catch returns "" with from unchanged.
		String ret[] = new String[2];

		int t1;
		int t2;
		try {
			// 搜索开始位置
			t1 = content.indexOf(startLang, from);
			// endLang is searched from the start of startLang rather than after it, so an endLang
			// occurring inside startLang would match there.
			t2 = t1 < 0 ? -1 : content.indexOf(endLang, t1);
			ret[0] = content.substring(t1 + startLang.length(), t2);

			// 返回结束位置
			ret[1] = t2 + "";

		} catch (Exception ex) {
			ret[0] = "";
			ret[1] = from + "";
		}
		return ret;
	}

	private void acquireWakeLock() {
	}

	PowerManager.WakeLock wakeLock = null;

	private void releaseWakeLock() {
	}

	private void acquireWifiLock() {
	}

	private WifiManager.WifiLock mWifiLock;

	private void releaseWakeWifiLock() {
	}
}
