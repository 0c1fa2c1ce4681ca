/*
 * Feeds a ListView from a map of Weather objects keyed "1" to "n", with one row per day plus a
 * final chart row. Day rows read the map at key position+1 and build a text summary and a logo.
 * The last row gathers every day's temperatures into a TreeMap and places a TemperatureChart view
 * in the cu_area group. Each getView call inflates a new row instead of reusing convertView.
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

public class Day15Adapter extends BaseAdapter {

    Context mContext;
    /**
     * Keys must be consecutive 1-based strings; getView looks rows up as "" + (position + 1).
     */
    HashMap passStationInfoMap;
    String TAG = "myself";

    private int selectItem = -1;

    public final class ViewHolder {

        public TextView textviewStationId;
        public TextView textviewStationName;
        public ImageView logoImage;
        public ViewGroup weatherInfo;
        public ViewGroup curView;
    }

    public Day15Adapter(Context c,HashMap passStationInfoMap) {
        this.passStationInfoMap = passStationInfoMap;
        mContext = c;
    }

    // One extra row at the end holds the temperature chart
    public int getCount() {
        // A null map gives no rows at all, not even the chart row.
        if (passStationInfoMap == null) return 0;
        return passStationInfoMap.size()+1;
    }

    public Object getItem(int position) {
        // Returns the position itself, not the Weather at that row.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        LayoutInflater mInflater = ((Activity) mContext).getLayoutInflater();
        // A new inflation on every call means cu_area starts empty, so the chart row gets exactly
        // one chart added each time it is drawn.
        convertView = mInflater.inflate(R.layout.query_shift_listitem, null);
        holder = new ViewHolder();

        holder.textviewStationId = (TextView) convertView
                .findViewById(R.id.textviewStationId);
        holder.textviewStationName = (TextView) convertView
                .findViewById(R.id.textviewStationName);
        holder.logoImage = (ImageView) convertView
                .findViewById(R.id.weather_type_logo);


        holder.weatherInfo = (ViewGroup) convertView
                .findViewById(R.id.weather_info);
        holder.curView = (ViewGroup) convertView
                .findViewById(R.id.cu_area);
       
        convertView.setTag(holder);

        // Positions 0 to size-1 are day rows; position == size is the chart row.
        if (position<passStationInfoMap.size()){
            Weather data = (Weather) passStationInfoMap
                    .get("" + (position + 1));

            String dateShowStr = "" + data.date;
           
            holder.textviewStationId.setText(dateShowStr+"  ");
            
            
            String detailInfo="";
            // A dayWeather of 30 or more characters leaves detailInfo empty, so the row shows only
            // the date and the logo.
            if (data.dayWeather.length()<30){
            	detailInfo="天气:" + data.dayWeather;
	            // With no day temperature, only the night value is shown, labelled as the low.
	            if (data.dayTemperature.length() > 0) {
	                detailInfo = detailInfo + "  温度:" + data.dayTemperature + "至"
	                        + data.nightTemperature;
	            } else {
	                detailInfo = detailInfo + " 最低温度:" + data.nightTemperature;
	            }
	            detailInfo = detailInfo + "  \n风向:";
	            // Equal directions are shown once. Otherwise they are shown as "day转night", and
	            // nothing follows "风向:" when the night value is empty.
	            if (data.nightWindOrient.equals(data.dayWindOrient))
	                detailInfo = detailInfo + data.dayWindOrient;
	            else {
	                if (data.nightWindOrient.length() > 0)
	                    detailInfo = detailInfo + data.dayWindOrient + "转"
	                            + data.nightWindOrient;
	            }
	            detailInfo = detailInfo + "  风力:" + data.dayWindStrong;
            }
            int logoId = Util.getWeatherLogo(data.dayWeather, data.nightWeather);
          
            holder.logoImage.setImageResource(logoId);
            if (position==0){
            	Weather data2 = (Weather) passStationInfoMap
                        .get("" + (position + 2));
                if ((data2!=null)&&(data2.chinaDate.equals(data.chinaDate))){
                	
                }
            }
            
            holder.textviewStationName.setText(detailInfo);

            // Day rows hide the chart area and keep weather_info visible.
            holder.curView.setVisibility(View.GONE);
        }
        else{
        	
        	// Integer keys keep the chart in day order: 2 comes before 10, whereas the string keys
        	// "10" and "2" would not.
        	TreeMap<Integer, String> temperatureMap=new TreeMap<Integer, String>();
        	
        	try{
        		for (int i=0;i<passStationInfoMap.size();i++){
        			Weather weather = (Weather) passStationInfoMap
	                        .get("" + (i + 1));
        			if (weather==null) continue;
        			
        			String dayTemperature=weather.dayTemperature;
        			String nightTemperature=weather.nightTemperature;
        			String date=weather.date;
        			
        			// Removes "℃", the "高温" label and spaces, so "高温 25℃" becomes "25".
        			String dayTe=dayTemperature.replace("℃", "").replace("高温","").replace(" ","");
        			String nightTe=nightTemperature.replace("℃", "").replace("低温","").replace(" ", "");
        			// A day lacking either temperature is left out of the chart, not plotted as
        			// zero.
        			if ((dayTe.length()<1)||(nightTe.length()<1)) continue;
        			// For day 3 with date d and temperatures 25 and 18, this stores 3 → "d,25,18".
        			temperatureMap.put(i + 1, date+","+dayTe+","+nightTe);
        		
        			Log.d("myself", (i + 1)+","+date+","+dayTe+","+nightTe);
        		}
        	}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    			
    		}
        	holder.weatherInfo.setVisibility(View.GONE);
        	holder.curView.setVisibility(View.VISIBLE);
        	TemperatureChart temperatureChart=new TemperatureChart(temperatureMap);
        	GraphicalView gv=temperatureChart.executeView(mContext);
        	holder.curView.addView(gv);
        	
        }

        return convertView;
    }

}
