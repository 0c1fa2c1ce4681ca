/*
 * Lists the days from a map of Weather objects passed in the "data" extra, keyed "1" to "n",
 * through Day7Adapter. Tapping a row marks it selected. If the voice setting is on, the tap sends
 * that day's dayText to the static fromHandle as what=2; otherwise it shows a toast. The protected
 * helpers build achartengine datasets and renderers from parallel arrays.
 */
package com.lordador;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.achartengine.chart.PointStyle;
import org.achartengine.chartdemo.demo.chart.ChartService;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class Day7Activity extends Activity {

	    final private static int SHARE_MENU = 0;
	    final private static int FILTER_MENU = 1;
	    final private static int CLIPBOARD_MENU = 2;
	    public HashMap stationInfoMap=null;
	    public String shiftInfo;
	    static String TAG="myself";

	    TextView shift_name_text_view;
	    TextView shift_info_text_view;

	    ListView passStationiomListview;
	    Day7Adapter passStationiomListadapter;
	    ProgressBar progressBar;

	    /**
	     * Static and read on every row tap; when it is null, the tap is only logged.
	     */
	    public static Handler fromHandle;

		private Timer timer;
	    
		 private ChartService mServiceHeight;

		 private ChartService mServiceLow;
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        setContentView(R.layout.week_weather);

	        shift_name_text_view = (TextView) findViewById(R.id.shift_name_text_view);
	        shift_info_text_view = (TextView) findViewById(R.id.shift_info_text_view);

	        SimpleDateFormat formatter = new SimpleDateFormat ("HHmm");
	        Date curDate =  new Date();
	        Integer current_time = new Integer(formatter.format(curDate)).intValue();

	        new DisplayAnzhi(this);

	        Intent intent = getIntent();
	        // Requires the launching intent to carry a HashMap under "data". Without extras,
	        // getExtras() returns null and this line throws before the list is set up.
	        stationInfoMap = (HashMap)  intent.getExtras().get("data");

	            Log.d(TAG, "stationInfoMap.size():" + stationInfoMap.size());
	            passStationiomListview = (ListView) findViewById(R.id.stationList);

	           
	            Button btn = (Button) findViewById(R.id.back_to_last);
			    btn.setOnClickListener(new View.OnClickListener() {
	            	       
			      public void onClick(View v) {
					finish();
			      
			      }
			    });
	        
			    Button main_menu_btn = (Button) findViewById(R.id.main_menu);
			    main_menu_btn.setOnClickListener(new View.OnClickListener() {
	            	 public void onClick(View v) {
	            		finish();
	            	    
	            	 }
	            	});
			    passStationiomListadapter = new Day7Adapter(this, stationInfoMap);
			   
	        passStationiomListview.setAdapter(passStationiomListadapter);
	        AdapterView.OnItemClickListener passStationlistener = new AdapterView.OnItemClickListener()
	        {
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	        {
	            passStationiomListadapter.setSelectItem(position);
	            // Invalidating redraws the rows so the adapter can apply the new selection.
	            passStationiomListadapter.notifyDataSetInvalidated();
	        	String stationWeather="";
	            // Row positions are 0-based and map keys are 1-based strings, so row 0 reads key
	            // "1".
	            Weather data = (Weather) stationInfoMap.get("" + (position + 1));	            
	            if (data!=null){
	            	stationWeather=dayText(data);
	            	
	            	String voiceOnOff=Util.getPreferences(Day7Activity.this,"voiceOnOff");
	            	// A missing voice preference counts as on ("1").
	            	if (voiceOnOff==null){
	            		voiceOnOff="1";
	            	}
	            	if (voiceOnOff.equals("1")){
		            	Message msg = new Message();
			            msg.what=2;
			            msg.obj=stationWeather;
			            if (fromHandle!=null){			   
			            		fromHandle.sendMessage(msg);
			            	}
			            else {
			            	Log.d(TAG, "fromHandle is  null");
			            	
			            }
	            	}
	            	else {
	            		Toast.makeText(Day7Activity.this,"请在设置中打开语言播报", Toast.LENGTH_SHORT).show();
	            	}
	            }
	              
	        }
	        };
	        
            passStationiomListview = (ListView) findViewById(R.id.stationList);
	        passStationiomListview.setOnItemClickListener(passStationlistener);
	    	
	        // Runs at the end of onCreate, so these slide animations apply to the transition into
	        // this screen.
	        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
	    }

	
	    /** The spoken text of one day; the main screen speaks today and tomorrow in the same words. */
	    static String dayText(Weather data) {
		// Builds "date,chinaDate," and then optional day and night parts; each part is added only
		// when its weather text is 1 to 29 characters long. With both parts skipped, the result is
		// just "date,chinaDate,". Only the night part starts with its own comma.
		String stationWeather;
		stationWeather=""+data.date;
		stationWeather=stationWeather+","+data.chinaDate+",";

		if ((data.dayWeather.length()>0)&&(data.dayWeather.length()<30)){
	
			stationWeather=stationWeather+"白天："+ data.dayWeather;
			stationWeather=stationWeather+",温度:"+ data.dayTemperature;
			stationWeather=stationWeather+",风向:"+ data.dayWindOrient;
			stationWeather=stationWeather+",风力:"+ data.dayWindStrong;	
		}

		if ((data.nightWeather.length()>0)&&(data.nightWeather.length()<30)){
	
			stationWeather=stationWeather+",夜间:"+ data.nightWeather;
			stationWeather=stationWeather+",温度:"+ data.nightTemperature;
			stationWeather=stationWeather+",风向:"+ data.nightWindOrient;
			stationWeather=stationWeather+",风力:"+ data.nightWindStrong;	
		}

		return stationWeather;
	    }

	    /**
	     * Applies the title, axis titles, the fixed x and y ranges and the axis and label colours
	     * to the given renderer.
	     */
	    protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
	      String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor,
	      int labelsColor) {
	    renderer.setChartTitle(title);
	    renderer.setXTitle(xTitle);
	    renderer.setYTitle(yTitle);
	    renderer.setXAxisMin(xMin);
	    renderer.setXAxisMax(xMax);
	    renderer.setYAxisMin(yMin);
	    renderer.setYAxisMax(yMax);
	    renderer.setAxesColor(axesColor);
	    renderer.setLabelsColor(labelsColor);
	  }

	  /**
	   * Builds one XYSeries per title, pairing xValues.get(i) with yValues.get(i). The point count
	   * comes from the x array, so each y array must be at least that long, and both lists need at
	   * least titles.length entries.
	   */
	  protected XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues,
	      List<double[]> yValues) {
	    XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	    int length = titles.length;
	    for (int i = 0; i < length; i++) {
	      XYSeries series = new XYSeries(titles[i]);
	      double[] xV = xValues.get(i);
	      double[] yV = yValues.get(i);
	      int seriesLength = xV.length;
	      for (int k = 0; k < seriesLength; k++) {
	        series.add(xV[k], yV[k]);
	      }
	      dataset.addSeries(series);
	    }
	    return dataset;
	  }

	  /**
	   * Adds one series renderer per colour, taking the point style at the same index, so styles
	   * needs at least colors.length entries. The fill flag applies to every series.
	   */
	  protected XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles, boolean fill) {
	    XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
	    int length = colors.length;
	    for (int i = 0; i < length; i++) {
	      XYSeriesRenderer r = new XYSeriesRenderer();
	      r.setColor(colors[i]);
	      r.setPointStyle(styles[i]);
	      r.setFillPoints(fill);
	      renderer.addSeriesRenderer(r);
	    }
	    return renderer;
	  }
	}
