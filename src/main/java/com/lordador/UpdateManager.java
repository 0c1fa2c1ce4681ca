/*
 * Downloads one URL into a file on external storage while a dialog shows percent progress, then
 * opens the file with a view intent. showDownloadDialog builds the dialog and starts a worker
 * thread. That thread reads the stream, checks cancelled between reads, and posts progress and the
 * outcome to the main looper through handler. A cancelled or failed download deletes the partial
 * file, and a failure also shows a toast.
 */
package com.lordador;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file into dirName/fileName on external storage behind a progress dialog, then
 * opens it.
 */
public class UpdateManager {
	Context mContext;
	String dirName;
	String fileName;
	String url;
	/**
	 * Set by the dialog's cancel button on the main thread and read by the download loop before
	 * each read.
	 */
	boolean cancelled = false;
	AlertDialog dialog;
	ProgressBar progressBar;
	/**
	 * Bound to the main looper, so posts from the download thread update views on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, String dirName, String fileName, String url, String unused) {
		this.mContext = context;
		this.dirName = dirName;
		this.fileName = fileName;
		this.url = url;
	}

	public void showDownloadDialog(String title) {
		progressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		dialog = new AlertDialog.Builder(mContext).setTitle(title).setView(progressBar)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						cancelled = true;
					}
				}).create();
		dialog.show();
		new Thread() {
			public void run() {
				download();
			}
		}.start();
	}

	void download() {
		File file = new File(new File(Environment.getExternalStorageDirectory(), dirName), fileName);
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(40000);
			// getContentLength gives -1 when the server sends no length, and percent then stays 0.
			int length = con.getContentLength();
			InputStream in = con.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int count = 0;
			int n;
			while (!cancelled && (n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				count += n;
				// For example, 51200 of 204800 bytes gives 25.
				final int percent = length > 0 ? count * 100 / length : 0;
				handler.post(new Runnable() {
					public void run() {
						progressBar.setProgress(percent);
					}
				});
			}
			out.close();
			in.close();
			con.disconnect();
			// On cancel the button has already closed the dialog, so only the partial file is
			// removed.
			if (cancelled) {
				file.delete();
				return;
			}
			handler.post(new Runnable() {
				public void run() {
					dialog.dismiss();
					open(file);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			handler.post(new Runnable() {
				public void run() {
					dialog.dismiss();
					Toast.makeText(mContext, "下载失败,请检查网络后重试", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	void open(File file) {
		// Files ending in .apk get the package-archive type so the installer takes them, and
		// anything else is offered to any viewer. If no activity starts, the path is shown in a
		// toast instead.
		String type = file.getName().toLowerCase().endsWith(".apk") ? "application/vnd.android.package-archive" : "*/*";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(mContext, "已下载到:" + file.getPath(), Toast.LENGTH_LONG).show();
		}
	}
}
