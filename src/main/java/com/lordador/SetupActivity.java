/*
 * Runs a settings list for two daily weather broadcasts, a morning one and a night one, and for
 * the announcer voice, all stored as preference strings. onCreate first writes any missing
 * defaults, then copies the stored values into fields, then calls refresh. refresh re-arms both
 * daily alarms from preferences and rebuilds the list adapter. Row clicks open time pickers, a
 * voice chooser, a permission screen, a brand guide page or a popup. Each edit is written to
 * preferences before refresh runs, so the alarms always follow the saved times.
 */
package com.lordador;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class SetupActivity extends ListActivity {
    /**
     * Static handler owned outside this class; the voice chooser sends it preview messages with
     * what=3, and only when it is non-null.
     */
    public static Handler fromHandle;
    AppsListAdapter adapter2;
	SimpleAdapter adapter;
	CheckBox cbPhone;
	CheckBox cbSms;
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	Calendar dateAndTimeEnd = Calendar.getInstance(Locale.CHINA);
	/**
	 * Switches hold "1" for on and "0" for off; times are "HH:mm"; onCreate replaces all of these
	 * with the stored values.
	 */
	String morningOnOff="1",nightOnOff="1",voiceOnOff="1";
	String morningTime="07:30",nightTime="19:00";
	String monOnOff="1",tuesOnOff="1",wedOnOff="1",thurOnOff="1",
			 friOnOff="1",satOnOff="1",sunOnOff="1";
	String voiceFlag="0";
	/**
	 * Holds the voice index picked in the open dialog; it is saved only when the user confirms.
	 */
	String voiceFlagTemp="0";
	/**
	 * Re-arms the night and morning broadcasts from the times held in the fields, not from
	 * preferences.
	 */
	public void onDestory() {
		super.onDestroy();
		Log.d(Util.TAG, "setupACt onDestory");
		setAlarmTimeWeather(this.getApplicationContext(), "android.alarm.demo.weather2",true,this.nightTime);
		setAlarmTimeWeather(this.getApplicationContext(), "android.alarm.demo.weather1",true,this.morningTime);
		Util.showMsg(this, "setupACt onDestory");
	}
	/**
	 * Writes a default only for a key whose stored value is null, so user choices survive and
	 * repeat calls change nothing.
	 */
	public static void setDefaultValue(Context context) {
		String morningOnOff=Util.getPreferences(context, "morningOnOff");
		String nightOnOff=Util.getPreferences(context, "nightOnOff");
		String morningTime=Util.getPreferences(context, "morningTime");
		String nightTime=Util.getPreferences(context, "nightTime");
		
		String monOnOff=Util.getPreferences(context, "monOnOff");
		String tuesOnOff=Util.getPreferences(context, "tuesOnOff");
		String wedOnOff=Util.getPreferences(context, "wedOnOff");
		String thurOnOff=Util.getPreferences(context, "thurOnOff");
		String friOnOff=Util.getPreferences(context, "friOnOff");
		String satOnOff=Util.getPreferences(context, "satOnOff");
		String sunOnOff=Util.getPreferences(context, "sunOnOff");
		String voiceOnOff=Util.getPreferences(context, "voiceOnOff");
		String voiceFlag=Util.getPreferences(context, "voiceFlag");
		
		if (monOnOff==null)     Util.setPreferences(context, "monOnOff", "1");
		if (tuesOnOff==null)     Util.setPreferences(context, "tuesOnOff", "1");
		if (wedOnOff==null)     Util.setPreferences(context, "wedOnOff", "1");
		if (thurOnOff==null)     Util.setPreferences(context, "thurOnOff", "1");
		if (friOnOff==null)     Util.setPreferences(context, "friOnOff", "1");
		if (satOnOff==null)     Util.setPreferences(context, "satOnOff", "1");
		if (sunOnOff==null)     Util.setPreferences(context, "sunOnOff", "1");
		if (voiceOnOff==null)     Util.setPreferences(context, "voiceOnOff", "1");
		
		if (morningOnOff==null)     Util.setPreferences(context, "morningOnOff", "1");
		if (nightOnOff==null)     Util.setPreferences(context, "nightOnOff", "1");
		if (voiceFlag==null)     Util.setPreferences(context, "voiceFlag", "0");
		// nextInt(59) gives 0 to 58; prefixing "0" and keeping the last two characters pads to two
		// digits, e.g. 7 gives "07" and "08:07", while 23 gives "023" and "23". Both default times
		// share this one minute.
		int rndTime = new Random().nextInt(59);
		String rndStr="0"+rndTime;
		rndStr= rndStr.substring(rndStr.length()-2);
		if (morningTime==null)     Util.setPreferences(context, "morningTime", "08:" +rndStr);
		if (nightTime==null)     Util.setPreferences(context, "nightTime", "19:" +rndStr);

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    final android.content.res.Resources res = getResources();    
	    Drawable mainback = res.getDrawable(R.drawable.row);
	    getWindow().setBackgroundDrawable(mainback);
	    // Defaults must exist before the reads below; otherwise the fields could be null when
	    // times are parsed or alarms are set.
	    setDefaultValue(this.getApplicationContext());
	    morningOnOff=Util.getPreferences(this, "morningOnOff");
		nightOnOff=Util.getPreferences(this, "nightOnOff");
		morningTime=Util.getPreferences(this, "morningTime");
		nightTime=Util.getPreferences(this, "nightTime");

		monOnOff=Util.getPreferences(this, "monOnOff");
		tuesOnOff=Util.getPreferences(this, "tuesOnOff");
		wedOnOff=Util.getPreferences(this, "wedOnOff");
		thurOnOff=Util.getPreferences(this, "thurOnOff");
		friOnOff=Util.getPreferences(this, "friOnOff");
		satOnOff=Util.getPreferences(this, "satOnOff");
		sunOnOff=Util.getPreferences(this, "sunOnOff");
		voiceOnOff=Util.getPreferences(this, "voiceOnOff");
		voiceFlag=Util.getPreferences(this, "voiceFlag");

		refresh();
		overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
	}

	/**
	 * registerClock reads the times from preferences, not from these fields, so callers must save
	 * first. A new adapter is built so that the rows show the changed values.
	 */
	private void refresh() {
		registerClock(getApplicationContext());
		adapter2 = new AppsListAdapter(this);
		setListAdapter(adapter2);
	}

	/**
	 * Positions follow the adapter's row order; positions not handled here do nothing.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {

		Date dt=null;
		if (position == 2) {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			try{
				// Parsing "HH:mm" yields a date on the epoch day; only its hour and minute are
				// used to seed the picker.
				dt = sdf.parse(this.morningTime);
			}catch (Exception ee){;}
			dateAndTime.setTime(dt);
			Dialog dpd=new TimePickerDialog(this,android.R.style.Theme_Holo_Light,morningTimeListener,dateAndTime.get(Calendar.HOUR_OF_DAY),dateAndTime.get(Calendar.MINUTE),true);
			dpd.show();
		}
		if (position == 3) {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			try{
				dt = sdf.parse(this.nightTime);
			}catch (Exception ee){;}
			dateAndTimeEnd.setTime(dt);
			Dialog dpd=new TimePickerDialog(this,android.R.style.Theme_Holo_Light,nightTimeListener,dateAndTimeEnd.get(Calendar.HOUR_OF_DAY),dateAndTimeEnd.get(Calendar.MINUTE),true);
			dpd.show();
		}

		if (position == 6) {// choose the announcer voice
			AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle("设置发言人");

			// Reads the saved index rather than the field; a null or non-numeric value falls back
			// to 0. The temp value is seeded with it, so confirming without a new pick keeps the
			// current voice.
			String oldValue=Util.getPreferences(this, "voiceFlag");
			int oldValueInt=0;
			try{
				if (oldValue==null) Log.d("myself", "oldValue is null");
				oldValueInt=new Integer(oldValue);
			}catch (Exception e0){Log.d("myself", ""+e0);}
			voiceFlagTemp=""+oldValueInt;
			builder.setSingleChoiceItems(R.array.voiceFlag, oldValueInt, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Each tap previews the voice by sending its name plus a sample sentence to
					// fromHandle.
					voiceFlagTemp=""+which;
					try {
						String voiceFlagAlert= MainActWeather.transVoiceName(which);
						Message m=new Message();m.what=3;
						m.obj=voiceFlagAlert+",帅哥美女,今天出去玩是一个好主意";
						if (fromHandle!=null) fromHandle.sendMessage(m);
					}catch (Exception e){e.printStackTrace();}
				}
			});

			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Only the positive button saves; cancelling leaves the stored voice
					// unchanged.
					Util.setPreferences(SetupActivity.this, "voiceFlag", voiceFlagTemp);
					refresh();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			AlertDialog ad = builder.create();
			ad.show();
		}

		if (position == 7) {// open the permission settings
			OpenPermission.showPermission(this,"马上为您打开设置界面,请'允许'所有申请的权限,才能定时播报",MainActWeather.type);
		}

		if (position ==8){// open the brand-specific background setup guide
			String brand="";
			try{
				// Lower-cases the device brand and matches it by substring against a fixed list,
				// with the first match winning; an unlisted brand opens nothing.
				String deviceBrand=Build.BRAND;deviceBrand=deviceBrand.toLowerCase();
				if (deviceBrand.indexOf("xiaomi")>=0) brand="xiaomi";	else if(deviceBrand.indexOf("samsung")>=0) brand="samsung";
				else if(deviceBrand.indexOf("oppo")>=0) brand="oppo";	else if(deviceBrand.indexOf("vivo")>=0) brand="vivo";
				else if(deviceBrand.indexOf("meizu")>=0) brand="meizu";	else if(deviceBrand.indexOf("huawei")>=0) brand="huawei";
				else brand="";
				if (brand.length()>0){
					// The guide page URL is the shared prefix plus a path segment for the matched
					// brand.
					String url= MainActWeather.pref+"/weather/background/"+brand+"/";
					Intent intent = new Intent(this, HotelFlightInfo.class);
					intent.putExtra("url",url);
					Bundle bundle = new Bundle();
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}catch (Exception e){e.printStackTrace();}
		}
		if (position ==9){
			Util.popWindows(this);
		}
	}

	TimePickerDialog.OnTimeSetListener morningTimeListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
			String hour,minute;
			// Pads each part to two digits, e.g. 7 and 5 become "07:05". The value is saved before
			// refresh so the alarm is re-armed at the new time.
			hour="0"+hourOfDay;hour=hour.substring(hour.length()-2);
			minute="0"+minuteOfHour;minute=minute.substring(minute.length()-2);
			morningTime=hour+":"+minute;
			Util.setPreferences(SetupActivity.this, "morningTime", morningTime);
			refresh();

		}
	};
	
	TimePickerDialog.OnTimeSetListener nightTimeListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
			String hour,minute;
			hour="0"+hourOfDay;hour=hour.substring(hour.length()-2);
			minute="0"+minuteOfHour;minute=minute.substring(minute.length()-2);
			nightTime=hour+":"+minute;
			Util.setPreferences(SetupActivity.this, "nightTime", nightTime);
			refresh();
		}
	};

	/**
	 * Cancels any pending broadcast for this action and schedules a new one. Request code 0 with
	 * FLAG_CANCEL_CURRENT keeps a single pending intent per action string.
	 */
	public static void setAlarmTimeWeather(Context context,String action,boolean isRepeat, String myTime) {
		try {
			cancelAlarmTimeWeather(context,action);
			AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(action);
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_CANCEL_CURRENT);
			int h=0,m=0;
			Date date = new java.util.Date();
			// myTime must be "H:mm" style; a malformed value throws, the exception is printed, and
			// no alarm is set.
			h=new Integer(myTime.split(":")[0]).intValue();
			m=new Integer(myTime.split(":")[1]).intValue();
			String ssh=""+h,ssm=""+m;
			if (h<10) ssh="0"+h;
			if (m<10) ssm="0"+m;
			String alarmTime=ssh+":"+ssm;
			// The alarm starts today at h:m:00 local time; a time already past moves to the same
			// time tomorrow.
			date.setHours(h);date.setMinutes(m);date.setSeconds(0);

			long now=new Date().getTime();
			long alarmTimeMills=date.getTime();
			// a time already passed today fires tomorrow
			if (alarmTimeMills<now){
				Util.debug("alarmTimeMills < now");
				// At 20:10, a time of "19:30" is moved to 19:30 tomorrow.
				alarmTimeMills+=AlarmManager.INTERVAL_DAY;
			}
			// For a one-shot alarm the call depends on the API level: exact while idle on 23 and
			// up, exact on 19 and up, otherwise plain set. The repeating case uses setRepeating
			// with a one-day interval.
			if (isRepeat==false){
				if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)	alarmMgr .setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTimeMills, pi);
				else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)	alarmMgr .setExact(AlarmManager.RTC_WAKEUP, alarmTimeMills, pi);
				else alarmMgr .set(AlarmManager.RTC_WAKEUP, alarmTimeMills, pi);
			}else{
				// repeat once a day
				alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, alarmTimeMills,AlarmManager.INTERVAL_DAY, pi);
			}
		}catch (Exception e){e.printStackTrace();}
		Log.d(Util.TAG, action+"--"+myTime);
	}
	/**
	 * Builds an equal broadcast intent for the action so that cancel matches the pending intent
	 * created by setAlarmTimeWeather.
	 */
	public static void cancelAlarmTimeWeather(Context context,String action) {
		try {
			AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(action);
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_CANCEL_CURRENT);
			Date date = new java.util.Date();
			date.setYear(2300);
			alarmMgr.cancel(pi);
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Turns comma-separated day flags, Monday first, into a label. The first enabled day gets the
	 * full prefix and later ones get a comma plus one character, e.g. "0,1,1,0,0,0,0" gives
	 * "周二,三". If no flag is "1", the result is empty, and entries past the seventh add nothing.
	 */
	public static String transWeekStr(String w){
		String weekStr="";
		boolean comma=false;
		String flags[]=w.split(",");
		try{
			for (int i=0;i<flags.length;i++){
				if (flags[i].equals("1")){
					String tmp="";
					if (i==0) {tmp= "周一"; comma=true;}
					if (i==1) {
						if (comma==true) tmp=",二";
						else {tmp= "周二"; comma=true;}
					}
					if (i==2) {
						if (comma==true) tmp=",三";
						else {tmp= "周三"; comma=true;}
					}
					if (i==3) {
						if (comma==true) tmp=",四";
						else {tmp= "周四"; comma=true;}
					}
					if (i==4) {
						if (comma==true) tmp=",五";
						else {tmp= "周五"; comma=true;}
					}
					if (i==5) {
						if (comma==true) tmp=",六";
						else {tmp= "周六"; comma=true;}
					}
					if (i==6) {
						if (comma==true) tmp=",日";
						else {tmp= "周日"; comma=true;}
					}
					weekStr+=tmp;
				}
			}
		}catch (Exception e){e.printStackTrace();}
		return weekStr;
	}
	/**
	 * Fills any missing time with a random one, then arms weather1 for morning and weather2 for
	 * night. nextInt(45) gives 0 to 44; a value above 15 picks 07, otherwise 08, e.g. 30 gives
	 * "07:30", 9 gives "08:09", and night becomes "20:09".
	 */
	public static void registerClock(Context context){
		String morningTime=Util.getPreferences(context, "morningTime");
		String nightTime=Util.getPreferences(context, "nightTime");
		int rndTime=new Random().nextInt(45);
		if (rndTime<0) rndTime=0;
		String rndStr="0"+rndTime;rndStr= rndStr.substring(rndStr.length()-2);
		if (morningTime ==null){
			if (rndTime>15) morningTime="07:"+rndStr;
			else morningTime="08:"+rndStr;
			Log.d(Util.TAG,"rndTime:"+rndTime);
			Util.setPreferences(context, "morningTime", morningTime);
		}
		if (nightTime ==null){
			nightTime="20:"+rndStr;
			Util.setPreferences(context, "nightTime", nightTime);
		}
		SetupActivity.setAlarmTimeWeather(context, "android.alarm.demo.weather1",true,morningTime);
		SetupActivity.setAlarmTimeWeather(context, "android.alarm.demo.weather2",true,nightTime);
	}
}
