/*
 * Builds an AChartEngine line-chart view in a single pass. executeView parses the map into a high
 * and a low series with date labels, tracking the day and temperature ranges, and then sets the
 * axis bounds from those ranges. seriesRenderer styles both lines alike, and every size is scaled
 * by the display density.
 */
package org.achartengine.chartdemo.demo.chart;

import android.content.Context;
import android.graphics.Color;

import java.util.Map;
import java.util.TreeMap;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Line chart of the daily highs and lows. The map goes from day number to "date,high,low", with
 * the temperatures as bare numbers; the date becomes that day's x label. Entries whose
 * temperatures are not numbers are skipped. With no usable entry only the empty axes are drawn.
 */
public class TemperatureChart {

	private static final int HIGH_COLOR = Color.rgb(230, 90, 40);
	private static final int LOW_COLOR = Color.rgb(40, 120, 220);

	/**
	 * A TreeMap keeps the days ascending, so points are added from left to right.
	 */
	private final TreeMap<Integer, String> map;

	public TemperatureChart(TreeMap<Integer, String> map) {
		this.map = map;
	}

	public GraphicalView executeView(Context context) {
		float dp = context.getResources().getDisplayMetrics().density;
		XYSeries high = new XYSeries("最高温度");
		XYSeries low = new XYSeries("最低温度");
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// The infinite starting values let the first parsed entry set every bound.
		double minDay = Double.POSITIVE_INFINITY;
		double maxDay = Double.NEGATIVE_INFINITY;
		double minTemp = Double.POSITIVE_INFINITY;
		double maxTemp = Double.NEGATIVE_INFINITY;
		for (Map.Entry<Integer, String> entry : map.entrySet()) {
			String[] dateHighLow = entry.getValue().split(",");
			double highValue;
			double lowValue;
			// Missing fields throw ArrayIndexOutOfBoundsException and non-numbers throw
			// NumberFormatException; both are RuntimeExceptions, so the entry is skipped.
			try {
				highValue = Double.parseDouble(dateHighLow[1].trim());
				lowValue = Double.parseDouble(dateHighLow[2].trim());
			} catch (RuntimeException e) {
				continue;
			}
			int day = entry.getKey();
			high.add(day, highValue);
			low.add(day, lowValue);
			// The date becomes the label at that x position, and only days with data get one.
			renderer.addXTextLabel(day, dateHighLow[0]);
			minDay = Math.min(minDay, day);
			maxDay = Math.max(maxDay, day);
			minTemp = Math.min(minTemp, Math.min(highValue, lowValue));
			maxTemp = Math.max(maxTemp, Math.max(highValue, lowValue));
		}
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// Automatic labels are turned off so that only the date labels show on x; y labels return
		// below only when there is data.
		renderer.setXLabels(0);
		renderer.setYLabels(0);
		if (high.getItemCount() > 0) {
			dataset.addSeries(high);
			dataset.addSeries(low);
			// Padding is 20% of the temperature span rounded up, with a minimum of 2. For example,
			// a range of -3 to 12 gives a span of 15, padding 3, and a y axis from -6 to 15.
			double padding = Math.max(2, Math.ceil((maxTemp - minTemp) * 0.2));
			// Half a day on each side keeps the first and last points off the edges.
			renderer.setXAxisMin(minDay - 0.5);
			renderer.setXAxisMax(maxDay + 0.5);
			renderer.setYAxisMin(Math.floor(minTemp - padding));
			renderer.setYAxisMax(Math.ceil(maxTemp + padding));
			renderer.setYLabels(6);
		}
		renderer.setShowGrid(true);
		renderer.setAxesColor(Color.GRAY);
		renderer.setLabelsColor(Color.DKGRAY);
		renderer.setLabelsTextSize(11 * dp);
		renderer.setLegendTextSize(12 * dp);
		renderer.setPointSize(3 * dp);
		renderer.setMargins(new int[] { (int) (10 * dp), (int) (6 * dp), (int) (6 * dp), (int) (16 * dp) });
		// Renderers pair with series by order: the first one with high and the second with low.
		renderer.addSeriesRenderer(seriesRenderer(HIGH_COLOR, dp));
		renderer.addSeriesRenderer(seriesRenderer(LOW_COLOR, dp));

		GraphicalView view = ChartFactory.getLineChartView(context, dataset, renderer);
		view.setBackgroundColor(Color.WHITE);
		// Inside a list row the height is unbounded, so the view asks for this much.
		view.setMinimumHeight((int) (240 * dp));
		return view;
	}

	private static XYSeriesRenderer seriesRenderer(int color, float dp) {
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(color);
		r.setPointStyle(PointStyle.CIRCLE);
		r.setFillPoints(true);
		r.setLineWidth(2 * dp);
		r.setDisplayChartValues(true);
		r.setChartValuesSpacing(4 * dp);
		r.setChartValuesTextSize(11 * dp);
		return r;
	}
}
