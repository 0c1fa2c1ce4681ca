/*
 * Binds a shared static list of SPUrl entries to list rows, one row per entry, showing each title
 * and a download button. The list is filled from outside through the static urls field, so every
 * adapter instance reads the same data, and getCount follows its current size. A button click
 * derives a file name from the entry's URL and hands the download to UpdateManager, which shows a
 * progress dialog.
 */
package com.lordador;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MyAppsListAdapter extends BaseAdapter{
	/**
	 * Raw list expected to hold only SPUrl objects; getView casts each element, so anything else
	 * throws ClassCastException.
	 */
	public static ArrayList urls = new ArrayList();
	
	private Context mContext;
	/**
	 * Position to highlight; -1 matches no row, so nothing is highlighted until setSelectItem is
	 * called.
	 */
	private int selectItem = -1;


	public MyAppsListAdapter(Context context) {
		this.mContext = context;
	}
	
	

	
	
	  public void setSelectItem(int selectItem) {  
	        this.selectItem = selectItem;  
	    } 
	  
	
	
	
	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
    public final class ViewHolder{
        public ImageView logoImage;
        public Button downButton;
        public TextView  textviewStationId;
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View convertViews = ((Activity)mContext).getLayoutInflater().inflate(R.layout.my_apps_listitem, null);
		ViewHolder holder=new ViewHolder();
		holder.textviewStationId = (TextView)convertViews.findViewById(R.id.timeTextName);
		holder.downButton = (Button)convertViews.findViewById(R.id.down_btn);	
		SPUrl url = (SPUrl) urls.get(position);
		 
		 holder.textviewStationId.setText(url.title);
		 
		
		  
	        
		
			holder.downButton.setOnClickListener(new DownOnClickListener(mContext,url.title,url.url));
		
		
		
		 if(position == selectItem){  
			 convertViews.setBackgroundColor(Color.CYAN);
	     }
		return convertViews;
	}
	
	
	class DownOnClickListener implements android.view.View.OnClickListener{
		String title;
		String url;
		Context mContext ;
		public DownOnClickListener(Context context,String title,String url){
			this.title = title;
			this.url = url;
			this.mContext = context;
			
		}

		@Override
		public void onClick(View v) {

			try{
				String [] ary = url.split("/");
				// The last path segment becomes the saved name: a URL ending in
				// /weather/Weather.apk saves as Weather.apk.
				String savename =ary[ary.length-1];
				UpdateManager	mUpdateManager = new UpdateManager(mContext,"mydownload",savename,url,"");
		     	 mUpdateManager.showDownloadDialog(title+"下载中,请稍候...");
			}catch(Exception e){
				
				e.printStackTrace();
			}
		}
		
	}
	
}
