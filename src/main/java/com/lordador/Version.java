/*
 * Runs one HTTP request on a background thread and hands the response to a Handler as a Message
 * with the caller's what code; obj holds the decoded text, or "-100" on any failure. When
 * MainActWeather.netType is "wap", the URL is first rewritten through Util.transWapUrl, and the
 * original host is sent in an X-Online-Host header. String settings are kept in their own
 * trace_preferences file.
 */
package com.lordador;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Version {
	
	public static class SendDataThread2 extends Thread {

		HttpURLConnection con = null;
		String url, postStr, method;
		int what;
		Handler mHandler;

		public SendDataThread2(String url, String method, String postStr,
				Handler mHandler, int what) {
			this.url = url;
			this.postStr = postStr;
			this.method = method;
			this.mHandler = mHandler;
			this.what = what;
		}

		
		public void run() {
			try {
				if(MainActWeather.netType.equals("wap")){
					String newInfo = Util.transWapUrl(url,MainActWeather.provider);
					// If transWapUrl returned an empty string, the split yields one element,
					// arr[1] throws, and the catch sends "-100".
					String arr[] = newInfo.split("~");
					if(arr == null){
						return;
					}
					URL urlObj = new URL(arr[0]);
					con = (HttpURLConnection) urlObj.openConnection();
					con.setRequestProperty("X-Online-Host", arr[1]);
				}else{
					URL urlObj = new URL(url);
					con = (HttpURLConnection) urlObj.openConnection();
				}
				con.setConnectTimeout(40 * 1000);
				con.setReadTimeout(40 * 1000);
				con.setDoOutput(true);
				con.setRequestMethod(method);
				con.setUseCaches(false);
				con.setRequestProperty("Connection", "Close");
				if (postStr != null) {
					con.getOutputStream().write(postStr.getBytes());
				}
				// The output stream is opened and flushed even when postStr is null, because
				// setDoOutput is always enabled.
				con.getOutputStream().flush();
				InputStream in = con.getInputStream();
				int len;
				byte[] bytes = new byte[50];
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				while ((len = in.read(bytes)) > 0) {
					bos.write(bytes, 0, len);
				}
				// The body is decoded as GB2312 and trimmed before being delivered.
				String s = new String(bos.toByteArray(), "gb2312").trim();
				Message msg = new Message();
				msg.what = what;
				msg.obj = s;
				mHandler.sendMessage(msg);
				con.disconnect();
			} catch (Exception e) {
				Util.debug("Version:" + e);
				Message msg = new Message();
				msg.what = what;
				msg.obj = "-100";
				mHandler.sendMessage(msg);
			} finally {
				try {
					// A connection that was never opened leaves con null; the resulting exception
					// is swallowed here.
					con.disconnect();
				} catch (Exception e1) {
				}
			}
		}
	}
	

	/** 获取应用程序的preferences数据 */
	public static String getPreferences(Context context, String key,
			String defaultV) {
		// A missing key returns defaultV instead of null.
		SharedPreferences sp = context.getSharedPreferences("trace_preferences", 0);
		String value = sp.getString(key, null);
		if (value == null) {
			return defaultV;
		}
		return value;
	}

	public static void setPreferences(Context context, String key, String value) {
		SharedPreferences update = context.getSharedPreferences("trace_preferences",
				 Context.MODE_PRIVATE);
		SharedPreferences.Editor et = update.edit();
		et.putString(key, value);
		et.commit();
	}
}
