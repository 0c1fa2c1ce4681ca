/*
 * Keeps a home-screen weather widget current by pairing a widget provider with a self-rescheduling
 * service. onUpdate starts UpdateService and makes a tap open MainActWeather. Each service start
 * decides whether to fetch, launches a GetWeatherAreaCode worker that reports back through
 * mHandler, and arms an alarm to start itself again 15 seconds later. mHandler turns the received
 * WeatherAll into today's and tomorrow's text and icons and pushes them to every instance of the
 * widget. Static fields carry the fetch schedule and the last success day between service starts
 * within the same process.
 */
package com.lordador;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Random;
import java.util.TreeMap;

public class WeatherWidget extends AppWidgetProvider {
	 private static String todayWeather ;
	 private static String tomorrowWeather ;
	 private static String getWeatherTime;
	 /**
	  * Day (yyyyMMdd) of the last completed widget update; it is set only at the end of mHandler,
	  * so until a fetch succeeds the day stays unmarked and every 15-second tick past the fetch
	  * time fetches again.
	  */
	 private static String todayOK ;
	 /**
	  * False until mHandler receives a forecast with an entry "1"; while it is false, every
	  * service start triggers a fetch regardless of the time.
	  */
	 public static boolean newDone;

	 @Override  
	 public void onUpdate(Context context, AppWidgetManager  appWidgetManager,int[] appWidgetIds)   {  
	 super.onUpdate(context,  appWidgetManager,appWidgetIds);  
	 // From Android O on, this path uses startForegroundService, which obliges the service to call
	 // startForeground soon after it starts.
	 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 
		 context.startForegroundService(new Intent(context,UpdateService.class));  
	 else 
	 context.startService(new Intent(context, UpdateService.class)); 
	 
	 // 点击小部件打开主界面
	 PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActWeather.class), 0);
	 RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.newrelativelayout);
	 // Only the view with this id responds to taps; the same RemoteViews is applied to all the ids
	 // passed in.
	 views.setOnClickPendingIntent(R.id.widget_backgound, pendingIntent);
	 appWidgetManager.updateAppWidget(appWidgetIds, views);
	 }  

	 
	 public static class UpdateService extends Service{ 
		  private boolean willRead = false;
	 
		  Bitmap bmp ;
		  
		  @Override  
		  public void onStart(Intent intent, int startId) {  
			  super.onStart(intent, startId);  
			  // Started with startForegroundService from Android O on, so it must enter the
			  // foreground promptly.
			  MyService.startForeground(UpdateService.this,"可通过:”设置->通知管理“关闭,点击查看天气");
			  
		       // Picks a minute from 0 to 58 for the daily fetch.
		       int randomTime = Math.abs(new Random(  ).nextInt(59));  
		       
		       String randomTimeStr;
		       randomTimeStr = "0" + randomTime;
		       // Zero-pads to two digits: 7 becomes "07" and stays "07", while 42 becomes "042"
		       // and then "42".
		       randomTimeStr = randomTimeStr.substring(randomTimeStr.length()-2);				      		    
		       
		       // The fetch time is chosen once and persisted as HHmm, e.g. "0007" for 00:07, so
		       // later starts keep the same minute after midnight.
		       getWeatherTime = Util.getPreferences(UpdateService.this, "getWeatherTime");
		       if(getWeatherTime == null)
		      {
		    	  getWeatherTime = "00" + randomTimeStr;
		    	  Util.setPreferences(UpdateService.this, "getWeatherTime",getWeatherTime);
		      }	       
		       
		       
		       String todayOKNew = Util.GetCurDatetime("yyyyMMdd");
		       
		       Log.d(Util.TAG, "today :todayOK--" + todayOKNew + ":" + todayOK);
		       
		       if(!todayOKNew.equals(todayOK))
        	{ 
	        		// Times compare as HHmm integers: at 08:15, 815 >= 7, so the fetch is due;
	        		// before 00:07 it waits.
	        		int nowTimeInt = new Integer(Util.GetCurDatetime("HHmm"));
	        		int morningTimeInt = new Integer(getWeatherTime);
	        		
	        		Log.d(Util.TAG, "nowTimeInt" + nowTimeInt + " morningTimeInt:"+ morningTimeInt);
	        		// 1 如果当前时间比设置的时间晚 ，且与上次登录时间不一致 
	        		if(nowTimeInt >= morningTimeInt)
	        		{
	        			willRead = true;
	        			
	        		}
	        		else{
	        			Log.d(Util.TAG, "today getWeather time is not reach");
	        		}
        	}
		       
		       if(willRead || !newDone)
		       {
				   	   // willRead is reset before fetching, so the next start re-evaluates the
				   	   // schedule from scratch.
				   	   willRead = false;
				   	   GetWeatherAreaCode getWeatherAreaCode = new  GetWeatherAreaCode(UpdateService.this,mHandler);    
				       getWeatherAreaCode.start();  
		       }
		       
		      
		       // Every start re-arms the alarm 15 seconds ahead; reusing the same PendingIntent
		       // replaces the pending alarm rather than adding another, so the service keeps
		       // waking itself at that interval.
		       long msecs = 1000*15;
		       long triggerTime = System.currentTimeMillis() + msecs;
		       
		       Intent newIntent = new Intent(this, UpdateService.class);
		       
		       PendingIntent pendingIntent = PendingIntent.getService(this, 0, newIntent, 0);
		        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
		        
		        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);

		        Log.d(Util.TAG, "AlarmManager RTC_WAKEUP");
			  return  ;  
		  } 
		  /**
		   * Created on the service's main thread, so handleMessage runs there; msg.obj must be a
		   * WeatherAll whose weatherMap holds forecast days under keys "1", "2" and "3".
		   */
		  public Handler mHandler = new Handler() {  
			   public void handleMessage(Message msg) {   
				   	Log.d(Util.TAG, "MyService recv " + "  handleMessage");

					AppWidgetManager mAppWidgetManager = 
					        AppWidgetManager.getInstance(UpdateService.this);

				    RemoteViews updateViews = 
				        new RemoteViews(UpdateService.this.getPackageName(), R.layout.newrelativelayout);
		
				    WeatherAll weatherAll = (WeatherAll )msg.obj;    
				    TreeMap weatherMap = weatherAll.weatherMap;
				   
			    	WeatherIndex weatherIndex = weatherAll.weatherIndex;
				    Weather weather1 = (Weather) weatherMap.get("1");
					// Day of month without padding plus 日, e.g. "5日", matched against the start of
					// the entry's date text.
					String day = Util.GetCurDatetime("d");
					day += "日";
					 if (weather1 == null) return ;
						 
					  Log.d(Util.TAG, "day:" + day + " weather1.date:" + weather1.date);
					  newDone = true;
					  
					  int dateIndex =  weather1.date.indexOf(day);	
					  // If entry "1" does not begin with today's day it is not used as today;
					  // entry "2" takes its place, and dateIndex 1 later picks entry "3" as
					  // tomorrow.
					  if( dateIndex  != 0 ){
						  Log.d(Util.TAG, "not  today");
						  weather1 = (Weather) weatherMap.get("2");
						  if (weather1 == null) return ;
						  dateIndex= 1;
						  }
					  else 
						  dateIndex= 0;
					  
					  Log.d(Util.TAG, "in  handle22");
						
						String city = 	Util.getPreferences(UpdateService.this, "city");
					   if(city == null)
						   city = "未设置地区";
					   
					   updateViews.setTextViewText(R.id.area, city);   
					   
					  // Texts of 1 to 29 characters count as normal weather; if the day text fails
					  // this test, the night forecast is drawn in today's main slot instead of the
					  // night slot.
					  boolean weatherStyleNormal = false;

					   if(weather1.dayWeather.length() > 0 && weather1.dayWeather.length() < 30)
				    	{
					   weatherStyleNormal = true;
					   bmp = BitmapFactory.decodeResource(getResources(),Util.getImageInt(weather1.dayWeather,2));
					   updateViews.setImageViewBitmap(R.id.toDayWeatherLogo,bmp);   
				    
					   // Strips the low and high temperature words so only the value text remains.
					   weather1.dayTemperature = weather1.dayTemperature.replace("低温", "");
					   weather1.dayTemperature = weather1.dayTemperature.replace("高温", "");
					   updateViews.setTextViewText(R.id.toDayWeather, "白天:" + weather1.dayWeather + ",温度:" + weather1.dayTemperature);   
				    	}
					   if(weather1.nightWeather.length()>0 && weather1.nightWeather.length() < 30)
				    	{
					    if(weatherStyleNormal) 
					    {
					    	updateViews.setTextViewText(R.id.date, weather1.date + "晚间:");
					    	bmp = BitmapFactory.decodeResource(getResources(),Util.getImageInt(weather1.nightWeather,1));
							updateViews.setImageViewBitmap(R.id.toDayNightWeatherLogo,bmp);   
							   
					    	weather1.nightTemperature = weather1.nightTemperature.replace("低温", "");
							weather1.nightTemperature = weather1.nightTemperature.replace("高温", "");
					    	updateViews.setTextViewText(R.id.toDayNightWeather, weather1.nightWeather + ",温度:" + weather1.nightTemperature);
					    }
					    else
					    {
					    	bmp = BitmapFactory.decodeResource(getResources(),Util.getImageInt(weather1.nightWeather,2));
							updateViews.setImageViewBitmap(R.id.toDayWeatherLogo,bmp);  
							
							weather1.nightTemperature = weather1.nightTemperature.replace("低温", "");
							weather1.nightTemperature = weather1.nightTemperature.replace("高温", "");
						   updateViews.setTextViewText(R.id.toDayWeather, weather1.nightWeather + ",温度:" + weather1.nightTemperature);   
					    }
				    	}
					  
					  // Tomorrow is the entry after whichever one was used as today.
					  weather1 = (Weather) weatherMap.get("2");
			    	  if(dateIndex != 0 )
			    	  {
			    		  weather1 = (Weather) weatherMap.get("3");

			    	  }
			    	  
			    	  if(weather1 != null ) {
					   if(weather1.dayWeather.length()>0 && weather1.dayWeather.length() < 30)
				    	{
					    	updateViews.setTextViewText(R.id.tomorrowDate, weather1.date + "白天:");
					    	bmp = BitmapFactory.decodeResource(getResources(),Util.getImageInt(weather1.dayWeather,0));
							updateViews.setImageViewBitmap(R.id.tomorrowWeatherLogo,bmp);   
							   
							weather1.dayTemperature = weather1.dayTemperature.replace("低温", "");
							weather1.dayTemperature = weather1.dayTemperature.replace("高温", "");

					    	updateViews.setTextViewText(R.id.tomorrowWeather, weather1.dayWeather + ",温度:" + weather1.dayTemperature);
				    	}
					   
					   if(weather1.nightWeather.length() > 0 && weather1.nightWeather.length() < 30)
				    	{

					    	updateViews.setTextViewText(R.id.tomorrowNightDate, weather1.date + "晚间:");
					    	bmp = BitmapFactory.decodeResource(getResources(),Util.getImageInt(weather1.nightWeather,1));
							updateViews.setImageViewBitmap(R.id.tomorrowNightWeatherLogo,bmp);   
							weather1.nightTemperature = weather1.nightTemperature.replace("低温", "");
							weather1.nightTemperature = weather1.nightTemperature.replace("高温", "");

					    	updateViews.setTextViewText(R.id.tomorrowNightWeather, weather1.nightWeather + ",温度:" + weather1.nightTemperature);
				    	}
			    	  }
				    	 
				    // 告知AppWidgetManager更新AppWidget
	    	    	
	    	todayOK = Util.GetCurDatetime("yyyyMMdd");
					    
				    // Updating by ComponentName pushes these views to every placed instance of
				    // this widget.
				    mAppWidgetManager.updateAppWidget( new ComponentName(UpdateService.this, WeatherWidget.class)  , updateViews); 
			   }  
			  };  
		  
		 /**
		  * Returning null means clients cannot bind; the service is driven only by start intents.
		  */
		 @Override    public IBinder onBind(Intent intent) { 
			return null; 
			 }  

	 
	 }
	 }
