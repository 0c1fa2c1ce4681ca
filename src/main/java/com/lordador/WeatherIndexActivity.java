/*
 * Lists the values of a WeatherIndex passed in the Intent extra "data" through
 * WeatherIndexAdapter2, and records the tapped row in the adapter. The object is read in onCreate
 * before the adapter is built, so the launching Intent must carry extras; a null from getExtras()
 * would throw. Both buttons close the screen.
 */
package com.lordador;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WeatherIndexActivity extends Activity {
	
	private static final int SHARE_MENU = 0;
	private static final int FILTER_MENU = 1;
	private static final int CLIPBOARD_MENU = 2;
	

	static String TAG="myself";
	
	 public  static Handler fromHandle;
	 ListView passStationiomListview;
	 WeatherIndexAdapter2 passStationiomListadapter;
	public  WeatherIndex weatherIndex=null; 
	TextView shift_name_text_view,shift_info_text_view;
	ProgressBar progressBar;
	public String shiftInfo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_index);
        
        shift_name_text_view=(TextView)findViewById(R.id.shift_name_text_view);
        shift_info_text_view=(TextView)findViewById(R.id.shift_info_text_view);
       
        // A launch whose extras lack "data" leaves weatherIndex null for the adapter.
        weatherIndex=(WeatherIndex)this.getIntent().getExtras().get("data");
        new DisplayAnzhi(this);
        passStationiomListview   =  	(ListView)findViewById(R.id.stationList);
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
     
      	 passStationiomListadapter=new WeatherIndexAdapter2(WeatherIndexActivity.this,weatherIndex);
    	 passStationiomListview.setAdapter(passStationiomListadapter); 
    	 passStationiomListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
    				// The adapter keeps the selected position, and notifyDataSetInvalidated makes
    				// the list redraw its rows so the change can show.
    				passStationiomListadapter.setSelectItem(position);
    				passStationiomListadapter.notifyDataSetInvalidated();
    			}
    		
    	        });
    	 
    	 passStationiomListview=(ListView)findViewById(R.id.stationList);
    	 
    	
    	 // Requests scale_translate as the enter animation and my_alpha_action as the exit
    	 // animation for this screen's transition.
    	 this.overridePendingTransition(R.anim.scale_translate,  
                 R.anim.my_alpha_action);
            
    }
    
}
