/*
 * Feeds the 24-hour list. getCount and getItem read the map shared by Weather24ActLine, keyed by
 * position as a string. getView binds each Weather24Bean into a recycled row held by a ViewHolder,
 * turning the weather code into a name through weatherNameCode before setting the text and logo.
 * getView also shortens the bean's stored time in place on first display.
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

public class Weather24Adapter extends BaseAdapter {
	public final class ViewHolder { 
		public TextView  textviewTime;
		public TextView textviewWeather;
		public TextView textviewTempture;
		public ImageView logoImage;
    } 
	/**
	 * Assigned, not copied, from the activity; keys must run "0".."n-1" so that every position
	 * within getCount maps to an entry.
	 */
	HashMap passStationInfoMap;
	String TAG="myself";
	Context mContext;
	private int selectItem = -1;
	public  Weather24Adapter(Context mContext,HashMap passStationInfoMap)
   {
			this.passStationInfoMap=passStationInfoMap;			
			this.mContext=mContext;
			// Runs after the field initializer at the declaration below, since Java initializes
			// fields before the constructor body. Codes are two-digit strings, so "ja" must match
			// exactly, e.g. "01" and not "1".
			weatherNameCode.put("00", "晴");
			weatherNameCode.put("01", "多云");
			weatherNameCode.put("02", "阴");
			weatherNameCode.put("03", "阵雨");
			weatherNameCode.put("04", "雷阵雨");
			weatherNameCode.put("05", "雷阵雨伴有冰雹");
			weatherNameCode.put("06", "雨夹雪");
			weatherNameCode.put("07", "小雨");
			weatherNameCode.put("08", "中雨");
			weatherNameCode.put("09", "大雨");
			weatherNameCode.put("10", "暴雨");
			weatherNameCode.put("11", "大暴雨");
			weatherNameCode.put("12", "特大暴雨");
			weatherNameCode.put("13", "阵雪");
			weatherNameCode.put("14", "小雪");
			weatherNameCode.put("15", "中雪");
			weatherNameCode.put("16", "大雪");
			weatherNameCode.put("17", "暴雪");
			weatherNameCode.put("18", "雾");
			weatherNameCode.put("19", "冻雨");
			weatherNameCode.put("20", "沙尘暴");
			weatherNameCode.put("21", "小雨到中雨");
			weatherNameCode.put("22", "中雨到大雨");

			weatherNameCode.put("23", "大雨到暴雨");
			weatherNameCode.put("24", "暴雨到大暴雨");
			weatherNameCode.put("25", "大暴雨到特大暴雨");
			weatherNameCode.put("26", "小雪到中雪");

			weatherNameCode.put("27", "中雪到大雪");
			weatherNameCode.put("28", "大雪到暴雪");

			weatherNameCode.put("29", "浮尘");
			weatherNameCode.put("30", "扬沙");
			weatherNameCode.put("31", "强沙尘暴");
			weatherNameCode.put("53", "霾");

		}
	 
	 
	@Override
	public int getCount() {
		// A null map gives an empty list rather than an exception.
		int count=(passStationInfoMap==null?0:passStationInfoMap.size());
		Log.d(TAG, "passStationInfoMap.size:"+count);
		return count;
	 
	}
	HashMap<String, String> weatherNameCode=new HashMap<String, String>();
	
	@Override
	public Object getItem(int position) {
		
		return passStationInfoMap.get(""+position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder = null; 
		if(convertView!=null)
		{
				holder = (ViewHolder) convertView.getTag();
		}		
		else{
			// mContext must be an Activity for this cast; Weather24ActLine passes itself.
			LayoutInflater inflater =((Activity)this.mContext).getLayoutInflater();
			 convertView = inflater.inflate(R.layout.weather24_listitem,null);
			 	
			   holder = new ViewHolder();  
			 	holder.textviewTime=(TextView)convertView.findViewById(R.id.textviewTime);
			 	// Set once per inflated row, and recycled rows keep the underline.
			 	holder.textviewTime.getPaint().setUnderlineText(true);
			 	holder.logoImage=(ImageView)convertView.findViewById(R.id.weather_type_logo);
			 	holder.textviewWeather=(TextView)convertView.findViewById(R.id.textviewWeather);
			 	holder.textviewTempture=(TextView)convertView.findViewById(R.id.textviewTempture);
			 
			    convertView.setTag(holder); 
		}	
		
		
		try {
			Weather24Bean bean=(Weather24Bean)passStationInfoMap.get(""+position);
			// A code missing from the table gives " null", since string concatenation turns null
			// into "null".
			String wt=" "+weatherNameCode.get(bean.weather);
			// Rewrites the bean itself: a 12-character time with hour digits 14 becomes "14点".
			// Later calls skip this step because the shortened value is under 12 characters.
			if(bean.time.length()>=12)
			{
				String shortTime=bean.time.substring(8, 10);
				bean.time=shortTime+"点";
			}
			holder.textviewTime.setText(""+bean.time);
			 	// A separate try, so a failure setting the weather, temperature or logo still
			 	// leaves the time shown.
			 	try { 
					holder.textviewWeather.setText(wt);
					holder.textviewTempture.setText(""+bean.temperature);
					int newLogo=Util.getWeatherLogo(wt, wt);
					holder.logoImage.setImageResource(newLogo);
		  
				} catch (Exception e) {
					e.printStackTrace();
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
		
	}

}
