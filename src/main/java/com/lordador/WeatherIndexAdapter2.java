package com.lordador;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class WeatherIndexAdapter2 extends BaseAdapter {
	/**
	 * Shared with the caller; the cold and shine values are rewritten in place during display.
	 */
	WeatherIndex weatherIndex;
	String TAG = "myself";
	 
	private int selectItem = -1;
	
 
	/**
	 * Must be an Activity; getView casts it to reach the layout inflater.
	 */
	Context mContext;
	
	public WeatherIndexAdapter2(Context c, WeatherIndex weatherIndex){
		this.weatherIndex = weatherIndex;		
		mContext = c;
	}
	public int getCount() {
		// Nine rows give internal indices 2..10, matching the branches below; the last row is the
		// shine value.
		return 9;
	}

	public Object getItem(int position) {
		String text = "  ";
		// For example, position 5 becomes 7, the car-wash branch, whereas the 18-row adapter maps
		// 7 to the hair index.
		position = position +2;
		
		if(position == 2){
			//中暑（感冒）
			if(weatherIndex.coldIndex.length()>120)
				weatherIndex.coldIndex = "";
			text = "中暑（感冒）指数:" + weatherIndex.coldIndex;
		}
		else if(position == 3){
			//// 紫外线指数  ultravioletIndex
			text = "紫外线指数:" + weatherIndex.ultravioletIndex;;
		}
		else if(position == 4){
		//给出相应的着装建议
			text = "穿衣指数:" + weatherIndex.clothesIndex;;
		}
		else if(position == 5){
			//comfortIndex
			//指出全身的舒适程度
			text = "舒适度指数:" + weatherIndex.comfortIndex;
		}
		else if(position == 6){
			//makeupIndex
			text = "化妆指数："+ weatherIndex.makeupIndex;
		}		
		else if(position == 7){
			//洗车指数： 
			text = "洗车指数：" + weatherIndex.washCarIndex;
		}		
		else if(position == 8){
			//旅游指数： 
			text = "旅游指数："+weatherIndex.tourIndex;
		}		
		else if(position == 9){
			//运动指数： 
			text = "运动指数："+weatherIndex.sportIndex;
		}		
		else if(position == 10){
			//太阳镜指数： shineIndex
			text = "太阳镜指数："+weatherIndex.shineIndex;
		}
		
		
		
		// Positions outside 0..8 return the two-space default.
		return   text;
	}
	
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public final class ViewHolder{
		public ImageView logoImage;
		public TextView textviewStationId;	
		public TextView textviewStationName;	
	}
	
	public View getView(int position, View convertView, ViewGroup parent)      
    {
 
		ViewHolder holder;
		// Reuses the holder stored as the recycled row's tag; otherwise inflates a new row without
		// a parent and tags it.
		if(convertView != null)
    		holder=(ViewHolder)convertView.getTag();
    	else
    	{
        	convertView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.weather_index_listitem, null);        	
        	
    		holder=new ViewHolder();
    		
    		holder.textviewStationId=(TextView)convertView.findViewById(R.id.textviewStationId);
    		holder.textviewStationName=(TextView)convertView.findViewById(R.id.textviewStationName);
    		
    		holder.logoImage=(ImageView)convertView.findViewById(R.id.weather_type_logo);
    		
    		convertView.setTag(holder);
    	}
    	
    	// Each branch sets icon, label and value together, so a recycled row's old icon is
    	// replaced.
    	int curIndex = position+2;
		String value = "";
    	String label = "  ";

			if(curIndex == 2){
				//中暑（感冒）
				if(weatherIndex.coldIndex.length()>120)
					weatherIndex.coldIndex = "";
				value=weatherIndex.coldIndex;
				holder.logoImage.setImageResource(R.drawable.zs1);	

				label = "中暑（感冒）指数:";
			}
			else if(curIndex == 3){
				value=weatherIndex.ultravioletIndex;
				holder.logoImage.setImageResource(R.drawable.zwx1);
				label = "紫外线指数:";
			}
			else if(curIndex == 4){
				value=weatherIndex.clothesIndex;
				holder.logoImage.setImageResource(R.drawable.cy1);
				label = "穿衣指数:";
			}
			else if(curIndex == 5){
				//comfortIndex
				value=weatherIndex.comfortIndex;
				holder.logoImage.setImageResource(R.drawable.ss1);
				label = "舒适度指数:";
			}		
			else if(curIndex == 6){
				//makeupIndex
				value=weatherIndex.makeupIndex;
				holder.logoImage.setImageResource(R.drawable.hz1);
				label = "化妆指数：";
			}
			else if(curIndex == 7){
				//洗车指数： 
				value= weatherIndex.washCarIndex ;
				holder.logoImage.setImageResource(R.drawable.xc1);	

				label = "洗车指数：";
			}
			else if(curIndex == 8){
				//旅游指数： 
				value=weatherIndex.tourIndex;
				holder.logoImage.setImageResource(R.drawable.ly1);
				
				label = "旅游指数：";
			}
			else if(curIndex == 9){
				//运动指数： 
				value=weatherIndex.sportIndex;
				holder.logoImage.setImageResource(R.drawable.yd1);
				
				label = "运动指数：";
			}	
			else if(curIndex == 10){
				//太阳镜指数： shineIndex
				if(weatherIndex.shineIndex!=null)
					weatherIndex.shineIndex = weatherIndex.shineIndex.replace("    ", "");
				// Four-space runs are removed from the shine value in place before display, so
				// later getItem calls see the trimmed text.
				value=weatherIndex.shineIndex;
				holder.logoImage.setImageResource(R.drawable.ls1);		

				label = "太阳镜指数：";
			}
			

			holder.textviewStationId.setText(label);    		 
			holder.textviewStationName.setText(value);   		 
    	
    	//奇偶行都使用透明背景
        
		if (position % 2 == 0) { 
			convertView.setBackgroundColor(Color.TRANSPARENT);               
		}     
		else  {          
			
			convertView.setBackgroundColor(Color.TRANSPARENT);        
		}     
		
	return convertView;
	}

 
}
