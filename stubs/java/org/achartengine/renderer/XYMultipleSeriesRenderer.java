// Stand-in for the AChartEngine chart library: only the members this app calls.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Settings of a whole chart plus one XYSeriesRenderer per series, paired with the dataset's
 * series by order. Sizes are in pixels. An axis limit that was never set reads as NaN, and the
 * chart then takes it from the data; setting NaN does the same.
 */
public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private String chartTitle = "";
	private String xTitle = "";
	private String yTitle = "";
	private double xAxisMin = Double.NaN;
	private double xAxisMax = Double.NaN;
	private double yAxisMin = Double.NaN;
	private double yAxisMax = Double.NaN;
	private int axesColor = Color.LTGRAY;
	private int labelsColor = Color.LTGRAY;
	private float chartTitleTextSize = 15;
	private float axisTitleTextSize = 12;
	private float labelsTextSize = 10;
	private float legendTextSize = 12;
	private float pointSize = 3;
	private int xLabels = 5;
	private int yLabels = 5;
	private boolean showGrid;
	private int[] margins = { 20, 30, 10, 20 };

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return seriesRenderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}

	public void setChartTitle(String title) {
		chartTitle = title == null ? "" : title;
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setXTitle(String title) {
		xTitle = title == null ? "" : title;
	}

	public String getXTitle() {
		return xTitle;
	}

	public void setYTitle(String title) {
		yTitle = title == null ? "" : title;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public void setAxisTitleTextSize(float size) {
		axisTitleTextSize = size;
	}

	public float getAxisTitleTextSize() {
		return axisTitleTextSize;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLegendTextSize(float size) {
		legendTextSize = size;
	}

	public float getLegendTextSize() {
		return legendTextSize;
	}

	/** Radius of the point marks. */
	public void setPointSize(float size) {
		pointSize = size;
	}

	public float getPointSize() {
		return pointSize;
	}

	/** About how many numeric x labels to draw; 0 draws none, leaving only the text labels. */
	public void setXLabels(int count) {
		xLabels = count;
	}

	public int getXLabels() {
		return xLabels;
	}

	/** About how many numeric y labels to draw; 0 draws none. */
	public void setYLabels(int count) {
		yLabels = count;
	}

	public int getYLabels() {
		return yLabels;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	/** Draws text under the x axis at x; a later label at the same x replaces the earlier one. */
	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	/** The text labels by x, in increasing x. */
	public Map<Double, String> getXTextLabels() {
		return Collections.unmodifiableMap(xTextLabels);
	}

	/** Space kept free around the chart, as {top, left, bottom, right}. */
	public void setMargins(int[] margins) {
		if (margins == null || margins.length != 4) {
			throw new IllegalArgumentException("margins must be {top, left, bottom, right}");
		}
		this.margins = margins.clone();
	}

	public int[] getMargins() {
		return margins.clone();
	}
}
