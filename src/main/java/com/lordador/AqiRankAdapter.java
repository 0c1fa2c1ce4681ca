/*
 * Binds a map of BeanAqi keyed "0", "1", … to list rows. Each row shows the rank and area, the AQI
 * text, a color icon for its AQI band, and a value text view whose width shrinks as the AQI nears
 * the static maxAqi. getCount uses the map size, while getItem and getView look up the position as
 * a string key, so the keys must run contiguously from "0". maxAqi is static and set by the
 * activity before binding, so every instance shares one scale.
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

public class AqiRankAdapter extends BaseAdapter {
	String TAG = "myself";
	int screenWidth = 480;// 当前手机屏幕宽度
	/**
	 * If this is 0, aqiRatio becomes Infinity, or NaN for an AQI of 0. The computed width is then
	 * clamped up to 50.
	 */
	public static int maxAqi=100;
	HashMap<String, BeanAqi> passStationInfoMap;
	Context mContext = null;
	private int selectItem = -1;// 默认选中项
	public AqiRankAdapter(Context context,
			HashMap<String, BeanAqi> passStationInfoMap,
			int screenWidth) {
		this.passStationInfoMap = passStationInfoMap;
		this.mContext = context;
		this.screenWidth = screenWidth;
	}

	@Override
	public int getCount() { 
		// A null map yields an empty list.
		int count=passStationInfoMap==null? 0:passStationInfoMap.size();
		Log.d(TAG, "passStationInfoMap.size:" + count);
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no entry has this position as its key.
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
		if (convertView != null) {
			try {
				// A tag that is not a ViewHolder throws ClassCastException, and the recycled view
				// is returned unchanged.
				holder = (ViewHolder) convertView.getTag();
			} catch (RuntimeException ex) {
				ex.printStackTrace();
				return convertView;
			}
		} else {
			try {
				// The context must be an Activity for this cast to succeed. Inflating with a null
				// parent skips the parent's layout params.
				convertView = ((Activity) mContext).getLayoutInflater().inflate(
						R.layout.aqi_rank_listitem , null);

				holder = new ViewHolder();
				holder.textviewInfo1 = (TextView) convertView
						.findViewById(R.id.textviewInfo1);
				holder.textviewInfo2 = (TextView) convertView
						.findViewById(R.id.textviewInfo2);
				holder.logoImage=(ImageView) convertView.findViewById(R.id.weather_type_logo);

				convertView.setTag(holder);
			} catch (RuntimeException ex) {
				ex.printStackTrace();
				return convertView;
			}
		}
		try {
			// A missing key gives a null bean. The exception is caught, and a recycled row keeps
			// its previous content.
			BeanAqi bean = passStationInfoMap.get(""+position);
			holder.textviewInfo1.setText((position+1)+"."+bean.area );
			holder.textviewInfo2.setText(bean.aqi);
					int imgId=0;
					double aqiVal=new Double(bean.aqi).doubleValue();
                    if(aqiVal<=50) { 
                        imgId=R.drawable.aqi_lvse_rank ;
                    }else if(aqiVal>50 && aqiVal<=100) { 
                        imgId=R.drawable.aqi_huangse_rank;
                    }else if(aqiVal>100 && aqiVal<=150) { 
                        imgId=R.drawable.aqi_chengse_rank ;
                    }else if(aqiVal>150 && aqiVal<=200) { 
                        imgId=R.drawable.aqi_hongse_rank ;
                    }else if(aqiVal>200 && aqiVal<=300) { 
                        imgId=R.drawable.aqi_zise_rank ;
                    }else if(aqiVal>300 ) { 
                        imgId=R.drawable.aqi_hehongse_rank ;
                    }else { 
                    	// Every comparison above is false only for NaN, which new Double accepts
                    	// from the text "NaN".
                    	imgId=R.drawable.aqi_lvse ;
                    }
                    double aqiRatio=aqiVal/maxAqi;
                	int txtWidth1=holder.textviewInfo1.getWidth();
                	int txtWidth2=holder.textviewInfo2.getWidth();
                	ViewGroup.LayoutParams params=holder.textviewInfo2.getLayoutParams();
                	// 指数越大，数值文本越窄，条形越长
                	int textWidth=(int)((screenWidth-50)*(1-aqiRatio));
                	if(textWidth<50){
                		textWidth=50;
                	}
                	if(textWidth>(screenWidth-50-80)){
                		// Example: AQI 10 with maxAqi 200 gives 430*0.95 = 408. That is above 350,
                		// so the width becomes 480-170 = 310.
                		textWidth=screenWidth-50-40-80;
                	}
                	Util.debug("textWidth:"+textWidth);
                	holder.logoImage.setImageResource(imgId);
                	params.width=textWidth;
            		holder.textviewInfo2.setLayoutParams(params);
            		holder.textviewInfo2.invalidate();

		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Stored as the row view's tag so recycled rows reuse these lookups instead of calling
	 * findViewById again.
	 */
	public final class ViewHolder {
		public TextView textviewInfo1;
		public TextView textviewInfo2;
		public ImageView logoImage;
	}
}
