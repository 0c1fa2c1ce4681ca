// Stand-in for the AChartEngine chart library: only the members this app calls.
package org.achartengine.chart;

/** How the points of a series are marked. */
public enum PointStyle {
	CIRCLE
}
