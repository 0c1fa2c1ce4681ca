/*
 * Shows a 24-hour forecast for the area saved in preferences. onCreate builds the request URL from
 * the stored page and starts SendDataThread. That thread fetches the page over HTTP GET, decodes
 * the body as GBK and posts one Message to mHandler. On the UI thread, mHandler hides the progress
 * bar and either shows a failure toast or hands the text to analyData. analyData fills
 * stationInfoMap for the list adapter and adds a line chart of temperatures to the list_area
 * layout.
 */
package com.lordador;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

public class Weather24ActLine extends Activity {
	static String TAG="myself";
	
	 public  static Handler fromHandle;
	 ListView passStationiomListview;
	 Weather24Adapter passStationiomListadapter;
	/**
	 * Keyed by the hour's index as a string ("0", "1", ...), which is the form Weather24Adapter
	 * looks items up by; the raw-typed values are Weather24Bean.
	 */
	public  HashMap stationInfoMap=new HashMap(); 
	TextView shift_name_text_view,shift_info_text_view;
	ProgressBar progressBar;
	public String shiftInfo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather24line);
        
        shift_name_text_view=(TextView)findViewById(R.id.shift_name_text_view);
      
        shift_info_text_view=(TextView)findViewById(R.id.shift_info_text_view);
        new DisplayAnzhi(this);
        // Always logs 0 here, because the map is only filled later, when the fetched data reaches
        // analyData.
        Log.d(TAG, "stationInfoMap.size():"+stationInfoMap.size());
        passStationiomListview   =  	(ListView)findViewById(R.id.stationList);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Both this button and the main-menu button below only finish the activity.
        Button btnMenu=(Button)findViewById(R.id.back_to_last);
        btnMenu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        Button btnMainMenu=(Button)findViewById(R.id.main_menu);
        btnMainMenu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
         
        
        
        String page=Util.getPreferences(Weather24ActLine.this, "url");
        // Without a saved area no request is made, so mHandler never runs and the list stays
        // empty.
        if(page==null)
        { Toast.makeText(Weather24ActLine.this, "请先设置地区...", Toast.LENGTH_LONG).show();
        	return;}
        // The stored page name is switched from .shtml to .html and appended to the base URL, so
        // "x.shtml" becomes weather24Url + "x.html".
        page=page.replace("shtml", "html");
            String url=MainActWeather.weather24Url+page;
            Log.d(TAG, url);
            // The fetch runs off the UI thread, and its single result comes back through mHandler.
            new SendDataThread(url,"").start();
            
    }
  
      /**
       * Performs the GET with up to two attempts and always sends exactly one Message: what 1 with
       * the decoded text, or -100 with an error string.
       */
      class SendDataThread extends Thread{
    	    String postStr;
    	    HttpURLConnection con=null;
    	    String url;
    	    public SendDataThread(String url,String postStr){
                this.url =url;
                this.postStr=postStr;

    	    }
    	    public void run(){
    	    	// One Message is reused across attempts, so a later success overwrites the what
    	    	// and obj left by a failed first try.
    	    	Message m=new Message();
    	    	m.what=1;
    	    	 
  				boolean succeeded=false;
  				// up to two attempts; stops after the first successful one
  				int j=2;
  				while(j>0&& (!succeeded)){  				 
  				try {
  					URL url=new URL(this.url);
    				con=(HttpURLConnection)url.openConnection();
	    				con.setRequestMethod("GET");
	    				Log.d(TAG, ""+this.url);
	    				con.setRequestProperty("Connection", "Close");
	    				con.setRequestProperty("Cache-Control", "no-cache");
	    				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	    				Log.d(TAG, "2");
	    				con.setRequestProperty("User-Agent",
		    			"Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Trident/4.0; QQDownload 687; .NET CLR 2.0.50727; .NET CLR 1.1.4322; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
	    				con.setUseCaches(false);
		    			con.connect();       			
	    				InputStream instream= con.getInputStream();
	    				byte[] b=new byte[300];
	    				ByteArrayOutputStream bs=new ByteArrayOutputStream();	    					
	    				int len=1;
	    				// Reads in 300-byte chunks until read returns -1 at end of stream,
	    				// collecting everything before decoding so multi-byte GBK characters are
	    				// not split across chunks.
	    				while( (len=instream.read(b))>0){	
	    					bs.write(b, 0, len);	
	    					Log.d(TAG, "23:"+len);
	    				}    			
	    				
	    				
	    				
	    				String result=new String(bs.toByteArray(),"GBK");
	    				m.obj=result;
	    				m.what=1;
	    					    					
	    				succeeded=true;
    				   
				} catch (Exception e) {
					// The exception text is kept in obj, though the handler's -100 branch shows
					// its own fixed message instead.
					m.obj="请求数据失败，错误信息:"+e;
					 
					Log.d(TAG, "query left error:"+e);
					m.what=-100;
				}
			
				finally{							
					try{
						con.disconnect();
						
					}
					catch(Exception ex)
					{
						
					}
				}
				j--;
				Log.d(TAG, "retry:"+j);
  				}
	    	    // mHandler is created with the activity on the main thread, so handleMessage runs
	    	    // there and may touch views.
	    	    mHandler.sendMessage(m);
    	    }   	
    	    
    	    
    	    
       }
        /**
         * Parses the "jh" array into Weather24Bean entries, lists them and charts their
         * temperatures by hour. A parse error is printed; the hours parsed before it still show.
         */
        void analyData(String data)
    	{
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYSeries   series = new XYSeries("温度");
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(data);
			JSONArray array = jsonObject.getJSONArray("jh") ;
			// With 24 entries the points sit at x = 1..24 and the X axis ends at 25.
			for(int j=0;j<array.length();j++)
			{
			JSONObject jsonObj = array.getJSONObject(j);
			String time=jsonObj.getString("jf");
			String temperature=jsonObj.getString("jb");
			String weather=jsonObj.getString("ja");
			
			Weather24Bean bean=new Weather24Bean();
			bean.time=time;
			bean.temperature=temperature;
			bean.weather=weather;
			// The bean is stored before the temperature is parsed, so a non-numeric jb puts that
			// hour in the list but not on the chart, and ends the loop.
			this.stationInfoMap.put(""+j, bean);
			// the hour's point on the chart, labelled with its hour (time is yyyyMMddHHmm)
			series.add(j + 1, Double.parseDouble(temperature));
			renderer.addXTextLabel(j + 1, time.substring(8, 10) + "点");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Built after parsing, so the list shows the map's final contents without needing
		// notifyDataSetChanged.
		passStationiomListadapter = new Weather24Adapter(this, stationInfoMap);
		passStationiomListview.setAdapter(passStationiomListadapter);
			dataset.addSeries(series);
	        renderer.setXTitle("时间");
	        renderer.setYTitle("温度");
	        renderer.setAxisTitleTextSize(20);
	        renderer.setChartTitle("温度走势图");
	        renderer.setChartTitleTextSize(30);
	        renderer.setLabelsTextSize(18);
	        renderer.setLegendTextSize(20);
	        renderer.setPointSize(10);
	        // The Y axis spans the served temperatures with 2 degrees to spare, and the X axis ends
	        // one past the last hour.
	        renderer.setYAxisMin(series.getMinY() - 2);
	        renderer.setYAxisMax(series.getMaxY() + 2);
	        renderer.setYLabels(10);
	        renderer.setXAxisMax(series.getItemCount() + 1);
	       
	        renderer.setShowGrid(true);
	        // Zero numeric X labels, so only the hour labels added above appear.
	        renderer.setXLabels(0);
	        renderer.setMargins(new int[]{20, 30, 15, 20});
	        XYSeriesRenderer r = new XYSeriesRenderer();
	        r.setColor(Color.BLUE);
	        r.setPointStyle(PointStyle.CIRCLE);
	        r.setFillPoints(true);
	        r.setDisplayChartValues(true);
	         r.setChartValuesSpacing(10);
	         r.setChartValuesTextSize(25);
	         r.setLineWidth(3);
	        // Series renderers pair with series by the order they were added: r draws series.
	        renderer.addSeriesRenderer(r);
	        // The chart view is appended to list_area each time analyData runs; with one response
	        // per onCreate, this happens once.
	        GraphicalView view = ChartFactory.getLineChartView(Weather24ActLine.this,dataset, renderer);
	        view.setBackgroundColor(Color.BLACK);
	        ViewGroup layout = (ViewGroup) findViewById(R.id.list_area);
	        layout.addView(view);
	
	       
    	}
    	private Handler mHandler=new Handler(){
    		
    		public void handleMessage(Message m){
    			try{
    			progressBar.setVisibility(View.GONE); 
    			switch(m.what)
    			{
    			// -100 means both attempts failed, so a fixed toast is shown and no list or chart
    			// is built.
    			case -100:
    				Toast.makeText(Weather24ActLine.this, "查询失败,请检查网络...", Toast.LENGTH_LONG).show();
    				return;
    			}
    			
    		// what 1 carries the GBK-decoded JSON text; any other value only hides the progress
    		// bar.
    		if(m.what==1)
    			{
    			
    		    String data=(String)m.obj;
    		    
    	    	analyData(data);
    			
    			}
    			
    			}catch(Exception ex)
    			{
    				
    			}
    			
    			} 
    	};
    
}
