/*
 * Shows a fixed list of 18 everyday weather indices from one shared WeatherIndex object as rows of
 * icon, label and value. Each row position maps to an internal index by adding 2, so position 0 is
 * the cold index and position 17 is the umbrella index. getItem and getView both use this mapping:
 * getItem returns a single label-plus-value string, and getView fills a recycled row through a
 * ViewHolder. Both methods may rewrite fields of the shared WeatherIndex while reading them, so
 * the object passed in is changed by displaying it.
 */
package com.lordador;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class WeatherIndexAdapter extends BaseAdapter {
	/**
	 * Shared with the caller; getItem and getView trim its cold and shine values in place, so the
	 * caller sees those changes.
	 */
	WeatherIndex weatherIndex;
	String TAG = "myself";
	 
	private int selectItem = -1;
	
 
	/**
	 * Must be an Activity, because getView casts it to obtain a layout inflater.
	 */
	Context mContext;
	
	public WeatherIndexAdapter(Context c, WeatherIndex weatherIndex){
		this.weatherIndex = weatherIndex;		
		mContext = c;
	}
	public int getCount() {
		// Fixed at 18 so positions 0..17 map to internal indices 2..19, exactly the branches
		// handled in getItem and getView; changing it means changing those branches too.
		return 18;
	}

	public Object getItem(int position) {
		String text = "  ";
		// Shifts the position into the internal index range; for example, position 3 becomes 5,
		// the comfort branch.
		position = position +2;
		
		if(position == 2){
			//中暑（感冒）
			if(weatherIndex.coldIndex.length()>120)
				weatherIndex.coldIndex = "";
			// A cold value longer than 120 characters was just cleared and written back to the
			// shared object, so this row and every later read show an empty value instead.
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
			//hairIndex
			text = "美发指数："+weatherIndex.hairIndex;
		}
		else if(position == 8){
			//洗车指数： 
			text = "洗车指数：" + weatherIndex.washCarIndex;
		}
		else if(position == 9){
			//路况指数：
			text = "路况指数："+weatherIndex.roadIndex;
		}
		else if(position == 10){
			//交通指数： 
			text = "交通指数："+weatherIndex.trafficIndex;
		}
		else if(position == 11){
			//旅游指数： 
			text = "旅游指数："+weatherIndex.tourIndex;
		}
		
		else if(position == 12){
			//运动指数： 
			text = "运动指数："+weatherIndex.sportIndex;
		}
		else if(position == 13){
			//晨练指数： 
			text = "晨练指数："+weatherIndex.morningExerciseIndex;
		}
		else if(position == 14){
			//钓鱼指数： 
			text = "钓鱼指数："+weatherIndex.fishingIndex;
		}
		else if(position == 15){
			//划船指数： 
			text = "划船指数："+weatherIndex.boatIndex;
		}
		else if(position == 16){
			//约会指数： 
			text = "约会指数："+weatherIndex.appointmentIndex;
		}
		else if(position == 17){
			//逛街指数： 
			text = "逛街指数："+weatherIndex.shoppingIndex;
		}
		
		else if(position == 18){
			//晾晒指数： shineIndex
			text = "晾晒指数："+weatherIndex.shineIndex;
		}
		else if(position == 19){
			//雨伞指数：
			text = "雨伞指数："+weatherIndex.umbrellaIndex;
		}	
		
		
		// Any position outside 0..17 falls through every branch and returns the two-space default.
		return   text;
	}
	
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public long getItemId(int position) {
		// The position itself serves as the row id.
		return position;
	}
	
	/**
	 * Caches the three child views of one inflated row so a recycled row skips findViewById; it is
	 * stored as the row's tag.
	 */
	public final class ViewHolder{
		public ImageView logoImage;
		public TextView textviewStationId;	
		public TextView textviewStationName;	
	}
	
	public View getView(int position, View convertView, ViewGroup parent)      
    {
 
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as a tag, set when it was first inflated
		// below; a new row is inflated with no parent and gets a fresh holder.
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
    	
    	// Same position-plus-2 mapping as getItem; each branch sets icon, label and value
    	// together, so a row in range overwrites whatever icon a recycled view carried.
    	int curIndex = position+2;
		String value = "";
    	String label = "  ";

			if(curIndex == 2){
				//中暑（感冒）
				if(weatherIndex.coldIndex.length()>120)
					weatherIndex.coldIndex = "";
				// Same over-120-character clearing as in getItem, also written back to the shared
				// object.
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
				//hairIndex
				value=weatherIndex.hairIndex;
				holder.logoImage.setImageResource(R.drawable.mf1);	

				label = "美发指数：";
			}
			else if(curIndex == 8){
				//洗车指数： 
				value= weatherIndex.washCarIndex ;
				holder.logoImage.setImageResource(R.drawable.xc1);	

				label = "洗车指数：";
			}
			else if(curIndex == 9){
				//路况指数：
				value=weatherIndex.roadIndex;
				holder.logoImage.setImageResource(R.drawable.lk1);	

				label = "路况指数：";
			}
			else if(curIndex == 10){
				//交通指数： 
				value= weatherIndex.trafficIndex ;
				holder.logoImage.setImageResource(R.drawable.jt1);	
				
				label = "交通指数：";
			}
			else if(curIndex == 11){
				//旅游指数： 
				value=weatherIndex.tourIndex;
				holder.logoImage.setImageResource(R.drawable.ly1);
				
				label = "旅游指数：";
			}
			else if(curIndex == 12){
				//运动指数： 
				value=weatherIndex.sportIndex;
				holder.logoImage.setImageResource(R.drawable.yd1);
				
				label = "运动指数：";
			}
			else if(curIndex == 13){
				//晨练指数： 
				value=weatherIndex.morningExerciseIndex;
				holder.logoImage.setImageResource(R.drawable.cl1);	
				
				label = "晨练指数：";
			}
			else if(curIndex == 14){
				//钓鱼指数： 
				value=weatherIndex.fishingIndex;
				holder.logoImage.setImageResource(R.drawable.dy1);
				
				label = "钓鱼指数：";
			}
			else if(curIndex == 15){
				//划船指数： 
				value=weatherIndex.boatIndex;
				holder.logoImage.setImageResource(R.drawable.hc1);
				
				label = "划船指数：";
			}
			else if(curIndex == 16){
				//约会指数： 
				value=weatherIndex.appointmentIndex;
				holder.logoImage.setImageResource(R.drawable.yh1);
				
				label = "约会指数：";
			}
			else if(curIndex == 17){
				//逛街指数： 
				value=weatherIndex.shoppingIndex;
				holder.logoImage.setImageResource(R.drawable.gj1);	
				
				label = "逛街指数：";
			}
			else if(curIndex == 18){
				//晾晒指数： shineIndex
				if(weatherIndex.shineIndex!=null)
					weatherIndex.shineIndex = weatherIndex.shineIndex.replace("    ", "");
				// Four-space runs were just stripped from the shine value in place on the shared
				// object, so getItem returns the stripped text once this row has been drawn.
				value=weatherIndex.shineIndex;
				holder.logoImage.setImageResource(R.drawable.ls1);		

				label = "晾晒指数：";
			}
			else if(curIndex == 19){
				//雨伞指数：
				value=weatherIndex.umbrellaIndex;
				holder.logoImage.setImageResource(R.drawable.ys1);		

				label = "雨伞指数：";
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
