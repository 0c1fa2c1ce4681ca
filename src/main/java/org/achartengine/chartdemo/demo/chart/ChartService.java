package org.achartengine.chartdemo.demo.chart;

/** Held by Day7Activity as a field type only; it has no behaviour yet. */
public class ChartService {
}
