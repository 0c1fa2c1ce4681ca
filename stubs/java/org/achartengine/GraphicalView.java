// Stand-in for the AChartEngine chart library: only the members this app calls.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws a line chart. The background is the view's own (View.setBackgroundColor); on it come the
 * chart title at the top, the legend at the bottom, the axis titles and labels, the grid, and
 * the series. Series i is drawn with series renderer i; a series without one is not drawn.
 */
public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	/**
	 * Unlike AChartEngine, whose public GraphicalView constructor takes a Context and an
	 * AbstractChart, this stub keeps the dataset and renderer and can be built only through
	 * ChartFactory.
	 */
	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		int[] margins = renderer.getMargins();
		float labelsSize = renderer.getLabelsTextSize();
		float axisTitleSize = renderer.getAxisTitleTextSize();
		float legendSize = renderer.getLegendTextSize();
		double[] range = range();
		List<Double> yTicks = ticks(range[2], range[3], renderer.getYLabels());
		List<Double> xTicks = ticks(range[0], range[1], renderer.getXLabels());

		float top = margins[0];
		String title = renderer.getChartTitle();
		if (title.length() > 0) {
			setText(renderer.getChartTitleTextSize(), renderer.getLabelsColor(), Paint.Align.CENTER);
			canvas.drawText(title, width / 2f, top + renderer.getChartTitleTextSize(), paint);
			top += renderer.getChartTitleTextSize() * 1.5f;
		}

		float bottom = height - margins[2];
		float legendBaseline = bottom - legendSize * 0.3f;
		if (hasLegend()) {
			bottom -= legendSize * 1.5f;
		}
		float xTitleBaseline = bottom - axisTitleSize * 0.3f;
		if (renderer.getXTitle().length() > 0) {
			bottom -= axisTitleSize * 1.5f;
		}
		if (!xTicks.isEmpty() || !renderer.getXTextLabels().isEmpty()) {
			bottom -= labelsSize * 1.5f;
		}

		float left = margins[1];
		float yTitleBaseline = left + axisTitleSize;
		if (renderer.getYTitle().length() > 0) {
			left += axisTitleSize * 1.5f;
		}
		setText(labelsSize, renderer.getLabelsColor(), Paint.Align.RIGHT);
		float labelsWidth = 0;
		for (double y : yTicks) {
			labelsWidth = Math.max(labelsWidth, paint.measureText(format(y)));
		}
		if (labelsWidth > 0) {
			left += labelsWidth + labelsSize * 0.5f;
		}
		float right = width - margins[3];
		if (right <= left || bottom <= top) {
			return;
		}
		Plot plot = new Plot(range, left, top, right, bottom);

		if (renderer.isShowGrid()) {
			drawGrid(canvas, plot, xTicks, yTicks);
		}
		drawAxes(canvas, plot);
		drawLabels(canvas, plot, xTicks, yTicks);
		drawAxisTitles(canvas, plot, xTitleBaseline, yTitleBaseline);
		drawSeries(canvas, plot);
		if (hasLegend()) {
			drawLegend(canvas, plot.left, legendBaseline);
		}
	}

	/** {minX, maxX, minY, maxY}: the renderer's limits where set, else the data's. */
	private double[] range() {
		double minX = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				minY = Math.min(minY, series.getY(i));
				maxY = Math.max(maxY, series.getY(i));
			}
		}
		double[] x = axisRange(renderer.getXAxisMin(), renderer.getXAxisMax(), minX, maxX);
		double[] y = axisRange(renderer.getYAxisMin(), renderer.getYAxisMax(), minY, maxY);
		return new double[] { x[0], x[1], y[0], y[1] };
	}

	private static double[] axisRange(double setMin, double setMax, double dataMin, double dataMax) {
		boolean minSet = !Double.isNaN(setMin);
		boolean maxSet = !Double.isNaN(setMax);
		boolean noData = Double.isInfinite(dataMin);
		double min = minSet ? setMin : noData ? 0 : dataMin;
		double max = maxSet ? setMax : noData ? 1 : dataMax;
		if (max > min) {
			return new double[] { min, max };
		}
		if (maxSet && !minSet) {
			return new double[] { max - 1, max };
		}
		if (!minSet) {
			return new double[] { min - 1, min + 1 };
		}
		return new double[] { min, min + 1 };
	}

	/** Round values (steps of 1, 2 or 5 times a power of ten) from min to max, about count of them. */
	private static List<Double> ticks(double min, double max, int count) {
		List<Double> ticks = new ArrayList<Double>();
		if (count <= 0) {
			return ticks;
		}
		double raw = (max - min) / count;
		if (!(raw > 0) || Double.isInfinite(raw)) {
			return ticks;
		}
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		double fraction = raw / magnitude;
		double step = (fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10) * magnitude;
		double first = Math.ceil(min / step - 1e-9) * step;
		for (int i = 0; i <= count * 2 + 1; i++) {
			double value = first + i * step;
			if (value > max + step * 1e-9) {
				break;
			}
			ticks.add(value);
		}
		return ticks;
	}

	private static String format(double value) {
		if (value == Math.rint(value) && Math.abs(value) < 1e15) {
			return Long.toString((long) value);
		}
		return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	private boolean hasLegend() {
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			String title = dataset.getSeriesAt(s).getTitle();
			if (title != null && title.length() > 0) {
				return true;
			}
		}
		return false;
	}

	private void setText(float size, int color, Paint.Align align) {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(size);
		paint.setColor(color);
		paint.setTextAlign(align);
	}

	private void setStroke(int color, float strokeWidth) {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
	}

	private void drawGrid(Canvas canvas, Plot plot, List<Double> xTicks, List<Double> yTicks) {
		int axes = renderer.getAxesColor();
		setStroke(Color.argb(Color.alpha(axes) / 3, Color.red(axes), Color.green(axes), Color.blue(axes)), 1);
		for (double y : yTicks) {
			canvas.drawLine(plot.left, plot.y(y), plot.right, plot.y(y), paint);
		}
		for (double x : xTicks) {
			canvas.drawLine(plot.x(x), plot.top, plot.x(x), plot.bottom, paint);
		}
		for (double x : renderer.getXTextLabels().keySet()) {
			if (plot.hasX(x)) {
				canvas.drawLine(plot.x(x), plot.top, plot.x(x), plot.bottom, paint);
			}
		}
	}

	private void drawAxes(Canvas canvas, Plot plot) {
		setStroke(renderer.getAxesColor(), 1);
		canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
		canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
	}

	private void drawLabels(Canvas canvas, Plot plot, List<Double> xTicks, List<Double> yTicks) {
		float size = renderer.getLabelsTextSize();
		setText(size, renderer.getLabelsColor(), Paint.Align.RIGHT);
		for (double y : yTicks) {
			canvas.drawText(format(y), plot.left - size * 0.3f, plot.y(y) + size / 3, paint);
		}
		paint.setTextAlign(Paint.Align.CENTER);
		float baseline = plot.bottom + size * 1.2f;
		for (double x : xTicks) {
			canvas.drawText(format(x), plot.x(x), baseline, paint);
		}
		for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
			if (plot.hasX(label.getKey()) && label.getValue() != null) {
				canvas.drawText(label.getValue(), plot.x(label.getKey()), baseline, paint);
			}
		}
	}

	private void drawAxisTitles(Canvas canvas, Plot plot, float xBaseline, float yBaseline) {
		setText(renderer.getAxisTitleTextSize(), renderer.getLabelsColor(), Paint.Align.CENTER);
		if (renderer.getXTitle().length() > 0) {
			canvas.drawText(renderer.getXTitle(), (plot.left + plot.right) / 2, xBaseline, paint);
		}
		if (renderer.getYTitle().length() > 0) {
			float middle = (plot.top + plot.bottom) / 2;
			canvas.save();
			canvas.rotate(-90, yBaseline, middle);
			canvas.drawText(renderer.getYTitle(), yBaseline, middle, paint);
			canvas.restore();
		}
	}

	private void drawSeries(Canvas canvas, Plot plot) {
		float pointSize = renderer.getPointSize();
		// Extra series are silently skipped here, while AChartEngine's ChartFactory throws
		// IllegalArgumentException when the dataset and renderer have different series counts.
		int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
		for (int s = 0; s < count; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer style = renderer.getSeriesRendererAt(s);
			if (series.getItemCount() == 0) {
				continue;
			}
			float pad = pointSize + style.getLineWidth();
			canvas.save();
			canvas.clipRect(plot.left - pad, plot.top - pad, plot.right + pad, plot.bottom + pad);
			path.reset();
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = plot.x(series.getX(i));
				float y = plot.y(series.getY(i));
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			setStroke(style.getColor(), style.getLineWidth());
			canvas.drawPath(path, paint);
			if (style.getPointStyle() == PointStyle.CIRCLE) {
				if (style.isFillPoints()) {
					paint.setStyle(Paint.Style.FILL);
				}
				for (int i = 0; i < series.getItemCount(); i++) {
					canvas.drawCircle(plot.x(series.getX(i)), plot.y(series.getY(i)), pointSize, paint);
				}
			}
			canvas.restore();
			if (style.isDisplayChartValues()) {
				setText(style.getChartValuesTextSize(), style.getColor(), Paint.Align.CENTER);
				for (int i = 0; i < series.getItemCount(); i++) {
					double x = series.getX(i);
					double y = series.getY(i);
					if (plot.hasX(x) && plot.hasY(y)) {
						canvas.drawText(format(y), plot.x(x),
								plot.y(y) - pointSize - style.getChartValuesSpacing(), paint);
					}
				}
			}
		}
	}

	/** One entry per series that has a renderer: a sample of its line, then its title. */
	private void drawLegend(Canvas canvas, float left, float baseline) {
		float size = renderer.getLegendTextSize();
		float middle = baseline - size / 3;
		float x = left;
		int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
		for (int s = 0; s < count; s++) {
			XYSeriesRenderer style = renderer.getSeriesRendererAt(s);
			String title = dataset.getSeriesAt(s).getTitle();
			title = title == null ? "" : title;
			setStroke(style.getColor(), style.getLineWidth());
			canvas.drawLine(x, middle, x + size * 1.5f, middle, paint);
			if (style.getPointStyle() == PointStyle.CIRCLE) {
				if (style.isFillPoints()) {
					paint.setStyle(Paint.Style.FILL);
				}
				canvas.drawCircle(x + size * 0.75f, middle, renderer.getPointSize(), paint);
			}
			x += size * 2;
			setText(size, renderer.getLabelsColor(), Paint.Align.LEFT);
			canvas.drawText(title, x, baseline, paint);
			x += paint.measureText(title) + size * 1.5f;
		}
	}

	/** Maps chart values to pixels inside the plot area. */
	private static final class Plot {

		final double minX;
		final double maxX;
		final double minY;
		final double maxY;
		final float left;
		final float top;
		final float right;
		final float bottom;

		Plot(double[] range, float left, float top, float right, float bottom) {
			minX = range[0];
			maxX = range[1];
			minY = range[2];
			maxY = range[3];
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}

		float x(double value) {
			return (float) (left + (value - minX) / (maxX - minX) * (right - left));
		}

		float y(double value) {
			return (float) (bottom - (value - minY) / (maxY - minY) * (bottom - top));
		}

		boolean hasX(double value) {
			return value >= minX && value <= maxX;
		}

		boolean hasY(double value) {
			return value >= minY && value <= maxY;
		}
	}
}
