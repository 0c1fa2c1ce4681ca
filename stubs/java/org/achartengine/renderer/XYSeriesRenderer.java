// Stand-in for the AChartEngine chart library: only the members this app calls.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/** How one series is drawn. With no point style set, the points are not marked. */
public class XYSeriesRenderer {

	private int color = Color.BLUE;
	private PointStyle pointStyle;
	private boolean fillPoints;
	private boolean displayChartValues;
	private float chartValuesSpacing = 5;
	private float chartValuesTextSize = 10;
	private float lineWidth = 1;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setPointStyle(PointStyle pointStyle) {
		this.pointStyle = pointStyle;
	}

	public PointStyle getPointStyle() {
		return pointStyle;
	}

	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}

	public void setDisplayChartValues(boolean displayChartValues) {
		this.displayChartValues = displayChartValues;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	/** Gap in pixels between a point and its value drawn above it. */
	public void setChartValuesSpacing(float spacing) {
		this.chartValuesSpacing = spacing;
	}

	public float getChartValuesSpacing() {
		return chartValuesSpacing;
	}

	public void setChartValuesTextSize(float textSize) {
		this.chartValuesTextSize = textSize;
	}

	public float getChartValuesTextSize() {
		return chartValuesTextSize;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}
}
