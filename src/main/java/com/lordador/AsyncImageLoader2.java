/*
 * Caches remote images as files named by the MD5 of the URL plus its extension. loadDrawable
 * returns a cached path at once; otherwise it returns null, downloads on a new thread, and passes
 * the file path to the callback through a Handler. The callback fires only on success. That
 * Handler uses the looper of the thread calling loadDrawable, so the call needs a thread with a
 * Looper, such as the main thread.
 */
package com.lordador;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class AsyncImageLoader2 {
	File cache;
	Context mContext;

	public AsyncImageLoader2(File cache, Context mContext) {
		this.cache = cache;
		this.mContext = mContext;
	}

	public String loadDrawable(final String imageUrl,
			final ImageCallback imageCallback) {

		// A URL with no dot makes lastIndexOf return -1, and substring then throws.
		String imageName = MD5.getMD5(imageUrl)
				+ imageUrl.substring(imageUrl.lastIndexOf("."));
		final File cachedFile = new File(cache, imageName);
		if (cachedFile.exists() && imageUrl.indexOf("oneMenu") == -1) {
			return cachedFile.getAbsolutePath(); // oneMenu 的图片每次重新下载
		}
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((String) message.obj, imageUrl);
			}
		};
		new Thread() {
			public void run() {
				String drawable = getImageURI(imageUrl, cache);
				if (drawable != null) {
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}
		}.start();
		return null;
	}

	public String getImageURI(String path, File cache) {
		try {
			// 缓存文件路径
			File tmpFile = new File(cache, MD5.getMD5(path)
					+ path.substring(path.lastIndexOf(".")));
			URL url;
			if (MainActWeather.pref.indexOf("myqcloud") > 0) {
				try {
					String utf8_path = URLDecoder.decode(path,"GBK");
					path = URLEncoder.encode(utf8_path, "utf-8");
					path = path.replace("%2F", "/");
					path = path.replace("%3A", ":");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			url = new URL(path);

			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(35000);// 连接超时
			con.setRequestProperty("Connection", "close");
			con.setRequestMethod("GET");
			con.setDoInput(true);
			InputStream in = con.getInputStream();
			// Writes straight into the cache file. On a read failure the file is closed and
			// deleted, and the exception is rethrown to the outer catch, which returns null.
			FileOutputStream fout = new FileOutputStream(tmpFile);
			byte[] tmp = new byte[1024 * 20];
			int l = 0;
			try {
				while ((l = in.read(tmp)) != -1) {
					fout.write(tmp, 0, l);
				}
			} catch (Exception e) {
				fout.close();
				in.close();
				con.disconnect();
				tmpFile.delete();
				throw e;
			}
			try {
				fout.close();
				in.close();
				con.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return tmpFile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public interface ImageCallback {
		public void imageLoaded(String drawable, String imageUrl);
	}
}
