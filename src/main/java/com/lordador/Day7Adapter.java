/*
 * Adapts a map of Weather entries, keyed by the decimal strings "1", "2" and so on, into list
 * rows, plus one extra final row. getCount reports the map size plus one. getView renders each
 * position below the map size as a text summary and icon for the entry at key position+1. The last
 * position builds a temperature chart from every usable entry and places it in the row.
 */
package com.lordador;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.TreeMap;

import org.achartengine.GraphicalView;
import org.achartengine.chartdemo.demo.chart.TemperatureChart;

public class Day7Adapter extends BaseAdapter {
	String TAG="myself";
	/**
	 * Raw map whose keys must be the 1-based positions as strings; values are cast to Weather
	 * wherever they are read.
	 */
	HashMap passStationInfoMap;
	Context mContext;
	public Day7Adapter(Context context,HashMap m){
		passStationInfoMap=m;
		mContext=context;
	}
	@Override
	public int getCount() {
		// A null map gives zero rows; otherwise there is one row per entry plus the chart row, so
		// 7 entries give 8 rows.
		int size=0;
		if(passStationInfoMap==null)size=0;
		else size=passStationInfoMap.size()+1;
		Log.d(TAG, "passStationInfoMap.size:"+size);
		return size;
	}
	@Override
	public Object getItem(int position) {
		// The item is the boxed position itself, not the Weather entry.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	public final class ViewHolder {
		public TextView textviewStationId;
		public TextView textviewStationName;
		public ImageView logoImage;
		public ViewGroup weatherInfo;
		public ViewGroup curView;
	}
	private int selectItem = -1;
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, replacing the passed convertView; mContext must be
		// an Activity or this cast throws.
		LayoutInflater mInflater = ((Activity)mContext).getLayoutInflater();
		convertView = mInflater.inflate(R.layout.query_shift_listitem, null);
		ViewHolder holder=new ViewHolder();
		holder.textviewStationId=(TextView)convertView.findViewById(R.id.textviewStationId);
		holder.textviewStationName=(TextView)convertView.findViewById(R.id.textviewStationName);
		holder.logoImage=(ImageView)convertView.findViewById(R.id.weather_type_logo);
		holder.weatherInfo=(ViewGroup) convertView.findViewById(R.id.weather_info);
		holder.curView=(ViewGroup) convertView.findViewById(R.id.cu_area);
		convertView.setTag(holder);   
		
		// Position 0 reads key "1", position size-1 reads key "size"; each of those keys must be
		// present, since a null entry would fail on pi.date.
		if(position<passStationInfoMap.size()){
			Weather pi=(Weather)passStationInfoMap.get(position+1+"");
			String displayId=pi.date+""; 
			displayId+=","+pi.chinaDate; 
			String dayInfo="";
			Log.e("myself", position+"----"+holder);
			holder.textviewStationId.setText(displayId+"  ");
			// A dayWeather of 30 or more characters leaves dayInfo empty, so the row shows only
			// the date line and the icon.
			if(pi.dayWeather.length()<30){ 
				dayInfo+="天气:"+pi.dayWeather;
				// With no daytime temperature only the night value is shown, labelled as the
				// minimum.
				if(pi.dayTemperature.length()>0){
					dayInfo+="  温度:"+pi.dayTemperature+"至"+pi.nightTemperature;
				}
				else{
					dayInfo+=" 最低温度:"+pi.nightTemperature;
				}
				dayInfo+="  \n风向:";
				// One direction is shown when day and night match or night is empty; otherwise it
				// reads day, then the "转" marker, then night.
				if(pi.nightWindOrient.equals(pi.dayWindOrient) || pi.nightWindOrient.length()==0){
					dayInfo+=pi.dayWindOrient;
				}
				else if(pi.nightWindOrient.length()>0){
					dayInfo+=pi.dayWindOrient+"转"+pi.nightWindOrient;
				}
				dayInfo+="  风力:"+pi.dayWindStrong;
			}
			int logo=Util.getWeatherLogo(pi.dayWeather, pi.nightWeather);
			holder.logoImage.setImageResource(logo);
			// For the first row only: when entry "2" has the same chinaDate as entry "1", the
			// row's texts are blanked and the icon is forced to the cloudy drawable.
			if(position==0){
				Weather pi2=(Weather)passStationInfoMap.get(position+2+"");
				if(pi2!=null && pi2.chinaDate.equals(pi.chinaDate)){
					dayInfo="";
					holder.textviewStationId.setText(dayInfo);
					holder.logoImage.setImageResource(R.drawable.cloudy);
					dayInfo="";
				}
			}
			holder.textviewStationName.setText(dayInfo);
			
			holder.curView.setVisibility(View.GONE);
		}
		else{ 
			//叠加 温度曲线
			TreeMap<Integer, String> dataMap = new TreeMap<Integer, String>();
			// Each value stored is "date,high,low" under its 1-based index, after the unit sign,
			// the high/low labels and spaces are removed; entries that are missing or left empty
			// are skipped, and any exception stops the loop but keeps what was already collected.
			try{
				for(int i=0;i<passStationInfoMap.size();i++){
					Weather pi=(Weather)passStationInfoMap.get((i+1)+"");
					if(pi==null){
						continue;
					}	
					String highTemperature=pi.dayTemperature;
					String lowTemperature=pi.nightTemperature;
					String xLabel=pi.date+"";
					highTemperature=highTemperature.replace("℃", "");
					lowTemperature=lowTemperature.replace("℃", "");
					highTemperature=highTemperature.replace("高温", "");
					lowTemperature=lowTemperature.replace("低温", "");
					highTemperature=highTemperature.replace(" ", "");
					lowTemperature=lowTemperature.replace(" ", "");
					if(highTemperature.length()<1 || lowTemperature.length()<1){
						continue;
					}
					dataMap.put(i+1, xLabel+","+highTemperature+","+lowTemperature);
					Log.d("myself",(i+1)+","+xLabel+","+highTemperature+","+lowTemperature);
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			holder.weatherInfo.setVisibility(View.GONE);
			holder.curView.setVisibility(View.VISIBLE);
			// The chart is drawn from whatever dataMap holds, which may be empty.
			GraphicalView gv=new TemperatureChart(dataMap).executeView(mContext);
			holder.curView.addView(gv);
		}
		return convertView;
	}
}
