/*
 * Shows a list of downloadable apps, first from a cached or built-in list and then from a server
 * reply. Entries are lines of the form title,path joined by \r\n; displayMore parses them into
 * SPUrl entries whose URL is the server prefix plus the path, caches the raw text and swaps them
 * into the adapter's shared static list. getMoreInfo starts a background GET whose reply returns
 * through mHandler as message 102 and goes to displayMore.
 */
package com.lordador;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

public class MyAppsPage extends ListActivity {
	 ArrayList urls = new ArrayList();
 MyAppsListAdapter adapter;
 String  pref = "http://www.apps.example:8080/";
	@Override	
public void onCreate(	Bundle savedInstanceState){
	super.onCreate(savedInstanceState);
	setContentView(R.layout.my_appps_page);
	// The prefix must be set before displayMore runs, since every parsed entry's URL is built from
	// it.
	pref = getPref();
	String s = "手机位置跟踪（查历史轨迹版）"+","+"/gps/GpsLocation.apk"+"\r\n";
	s += "手机位置跟踪（短信查询版本）"+","+"/trace/Trace.apk"+"\r\n";
	s += "全国火车票实时查询"+","+"/TrainQuery/TrainQuery.apk"+"\r\n";
	s += "吹风车，测试肺活量"+","+"/windmill/Windmill.apk"+"\r\n";
	s += "嘴巴写短信(声音变文字)"+","+"/isr/ISR_SMS.apk"+"\r\n";
	s += "读短信(短信文字变成声音)"+","+"/voice_sms/VoiceSmsCall.apk"+"\r\n";
	s += "定时语音报天气"+","+"/weather/Weather.apk"+"\r\n";
	 String s3 = Util.getPreferences(this, "more_info");
	 if(s3==null){
		 s3 = s;
	 }
	 
	 
	 
	 displayMore(s3);
	 
	 getMoreInfo();
	
	 Button btn_back = (Button) findViewById(R.id.back_to_last);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
}
private String	 getPref(){
	
	String serverPref = MainActWeather.pref;
	if(serverPref ==null){
		serverPref = "http://www.apps.example:8080/";
	}
		

	Util.setPreferences(this,"myquery_pref",serverPref);
	return serverPref;
}
public String getMoreInfo(){
	 
	 try{
		 String app_name = this.getString(R.string.app_name);
		 String full_url = pref + "/gps/more/more.jsp";
		 String sendtext = "app_name="+app_name;
		 new Version.SendDataThread2(full_url,"GET",sendtext,mHandler,102).start();
	 }catch(Exception e){}
	
	return "";
}
public void displayMore(String s){
	try{
			

			 String strs[] = s.split("\r\n");
			 
			 
			 
			 
			if(strs==null){
				return ;
			} 
			 ArrayList parsed = new ArrayList();
			 for(int i = 0;i<strs.length;i++){

				 String[] ary = strs[i].split(",");

				 // A line without a comma makes ary[1] throw; the catch below then skips caching
				 // and updating, so the previously shown list stays.
				 SPUrl url =  new SPUrl(ary[0],pref+ary[1]);

				 parsed.add(url);


			 }
			Util.setPreferences(this,"more_info",s);

			 MyAppsListAdapter.urls.clear();
			 MyAppsListAdapter.urls.addAll(parsed);
			if (adapter == null) {
				adapter = new MyAppsListAdapter(this);
				setListAdapter(adapter);
			}
				adapter.notifyDataSetChanged();
 
		 
		
		
	}
	
	catch(Exception e)
	{ 
		e.printStackTrace();
	}
}
	/**
	 * Created on the thread that builds the activity, so replies are handled on the UI thread
	 * where the adapter is updated.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				if(msg.what == 102){
				
				String strresult=(String)msg.obj;
	
				Log.d("myself",strresult);
				displayMore(strresult);
				}
				
				}
				catch (Exception e) {
				
					
				}
			}
				
	};
	
	
	

	
}
