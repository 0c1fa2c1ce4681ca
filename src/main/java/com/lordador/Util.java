/*
 * Static helpers for the weather app. They cover timestamped debug logging, dates kept as 14-digit
 * yyyyMMddHHmmss strings, string slicing, multi-process SharedPreferences, one reusable
 * notification, mapping Chinese weather words to drawables, bitmap rounding, dp/sp conversion and
 * a startup integrity guard. checkDebugSign runs the debuggable and tracer checks, which start a
 * polling thread, and then compares the SHA-1 of the signing certificate with two accepted
 * digests, exiting the process if neither matches. showNotification reads the voiceOnOff key
 * through getPreferences, so it shares the preferences_mon8 file written by setPreferences.
 */
package com.lordador;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Debug;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Util {
	public static String TAG = "myself6";
	/**
	 * Controls debug and debug_e: while false those calls log nothing, but showResult logs
	 * whatever the flag is.
	 */
	public static boolean debug = false;

	/**
	 * 日志输出接口
	 * 
	 * @param s
	 */
	public static void debug(String s) {
		if (debug) {
			// Each line is prefixed with the 14-digit local timestamp from GetCurDatetime and a
			// colon, so log order can be matched to wall-clock time.
			Log.d(TAG, GetCurDatetime() + ":" + s);
		}
	}

	public static void showResult(String tag, String s) {
		Log.d(tag, s);
	}

	public static void debug_e(String s) {
		if (debug) {
			Log.e(TAG, GetCurDatetime() + ":" + s);
		}
	}

	/**
	 * Uses the same 24-hour pattern that getDiffMilliseconds parses, so its results can be passed
	 * straight back into that method.
	 */
	public static String GetCurDatetime( ) {
		String fmt = "yyyyMMddHHmmss";
		SimpleDateFormat df = new SimpleDateFormat(fmt);
		return df.format(new Date());
	}

	/**
	 * Returns dateTime1 minus dateTime2 in milliseconds, positive when the first is later; two
	 * strings that differ only by one in the minute field give 60000. If either string fails to
	 * parse, the error is logged and 0 is returned, which looks the same as equal times.
	 */
	public static long getDiffMilliseconds(String dateTime1, String dateTime2) {

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		Date df1;
		Date df2;
		try {
			df1 = format.parse(dateTime1);
			df2 = format.parse(dateTime2);

			long diff = df1.getTime() - df2.getTime();

			return diff;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/** 确定Date是星期几,周一返回1，周天返回7 */
	public static int getWeekDay(long theDateV) {
		Calendar cd = Calendar.getInstance();
		Date theDate = new Date(theDateV);
		cd.setTime(theDate);
		int w = cd.get(Calendar.DAY_OF_WEEK) - 1; // Calendar 中周日为一周的第一天.
		// Calendar reports Sunday as 1, so w is 0 here; remapping it to 7 makes the range 1
		// (Monday) to 7 (Sunday).
		if (w == 0) {
			w = 7;
		}
		return w;
	}

	/** 按指定的格式化字符串格式化日期 */
	public static String FromatDatetime(Date date, String formatChar) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(formatChar);
		String dateStr = dateFormat.format(date);
		return dateStr;
	}

	/** 根据运营商转换url成WapUrl,返回: 实际路由url[0]~X-Online-Host[1] */
	public static String transWapUrl(String url, String operator) {
		String ret = "";
		// Searching from index 10 skips the "//" after the scheme, so pos is the first slash after
		// the host; with no path slash, pos is -1 and the method returns an empty string.
		int pos = url.indexOf("/", 10);
		if (pos > 10) {
			String gw = "10.0.0.172";
			if (operator.indexOf("电信") >= 0) {
				gw = "10.0.0.200";
			}
			String host = url.substring(7, pos);
			String url2 = url.substring(pos + 1);
			url = "http://" + gw + "/" + url2; // 实际路由url
			ret = url + "~" + host; // X-Online-Host
		}
		return ret;
	}

	/**
	 * 取中间
	 * 
	 * @param content
	 * @param pos
	 *            查找起点
	 * @param str
	 * @param str1
	 * @return 求str和str1中间的串，返回：中间串和str1对应的pos
	 */
	public static String[] getMiddleContent(String content, int pos,
			String str, String str1) {
		String s[] = new String[2];
		try {
			// If str or str1 is missing, endPos is -1 and substring throws. The catch then returns
			// "" together with the caller's original pos. On success s[1] is the index where str1
			// starts, so a caller can resume scanning from there.
			int startPos = content.indexOf(str, pos) + str.length();
			// When str is absent, indexOf gives -1, so startPos becomes str.length() - 1, just
			// below str.length(); this test is how a miss is detected. For example, a missing
			// "<a>" gives startPos 2, which is less than 3.
			int endPos = startPos < str.length() ? -1 : content.indexOf(str1, startPos);
			s[0] = content.substring(startPos, endPos);
			s[1] = "" + endPos;
		} catch (Exception e) {
			s[0] = "";
			s[1] = pos + "";
		}
		return s;
	}

	/** 按指定的格式化字符串格式化当前时间 */
	public static String GetCurDatetime(String formatChar) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(formatChar);
		String dateStr = dateFormat.format(new Date());
		return dateStr;
	}

	public static String FormatDatetime(Date dt, String fmt) {
		SimpleDateFormat df = new SimpleDateFormat(fmt);
		return df.format(dt);
	}

	/** 获取应用程序的preferences数据 */
	public static String getPreferences(Context context, String key) {
		// MODE_MULTI_PROCESS makes the file be reread so values written by another process are
		// seen; a missing key yields null.
		SharedPreferences sp = context.getSharedPreferences("preferences_mon8",
				Context.MODE_MULTI_PROCESS);
		String value = sp.getString(key, null);
		if (value == null) {
			return null;
		}
		return value;
	}

	public static void setPreferences(Context context, String key, String value) {
		SharedPreferences update = context.getSharedPreferences(
				"preferences_mon8", Context.MODE_MULTI_PROCESS);
		// 原子操作,需要多进程共享 权限MODE_MULTI_PROCESS
		SharedPreferences.Editor et = update.edit();
		et.putString(key, value);
		// commit writes synchronously on the calling thread, so the value is stored before this
		// method returns.
		et.commit();
	}

	public static void showNotification(String msg, Context context,
			Intent intent) {
		try {
			NotificationManager barmanager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification noti;
			String voiceOnOff = getPreferences(context, "voiceOnOff");
			// An unset voiceOnOff counts as "1"; only the exact value "0" attaches the bundled
			// notice sound.
			if (voiceOnOff == null)
				voiceOnOff = "1";
			Notification.Builder builder = new Notification.Builder(context);
			builder.setSmallIcon(R.drawable.icon)
					.setTicker("点击打开天气播报员")
					.setContentTitle("点击打开天气播报员").setContentText(msg)
					.setWhen(System.currentTimeMillis());
			try {
				if (voiceOnOff.equals("0"))
					builder.setSound(Uri.parse("android.resource://"
							+ context.getPackageName() + "/" + R.raw.notice));
			} catch (Exception e) {
				e.printStackTrace();
			}

			debug("builder.setSound(null),voiceOnOff:" + voiceOnOff);
			// Request code 0 with flags 0 means that if an equivalent PendingIntent already
			// exists, it is reused and its extras are not replaced by this intent's.
			builder.setContentIntent(PendingIntent.getActivity(context, 0,
					intent, 0));
			noti = builder.build();

			try {
				// The sound is set again on the built Notification's field as well as on the
				// builder, and each attempt has its own try, so a failure in one does not stop the
				// other.
				if (voiceOnOff.equals("0")) {
					noti.sound = Uri.parse("android.resource://"
							+ context.getPackageName() + "/" + R.raw.notice);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The fixed id 1235 makes each call replace the previous notification instead of
			// stacking; cancelNotification removes it by the same id.
			barmanager.notify(1235, noti);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void cancelNotification(Context context) {
		try {
			NotificationManager barmanager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			barmanager.cancel(1235);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a weather description to a drawable: sty 0 picks the plain set, 1 the _wan set and 2
	 * the _big set. Any other sty, or no matching keyword, gives R.drawable.other. Tests run in
	 * order and the first hit wins, so 雨夹雪 and 雷阵雨 are checked before plain 雨 and 雪; for example
	 * "雷阵雨转多云" returns leizhenyu, not cloudy.
	 */
	public static int getImageInt(String weather, int sty) {
		if (sty == 0) {
			if (weather.indexOf("雾") >= 0)
				return R.drawable.wu;
			if (weather.indexOf("沙尘") >= 0)
				return R.drawable.shachen;
			if (weather.indexOf("雨夹雪") >= 0)
				return R.drawable.yujiaxue;
			if (weather.indexOf("雷阵雨") >= 0)
				return R.drawable.leizhenyu;
			if (weather.indexOf("雨") >= 0)
				return R.drawable.xiaoyu;
			if (weather.indexOf("雪") >= 0)
				return R.drawable.xue;
			if (weather.indexOf("阴") >= 0)
				return R.drawable.ying;
			if (weather.indexOf("多云") >= 0)
				return R.drawable.cloudy;
			if (weather.indexOf("晴") >= 0)
				return R.drawable.qing;
		}
		if (sty == 1) {
			if (weather.indexOf("雾") >= 0)
				return R.drawable.wu_wan;
			if (weather.indexOf("沙尘") >= 0)
				return R.drawable.shachenbao_wan;
			if (weather.indexOf("雨夹雪") >= 0)
				return R.drawable.yujiaxue_wan;
			if (weather.indexOf("雷阵雨") >= 0)
				return R.drawable.leizhenyu_wan;
			if (weather.indexOf("雨") >= 0)
				return R.drawable.xiaoyu_wan;
			if (weather.indexOf("雪") >= 0)
				return R.drawable.xue_wan;
			if (weather.indexOf("阴") >= 0)
				return R.drawable.ying_wan;
			if (weather.indexOf("多云") >= 0)
				return R.drawable.cloudy_wan;
			if (weather.indexOf("晴") >= 0)
				return R.drawable.qing_wan;
		}
		if (sty == 2) {
			if (weather.indexOf("雾") >= 0)
				return R.drawable.wu_big;
			if (weather.indexOf("沙尘") >= 0)
				return R.drawable.shachenbao_big;
			if (weather.indexOf("雨夹雪") >= 0)
				return R.drawable.yujiaxue_big;
			if (weather.indexOf("雷阵雨") >= 0)
				return R.drawable.leizhenyu_big;
			if (weather.indexOf("雨") >= 0)
				return R.drawable.xiaoyu_big;
			if (weather.indexOf("雪") >= 0)
				return R.drawable.xue_big;
			if (weather.indexOf("阴") >= 0)
				return R.drawable.ying_big;
			if (weather.indexOf("多云") >= 0)
				return R.drawable.cloudy_big;
			if (weather.indexOf("晴") >= 0)
				return R.drawable.qing_big;
		}
		return R.drawable.other;
	}

	/**
	 * 把字符串按格式转换成日期
	 */
	public static final Date getDate(String date, String fmt) {
		// Any parse failure returns null instead of throwing, so callers must check the result.
		Date retDate = null;
		SimpleDateFormat fm = new SimpleDateFormat(fmt);
		try {
			retDate = fm.parse(date);
		} catch (Exception e) {
			retDate = null;
		}
		return retDate;
	}

	/** 日期计算,day:要加的天数 */
	public static String DatetimeAdd(String dt, int day) {
		// Adds whole days as 86,400,000 ms each, so day=3 adds 259,200,000 ms and a negative day
		// subtracts. The long cast before multiplying keeps large day counts from overflowing int.
		// An unparseable dt makes getDate return null, and then d.getTime() throws.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date d = getDate(dt, "yyyy-MM-dd");
		long dd = d.getTime();
		long mDay = (long) day * 24 * 60 * 60 * 1000; // 要加的天数和毫秒数
		d = new Date(dd + mDay);
		String str = dateFormat.format(d);
		return str;
	}

	/**
	 * Returns the external storage root only when its state is MEDIA_MOUNTED; otherwise, or if the
	 * query throws a RuntimeException, it returns null.
	 */
	public static String getSDPath() {
		try {
			File sdDir = null;
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
			if (sdCardExist) {
				sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
			}
			return sdDir == null ? null : sdDir.toString();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 显示一个msg提示 */
	public static void showMsg(Context mContext, String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	public static void test1(Context mContext, String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Scales the source on each axis separately to outWidth x outHeight through the shader's local
	 * matrix, so the aspect ratio is not kept; a 200x100 source drawn to 100x100 uses scales 0.5
	 * and 1.0. The image fills a rounded rect inset by strokeWidth on each side, and any border is
	 * stroked on that same rect. Null input returns null, and any exception returns the original
	 * bitmap unscaled.
	 */
	public static Bitmap getRoundBitmapByShader(Bitmap bitmap, int outWidth,
			int outHeight, int radius, int strokeWidth, String strokeColor) {
		if (bitmap == null) {
			return null;
		}
		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			float widthScale = outWidth * 1f / width;
			float heightScale = outHeight * 1f / height;

			Matrix matrix = new Matrix();
			matrix.setScale(widthScale, heightScale);
			Bitmap output = Bitmap.createBitmap(outWidth, outHeight,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			BitmapShader mBitmapShader = new BitmapShader(bitmap,
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			mBitmapShader.setLocalMatrix(matrix);
			paint.setShader(mBitmapShader);

			final RectF rectF = new RectF(strokeWidth, strokeWidth, outWidth
					- strokeWidth, outHeight - strokeWidth);

			canvas.drawRoundRect(rectF, radius, radius, paint);

			// 描边
			if (strokeWidth > 0) {
				final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				// strokeColor is parsed only when strokeWidth > 0; a string Color.parseColor
				// rejects lands in the catch, so the input bitmap is returned.
				strokePaint.setColor(Color.parseColor(strokeColor));
				strokePaint.setStyle(Paint.Style.STROKE);
				strokePaint.setStrokeWidth(strokeWidth);
				canvas.drawRoundRect(rectF, radius, radius, strokePaint);
			}

			return output;
		} catch (Exception e) {
			e.printStackTrace();
			return bitmap;
		}
	}

	/**
	 * Checks both strings for each keyword in a fixed priority: sand, snow, thunderstorm, rain,
	 * fog, overcast, cloudy, sunny; a hit in either string wins. Unlike getImageInt, snow comes
	 * before rain, so 雨夹雪 gives xue, and no match falls back to ying rather than other.
	 */
	public static int getWeatherLogo(String Cond, String weatherAlt) {
		if ((Cond.indexOf("沙尘") >= 0) || (weatherAlt.indexOf("沙尘") >= 0))
		{
			return R.drawable.shachen;
		} else if ((Cond.indexOf("雪") >= 0) || (weatherAlt.indexOf("雪") >= 0)) {
			return R.drawable.xue;
		} else if ((Cond.indexOf("雷阵雨") >= 0)
				|| (weatherAlt.indexOf("雷阵雨") >= 0)) {
			return R.drawable.leizhenyu;
		} else if ((Cond.indexOf("雨") >= 0) || (weatherAlt.indexOf("雨") >= 0)) {
			return R.drawable.xiaoyu;
		} else if ((Cond.indexOf("雾") >= 0) || (weatherAlt.indexOf("雾") >= 0)) {
			return R.drawable.wu;
		} else if ((Cond.indexOf("阴") >= 0) || (weatherAlt.indexOf("阴") >= 0)) {
			return R.drawable.ying;
		} else if ((Cond.indexOf("多云") >= 0) || (weatherAlt.indexOf("多云") >= 0)) {
			return R.drawable.cloudy;
		} else if ((Cond.indexOf("晴") >= 0) || (weatherAlt.indexOf("晴") >= 0)) {
			return R.drawable.qing;
		} else {
			return R.drawable.ying;
		}
	}

	public static int dip2px(Context mContext, float dipValue) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel for non-negative input; 11dp at
		// density 1.5 gives 16.5 + 0.5 = 17.
		return (int) (dipValue * scale + 0.5f);
	}

	public static void popWindows(final Activity activity) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		String msg = "隐私及权限说明:\n同意弹出后台界面和浮窗权限才能在定时候弹出界面"
				+ "\n马上为您打开设置界面,请允许所有申请的权限。\n";
		dialog.setMessage(msg);
		dialog.setTitle("授权");
		// Agreeing opens the system overlay-permission screen for this package through a package:
		// URI; declining only dismisses the dialog.
		dialog.setPositiveButton("同意", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					Intent intent = new Intent(
							Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
					intent.setData(Uri.parse("package:"
							+ activity.getPackageName()));
					activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		dialog.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.create().show();
	}

	public static boolean isDebuggable(Context context) {
        boolean debuggable = false;  
  
        try {  
              
            ApplicationInfo appinfo = context.getApplicationInfo();  
              
            // Reads FLAG_DEBUGGABLE from the installed application's flags; if that read throws,
            // the result is false.
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));  
        } catch (Exception e) {  
        	  return false;
        }  
        return debuggable;  
    }
    
    public static boolean checkSign(Context context, String sign) {  
        try {  
        	// Hashes only the first signing certificate with SHA-1 and turns it into 40 lowercase
        	// hex characters with no separators, each byte zero-padded, so byte 0x0A becomes "0a".
        	// Returns true only on an exact match with sign; any exception, including a missing
        	// signature array, yields false.
        	PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = pi.signatures;  
            Signature sig = signs[0];  
            MessageDigest digest = MessageDigest.getInstance("SHA1");  
            digest.update(sig.toByteArray());  
            StringBuilder sb = new StringBuilder();  
            byte[] output = digest.digest(); 
            for (int i = 0; i < output.length; i++) {  
                String temp = Integer.toHexString(output[i] & 0xFF)  
                        .toLowerCase(Locale.US);  
                if (temp.length() == 1) {  
                    sb.append("0");  
                }  
                sb.append(temp).append("");  
            }  
            String retVal = sb.toString();  
            if(retVal.equals(sign)){
            	return true;
            }
        } catch (Exception e) {  
        } 
        return false;
    }  
    
    public static void checkDebuggableInNotDebugModel(final Context context) {
        // A debuggable build exits at once. Otherwise a thread named SafeGuardThread checks every
        // 600 ms for an attached Java debugger or a nonzero TracerPid and exits when either is
        // found; one more tracer check then runs right away on the calling thread.
        if(isDebuggable(context)) {
            Toast.makeText(context, "isDebuggable", Toast.LENGTH_SHORT).show();
            System.exit(0);
        }

	        new Thread(new Runnable() {
	            public void run() {
	                // The loop has no exit condition, so each call to this method leaves one more
	                // polling thread running for the life of the process.
	                while (true) {
	                	try {
		                    Thread.sleep(600);
		                    if (Debug.isDebuggerConnected()) {
		                    	Toast.makeText(context, "已被动态调试", Toast.LENGTH_SHORT).show();;
		                    	System.exit(0);
		                    	Process.killProcess(Process.myPid());
		                    }
		                    if (isUnderTraced()) {
		                    	Toast.makeText(context, "已被动态调试", Toast.LENGTH_SHORT).show();
		                    	System.exit(0);
		                    	Process.killProcess(Process.myPid());
		                    }
	                	}
	                	catch (Exception e)
	                	{
		                    e.printStackTrace();
	                	}
	                }
	            }
	        }, "SafeGuardThread").start();
	        
            if(isUnderTraced()) {
            	Toast.makeText(context, "已被动态调试", Toast.LENGTH_SHORT).show();
            	System.exit(0);
            }
    }
    
    private static boolean isUnderTraced() {
    	// Reads this process's status file from procfs; its TracerPid line holds the pid of a
    	// tracing process, or 0 when there is none.
    	String fileName = String.format(Locale.US, "/proc/%d/status", Process.myPid());
        File status = new File(fileName);
        try {
            BufferedReader in = new BufferedReader(new FileReader(status));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.contains("TracerPid")) {
                    String[] tmp = line.split(":");
                    // Only a line that splits into exactly two parts on ':' is parsed, and a
                    // nonzero value means the process is traced. Read or parse errors yield false.
                    if (tmp != null && tmp.length == 2) {
                        if (Integer.parseInt(tmp[1].trim()) != 0) return true;
                    }
                }
            }
            in.close();
            return false;
        } catch (Exception e) {
        	e.printStackTrace();
            return false;
        }
	}
    
    /** 检测签名，作为主要函数来调用的 */
    public static void checkDebugSign(Activity activity) {
    		// 反动态调试
    		checkDebuggableInNotDebugModel(activity);
    		// The two digests are accepted in the alternative, so either signing certificate
    		// passes; with neither, the activity is finished and the process exits.
    		boolean ok = false;
    		if (checkSign(activity, "d8f46c9e249db078773c23e55e3c832e7137f042"))
    			ok = true;
    		if (checkSign(activity, "b06503fbb19932b5f3a572a8a9b5cede6dde2c2a"))
    			ok = true;
            if( !ok ) {  
                Toast.makeText(activity, "checkSign error!", Toast.LENGTH_SHORT).show();  
                activity.finish();  
                System.exit(0);
            }  
			
		
    }
    
    /** 检查要 localActivity是否是栈顶 */
    public static boolean isTopActivity(Activity localActivity, String nextActivity){
    	List<ActivityManager.RunningTaskInfo> tasks = null;
    	ActivityManager.RunningTaskInfo tInfo = null;
        // Looks only at the single task returned by getRunningTasks(1). The result is true when
        // that task's top component is in this package and its class name equals nextActivity,
        // which must be fully qualified; an empty or null list gives false.
        tasks = ((ActivityManager) localActivity.getSystemService(
        		Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        if(null != tasks && !tasks.isEmpty())	
        	tInfo = tasks.get(0);

        boolean ret = false;
        
        if(tInfo != null)
        {
        	ComponentName topActivity = tInfo.topActivity;
        	if(topActivity.getPackageName().equals(localActivity.getPackageName()) &&
                    topActivity.getClassName().equals(nextActivity))
        		ret = true;
        }
        
		return ret;
    }
      
    
    private boolean isForeground(Context context) { // 判断当前程序运行后台还是前台 
	ActivityManager am = (ActivityManager) context
	         .getSystemService(Context.ACTIVITY_SERVICE);
	List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
	if (list != null && !list.isEmpty()) {
	    // Matches only a process named exactly as the package with IMPORTANCE_FOREGROUND;
	    // processes with a suffixed name do not match.
	    for (ActivityManager.RunningAppProcessInfo procInfo : list) {
	        if (procInfo.processName.equals(context.getPackageName())
	                && procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	            return true; // 是前台
	        }
	    }
			}
			return false;
    }

    private static DisplayMetrics getDisplayMetrics(Context c) {
        if (c == null) return null;
        Resources res = c.getResources();
        return res == null ? null : res.getDisplayMetrics();
    }
    public static int getScreenDp(Context c) {
        DisplayMetrics metrics = getDisplayMetrics(c);
        if (metrics == null) return 0;
        // Screen width in dp, rounded; 1080 px at density 3.0 gives 360. A null context or null
        // resources give 0.
        return Math.round(metrics.widthPixels / metrics.density);
    }
    
	public static void LogTest(Context context,String s)
	{
	}

    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font-size setting, so the result follows it; rounding
        // works as in dip2px.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
    

}
