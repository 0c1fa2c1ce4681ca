// Stand-in for the AChartEngine chart library: only the members this app calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** A titled list of (x, y) points, kept in the order they were added. */
public class XYSeries {

	private final String title;
	private final List<double[]> points = new ArrayList<double[]>();
	private double minY = Double.NaN;
	private double maxY = Double.NaN;

	public XYSeries(String title) {
		this.title = title;
	}

	public void add(double x, double y) {
		points.add(new double[] { x, y });
		if (points.size() == 1) {
			minY = y;
			maxY = y;
		} else {
			minY = Math.min(minY, y);
			maxY = Math.max(maxY, y);
		}
	}

	public String getTitle() {
		return title;
	}

	public int getItemCount() {
		return points.size();
	}

	public double getX(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}

	/** The smallest y added, or NaN while the series is empty. */
	public double getMinY() {
		return minY;
	}

	/** The largest y added, or NaN while the series is empty. */
	public double getMaxY() {
		return maxY;
	}
}
