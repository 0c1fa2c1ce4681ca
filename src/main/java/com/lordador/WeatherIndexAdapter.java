package com.lordador;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Lists 18 weather index rows. Row position p maps to index slot p+2, so slots run from 2 to 19.
 */
public class WeatherIndexAdapter extends BaseAdapter {
	WeatherIndex weatherIndex;
	String TAG = "myself";
	 
	private int selectItem = -1;
	
 
	Context mContext;
	
	public WeatherIndexAdapter(Context c, WeatherIndex weatherIndex){
		this.weatherIndex = weatherIndex;		
		mContext = c;
	}
	public int getCount() {
		// Fixed at 18 to cover slots 2 through 19. Adding or removing a row means changing this
		// count and both if-chains, in getItem and in getView.
		return 18;
	}

	public Object getItem(int position) {
		String toString = "  ";
		// Row 0 maps to slot 2. For example, row 16 becomes slot 18, which is shineIndex.
		position = position +2;
		
		// coldIndex must not be null here, since length() is called on it. Text over 120
		// characters is blanked in the shared WeatherIndex object, so getView also sees the empty
		// value.
		if(position == 2){
			//中暑（感冒）
			if(weatherIndex.coldIndex.length()>120)
				weatherIndex.coldIndex = "";
			toString = "中暑（感冒）指数:" + weatherIndex.coldIndex;
		}
		else if(position == 3){
			//// 紫外线指数  ultravioletIndex
			toString = "紫外线指数:" + weatherIndex.ultravioletIndex;;
		}
		else if(position == 4){
		//给出相应的着装建议
			toString = "穿衣指数:" + weatherIndex.clothesIndex;;
		}
		else if(position == 5){
			//comfortIndex
			//指出全身的舒适程度
			toString = "舒适度指数:" + weatherIndex.comfortIndex;
		}
		else if(position == 6){
			//makeupIndex
			toString = "化妆指数："+ weatherIndex.makeupIndex;
		}
		else if(position == 7){
			//hairIndex
			toString = "美发指数："+weatherIndex.hairIndex;
		}
		else if(position == 8){
			//洗车指数： 
			toString = "洗车指数：" + weatherIndex.washCarIndex;
		}
		else if(position == 9){
			//路况指数：
			toString = "路况指数："+weatherIndex.roadIndex;
		}
		else if(position == 10){
			//交通指数： 
			toString = "交通指数："+weatherIndex.trafficIndex;
		}
		else if(position == 11){
			//旅游指数： 
			toString = "旅游指数："+weatherIndex.tourIndex;
		}
		
		else if(position == 12){
			//运动指数： 
			toString = "运动指数："+weatherIndex.sportIndex;
		}
		else if(position == 13){
			//晨练指数： 
			toString = "晨练指数："+weatherIndex.morningExerciseIndex;
		}
		else if(position == 14){
			//钓鱼指数： 
			toString = "钓鱼指数："+weatherIndex.fishingIndex;
		}
		else if(position == 15){
			//划船指数： 
			toString = "划船指数："+weatherIndex.boatIndex;
		}
		else if(position == 16){
			//约会指数： 
			toString = "约会指数："+weatherIndex.appointmentIndex;
		}
		else if(position == 17){
			//逛街指数： 
			toString = "逛街指数："+weatherIndex.shoppingIndex;
		}
		
		else if(position == 18){
			//晾晒指数： shineIndex
			toString = "晾晒指数："+weatherIndex.shineIndex;
		}
		else if(position == 19){
			//雨伞指数：
			toString = "雨伞指数："+weatherIndex.umbrellaIndex;
		}	
		
		
		// A position with no matching slot returns two spaces.
		return   toString;
	}
	
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public long getItemId(int position) {
		// The id is just the row position, so ids are not stable if the row order changes.
		return position;
	}
	
	/**
	 * Caches the three child views so findViewById runs once per inflated row, not on every bind.
	 */
	public final class ViewHolder{
		public ImageView logoImage;
		public TextView textviewStationId;	
		public TextView textviewStationName;	
	}
	
	/**
	 * A recycled convertView is reused only through its tag. Every view this adapter hands out
	 * must carry a ViewHolder tag.
	 */
	public View getView(int position, View convertView, ViewGroup parent)      
    {
 
		ViewHolder holder;
		if(convertView != null)
    		holder=(ViewHolder)convertView.getTag();
    	else
    	{
        	// The context is cast to Activity, so the constructor must receive an Activity. Any
        	// other Context throws ClassCastException here.
        	convertView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.weather_index_listitem, null);        	
        	
    		holder=new ViewHolder();
    		
    		holder.textviewStationId=(TextView)convertView.findViewById(R.id.textviewStationId);
    		holder.textviewStationName=(TextView)convertView.findViewById(R.id.textviewStationName);
    		
    		holder.logoImage=(ImageView)convertView.findViewById(R.id.weather_type_logo);
    		
    		// Without this tag, the reuse branch above would get null back from getTag().
    		convertView.setTag(holder);
    	}
    	
    	// Uses the same +2 offset as getItem. The two chains must stay in step, or the label and
    	// value will disagree.
    	int curIndex = position+2;
		String textviewStationName = "";
    	String textviewStationNameText = "  ";

			if(curIndex == 2){
				//中暑（感冒）
				if(weatherIndex.coldIndex.length()>120)
					weatherIndex.coldIndex = "";
				textviewStationName=weatherIndex.coldIndex;
				// Every branch sets its own icon, so a recycled row never keeps the previous row's
				// image.
				holder.logoImage.setImageResource(R.drawable.zs1);	

				textviewStationNameText = "中暑（感冒）指数:";
			}
			else if(curIndex == 3){
				textviewStationName=weatherIndex.ultravioletIndex;
				holder.logoImage.setImageResource(R.drawable.zwx1);
				textviewStationNameText = "紫外线指数:";
			}
			else if(curIndex == 4){
				textviewStationName=weatherIndex.clothesIndex;
				holder.logoImage.setImageResource(R.drawable.cy1);
				textviewStationNameText = "穿衣指数:";
			}
			else if(curIndex == 5){
				//comfortIndex
				textviewStationName=weatherIndex.comfortIndex;
				holder.logoImage.setImageResource(R.drawable.ss1);
				textviewStationNameText = "舒适度指数:";
			}		
			else if(curIndex == 6){
				//makeupIndex
				textviewStationName=weatherIndex.makeupIndex;
				holder.logoImage.setImageResource(R.drawable.hz1);
				textviewStationNameText = "化妆指数：";
			}
			else if(curIndex == 7){
				//hairIndex
				textviewStationName=weatherIndex.hairIndex;
				holder.logoImage.setImageResource(R.drawable.mf1);	

				textviewStationNameText = "美发指数：";
			}
			else if(curIndex == 8){
				//洗车指数： 
				textviewStationName= weatherIndex.washCarIndex ;
				holder.logoImage.setImageResource(R.drawable.xc1);	

				textviewStationNameText = "洗车指数：";
			}
			else if(curIndex == 9){
				//路况指数：
				textviewStationName=weatherIndex.roadIndex;
				holder.logoImage.setImageResource(R.drawable.lk1);	

				textviewStationNameText = "路况指数：";
			}
			else if(curIndex == 10){
				//交通指数： 
				textviewStationName= weatherIndex.trafficIndex ;
				holder.logoImage.setImageResource(R.drawable.jt1);	
				
				textviewStationNameText = "交通指数：";
			}
			else if(curIndex == 11){
				//旅游指数： 
				textviewStationName=weatherIndex.tourIndex;
				holder.logoImage.setImageResource(R.drawable.ly1);
				
				textviewStationNameText = "旅游指数：";
			}
			else if(curIndex == 12){
				//运动指数： 
				textviewStationName=weatherIndex.sportIndex;
				holder.logoImage.setImageResource(R.drawable.yd1);
				
				textviewStationNameText = "运动指数：";
			}
			else if(curIndex == 13){
				//晨练指数： 
				textviewStationName=weatherIndex.morningExerciseIndex;
				holder.logoImage.setImageResource(R.drawable.cl1);	
				
				textviewStationNameText = "晨练指数：";
			}
			else if(curIndex == 14){
				//钓鱼指数： 
				textviewStationName=weatherIndex.fishingIndex;
				holder.logoImage.setImageResource(R.drawable.dy1);
				
				textviewStationNameText = "钓鱼指数：";
			}
			else if(curIndex == 15){
				//划船指数： 
				textviewStationName=weatherIndex.boatIndex;
				holder.logoImage.setImageResource(R.drawable.hc1);
				
				textviewStationNameText = "划船指数：";
			}
			else if(curIndex == 16){
				//约会指数： 
				textviewStationName=weatherIndex.appointmentIndex;
				holder.logoImage.setImageResource(R.drawable.yh1);
				
				textviewStationNameText = "约会指数：";
			}
			else if(curIndex == 17){
				//逛街指数： 
				textviewStationName=weatherIndex.shoppingIndex;
				holder.logoImage.setImageResource(R.drawable.gj1);	
				
				textviewStationNameText = "逛街指数：";
			}
			else if(curIndex == 18){
				//晾晒指数： shineIndex
				if(weatherIndex.shineIndex!=null)
					weatherIndex.shineIndex = weatherIndex.shineIndex.replace("    ", "");
				// Runs of four spaces are removed, and the result is written back into the shared
				// object. A null shineIndex is allowed here, unlike coldIndex.
				textviewStationName=weatherIndex.shineIndex;
				holder.logoImage.setImageResource(R.drawable.ls1);		

				textviewStationNameText = "晾晒指数：";
			}
			else if(curIndex == 19){
				//雨伞指数：
				textviewStationName=weatherIndex.umbrellaIndex;
				holder.logoImage.setImageResource(R.drawable.ys1);		

				textviewStationNameText = "雨伞指数：";
			}	

			// The label goes into the textviewStationId view and the value into
			// textviewStationName.
			holder.textviewStationId.setText(textviewStationNameText);    		 
			holder.textviewStationName.setText(textviewStationName);   		 
    	
    	//奇偶行都使用透明背景
        
		if (position % 2 == 0) { 
			// The background is set on every bind so a recycled view cannot keep a colour set
			// elsewhere.
			convertView.setBackgroundColor(Color.TRANSPARENT);               
		}     
		else  {          
			
			convertView.setBackgroundColor(Color.TRANSPARENT);        
		}     
		
	return convertView;
	}

 
}
