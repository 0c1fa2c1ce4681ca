// Stand-in for the AChartEngine chart library: only the members this app calls.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** Makes chart views. */
public final class ChartFactory {

	private ChartFactory() {
	}

	/** A view drawing each series of dataset as a line, styled by renderer. */
	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		return new GraphicalView(context, dataset, renderer);
	}
}
