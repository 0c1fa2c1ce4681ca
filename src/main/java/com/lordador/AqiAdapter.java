/*
 * Turns the activity's reading map into list rows, looking each row up by the string key of its
 * position, so the map keys must run "0" to n-1. Each row takes an icon and wording from the aqi
 * band and shows the station name, update time and the real-time and 24-hour pollutant values. Row
 * views are reused through a ViewHolder kept in the view's tag.
 */
package com.lordador;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class AqiAdapter extends BaseAdapter {
	String TAG = "myself";
	
	Context mContext;

	private int selectItem = -1;
	/**
	 * The same map object the activity fills; the activity builds a new adapter after each parse.
	 */
	HashMap<String, BeanAqi> passStationInfoMap;
	
	public AqiAdapter(Context myContext, HashMap<String, BeanAqi> passStationInfoMap) {
		this.passStationInfoMap = passStationInfoMap;
		mContext = myContext;
	}
	
	@Override
	public int getCount() {
		// A null map yields zero rows.
		int count = 0;
		if(passStationInfoMap == null){
			count = 0;
		}else{
			count = passStationInfoMap.size();
		}
		Log.d(TAG,"passStationInfoMap.size:"+count);
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no entry has this position's key.
		return passStationInfoMap.get(""+position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	public final class ViewHolder
	{
		public TextView textviewInfo1;
		public TextView textviewInfo2;
		public TextView textviewInfo3;
		public ImageView logoImage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		try {

			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				// mContext must be an Activity for this cast to succeed.
				convertView = ((Activity) mContext).getLayoutInflater()
						.inflate(R.layout.aqi_listitem, null);
				
				holder = new ViewHolder();
				holder.textviewInfo1 = (TextView) convertView
						.findViewById(R.id.textviewInfo1);
				holder.textviewInfo2 = (TextView) convertView
						.findViewById(R.id.textviewInfo2);
				holder.textviewInfo3 = (TextView) convertView
						.findViewById(R.id.textviewInfo3);
				holder.logoImage = (ImageView) convertView
						.findViewById(R.id.weather_type_logo);

				convertView.setTag(holder);
			}

			BeanAqi bean = passStationInfoMap.get(""+position);
			// Bands are ≤50, 50–100, 100–150, 150–200, 200–300 and >300, upper bounds inclusive;
			// e.g. aqi 120 takes the third band. Only the first band omits the primary pollutant.
			double value = new Double(bean.aqi);
			String valueStr = "";
			if(value<=50){
				valueStr = "优秀 指数:"+bean.aqi;
				holder.logoImage.setImageResource(R.drawable.aqi_lvse_rank);
			}else if(value >50 && value <=100){
				valueStr = "良好 指数:"+bean.aqi+" 首污:"+bean.primary_pollutant;
				holder.logoImage.setImageResource(R.drawable.aqi_huangse_rank);
			}else if(value >100 && value <=150){
				valueStr = "轻度污染 指数:"+bean.aqi+" 首污:"+bean.primary_pollutant;
				holder.logoImage.setImageResource(R.drawable.aqi_chengse_rank);
			}else if(value >150 && value <=200){
				valueStr = "中度污染 指数:"+bean.aqi+" 首污:"+bean.primary_pollutant;
				holder.logoImage.setImageResource(R.drawable.aqi_hongse_rank);
			}else if(value >200 && value <=300){
				valueStr = "重度污染 指数:"+bean.aqi+" 首污:"+bean.primary_pollutant;
				holder.logoImage.setImageResource(R.drawable.aqi_zise_rank);
			}else if(value>300){
				valueStr = "严重污染 指数:"+bean.aqi+" 首污:"+bean.primary_pollutant;
				holder.logoImage.setImageResource(R.drawable.aqi_hehongse_rank);
			}
			
			// Replaces "T" with a space and removes "Z" so the timestamp reads as date and time.
			String timeStr = bean.time_point.replace("T", " ").replace("Z", "");
			String updateTimeStr ="  更新于:"+timeStr;
			
			// In the first band the update time moves to its own line.
			if(valueStr.indexOf("优秀") >= 0){
				updateTimeStr ="  \n更新时间:"+timeStr;

			}
			
			holder.textviewInfo1.setText(bean.position_name+" "+valueStr+updateTimeStr );
			holder.textviewInfo2.setText("实时值  PM2.5:"+bean.pm2_5+" PM10:"+bean.pm10+" CO:"+bean.co+" NO2:"+bean.no2+" SO2:"+bean.so2);
			holder.textviewInfo3.setText("24小时  PM2.5:"+bean.pm2_5_24h+" PM10:"+bean.pm10_24h+" CO:"+bean.co_24h+" NO2:"+bean.no2_24h+" SO2:"+bean.so2_24h);
			
			
			
		} catch (RuntimeException e) {

			e.printStackTrace();
		}


		return convertView;
	}
	
	
}
