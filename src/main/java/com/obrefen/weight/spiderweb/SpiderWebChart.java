/*
 * Draws a radar chart. onDraw sizes the radius and the center from the view, drawGrid paints the
 * outer polygon, axis labels, inner rings and spokes, and drawData overlays one translucent
 * polygon per data set. dataSets is a list of lists of ChartItem, and each inner list needs at
 * least axisCount items. Values are divided by 10, so a value of 10 reaches the outer ring.
 */
package com.obrefen.weight.spiderweb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class SpiderWebChart extends ChartView {

	/**
	 * Placeholder only; onDraw replaces center before anything is drawn.
	 */
	public static final Point DEFAULT_CENTER = new Point(0, 0);
	public static final int[] COLORS = new int[] { Color.RED, Color.BLUE, Color.YELLOW };

	/**
	 * The labels come from the first inner list, and every inner list is plotted.
	 */
	private List dataSets;
	private String title = "Spider Web Chart";
	private Point center = DEFAULT_CENTER;
	private boolean showLabels = true;
	private int axisCount = 5;
	private int lineColor = Color.BLACK;
	/**
	 * Overwritten on every onDraw from the view height.
	 */
	private int radius = 50;
	private boolean filled = true;
	/**
	 * Number of ring steps: drawGrid draws levels - 1 inner rings inside the outer polygon.
	 */
	private int levels = 5;
	private int labelColor = Color.BLACK;
	private int backgroundColor = Color.GRAY;

	public SpiderWebChart(Context context) {
		super(context);
	}

	public SpiderWebChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpiderWebChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 
	 * @param levelRatio
	 *            相对半径的比例, <1 画出来的蜘蛛网更小, >1 可以画到layout以外
	 */
	private List computeVertices(float levelRatio) {
		// Vertex i lies at angle 2πi/axisCount from straight up and runs counterclockwise on
		// screen. Example: with axisCount 4 and radius 100, the vertices are (cx, cy-100),
		// (cx-100, cy), (cx, cy+100) and (cx+100, cy).
		List list = new ArrayList();
		for (int i = 0; i < axisCount; ++i) {
			PointF ps = new PointF();
			ps.set((float) (center.x - radius * levelRatio * Math.sin((i * 2 * Math.PI) / axisCount)),
					(float) (center.y - radius * levelRatio * Math.cos((i * 2 * Math.PI) / axisCount)));
			list.add(ps);
		}
		return list;
	}

	private void drawGrid(Canvas canvas) {
		Paint fillStyle = new Paint();
		fillStyle.setColor(Color.parseColor("#e0e0e0"));
		fillStyle.setAntiAlias(true);

		Paint borderStyle = new Paint();
		borderStyle.setColor(Color.WHITE);
		borderStyle.setStyle(Paint.Style.STROKE);
		borderStyle.setStrokeWidth(2.0f);
		borderStyle.setAntiAlias(true);

		Paint gridStyle = new Paint();
		gridStyle.setColor(Color.LTGRAY);
		gridStyle.setStyle(Paint.Style.STROKE);
		gridStyle.setAntiAlias(true);

		Paint axisStyle = new Paint();
		axisStyle.setColor(Color.LTGRAY);

		Paint labelStyle = new Paint();
		labelStyle.setColor(Color.parseColor("#666666"));
		labelStyle.setTextSize(22);

		Path path = new Path();
		List verticeList = computeVertices(1.0f);
		// Without data the path stays empty, so no outer polygon or labels are drawn; the rings
		// and spokes still are.
		if (dataSets != null && !dataSets.isEmpty()) {
			for (int i = 0; i < verticeList.size(); ++i) {
				PointF v = (PointF) verticeList.get(i);
				if (i == 0) {
					path.moveTo(v.x, v.y);
				} else {
					path.lineTo(v.x, v.y);
				}

				// 画文字
				String text = ((ChartItem) ((List) dataSets.get(0)).get(i)).getLabel();
				float x, y;
				// A label left of center ends 5 px before the vertex, a label right of center
				// starts 5 px after it, and a label on the vertical axis is centered.
				if (v.x < center.x) {
					x = v.x - labelStyle.measureText(text) - 5;
				} else if (v.x > center.x) {
					x = v.x + 5;
				} else {
					x = v.x - labelStyle.measureText(text) / 2;
				}

				// y is the text baseline: below center it is pushed down 10 px to clear the
				// vertex, and above center it is lifted 2 px.
				if (v.y > center.y) {
					y = v.y + 10; // 经验??!!,
				} else if (v.y < center.y) {
					y = v.y - 2;
				} else {
					y = v.y - 5;
				}

				canvas.drawText(text, x, y, labelStyle);

			}
		}

		path.close();
		canvas.drawPath(path, fillStyle);

		// 蜘蛛网:
		for (int i = 1; i < levels; ++i) {
			Path gridPath = new Path();
			List gridVertice = computeVertices(i * 1.0f / levels);
			for (int j = 0; j < gridVertice.size(); ++j) {
				PointF ps = (PointF) gridVertice.get(j);
				if (j == 0) {
					gridPath.moveTo(ps.x, ps.y);
				} else {
					gridPath.lineTo(ps.x, ps.y);
				}
			}

			gridPath.close();
			canvas.drawPath(gridPath, gridStyle);
		}

		// Spokes run from the center to each outer vertex and are drawn over the rings.
		for (int i = 0; i < verticeList.size(); ++i) {
			PointF ps = (PointF) verticeList.get(i);
			canvas.drawLine(center.x, center.y, ps.x, ps.y, axisStyle);
		}
	}

	/**
	 * 计算数据量的坐标
	 */
	private List computeDataPoints(List dataSetList) {
		List dataVertices = new ArrayList();
		for (int i = 0; i < axisCount; ++i) {
			PointF ps = new PointF();
			// Same angles as computeVertices, so each point lies on its spoke. Example: with
			// radius 100, a value of 5 sits 50 px from the center.
			ps.set((float) (center.x - ((ChartItem) dataSetList.get(i)).getValue() / 10.0f * radius * Math.sin((i * 2 * Math.PI) / axisCount)),
					(float) (center.y - ((ChartItem) dataSetList.get(i)).getValue() / 10.0f * radius * Math.cos((i * 2 * Math.PI) / axisCount)));
			dataVertices.add(ps);
		}
		return dataVertices;
	}

	private void drawData(Canvas canvas) {
		if (dataSets != null) {
			// Every data set uses the same blue; the fill at alpha 70 lets overlapping sets and
			// the grid show through.
			for (int j = 0; j < dataSets.size(); ++j) {
				List dataSetList = (List) dataSets.get(j);
				Paint fillStyle = new Paint();
				fillStyle.setColor(Color.parseColor("#00aaff"));
				fillStyle.setStyle(Paint.Style.FILL);
				fillStyle.setAntiAlias(true);
				fillStyle.setAlpha(70);

				Paint borderStyle = new Paint();
				borderStyle.setColor(Color.parseColor("#00aaff"));
				borderStyle.setStyle(Paint.Style.STROKE);
				borderStyle.setStrokeWidth(2.0f);
				borderStyle.setAntiAlias(true);

				Paint pointStyle = new Paint();
				pointStyle.setColor(Color.WHITE);

				Paint pointCircleStyle = new Paint();
				pointCircleStyle.setColor(Color.parseColor("#00aaff"));

				Path path = new Path();
				List dataVertices = computeDataPoints(dataSetList);
				for (int i = 0; i < dataVertices.size(); ++i) {
					PointF ps = (PointF) dataVertices.get(i);
					if (i == 0) {
						path.moveTo(ps.x, ps.y);
					} else {
						path.lineTo(ps.x, ps.y);
					}

					// The vertex dots are drawn before the polygon, so the fill and the border are
					// painted over them.
					canvas.drawCircle(ps.x, ps.y, 3, pointCircleStyle);
				}

				path.close();

				canvas.drawPath(path, fillStyle);
				canvas.drawPath(path, borderStyle);
			}
		}
	}

	/**
	 * axisCount must not exceed the size of each data set, or the lookups in drawGrid and
	 * computeDataPoints go out of range; the change shows on the next onDraw.
	 */
	public final void setAxisCount(final int axisCount) {
		this.axisCount = axisCount;
	}

	public final void setDataSets(List dataSets) {
		this.dataSets = dataSets;
	}

	/**
	 * Restores the default of five ring steps.
	 */
	public final void resetLevels() {
		levels = 5;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: a view of 400 x 500 gets radius 200 and center (200, 290), so the top vertex
		// sits at y = 90 and the labels above it have room.
		radius = (int) (getHeight() / 2f * 0.8);
		center = new Point((int) (getWidth() / 2f), (int) (getHeight() / 2f + 0.2 * radius));
		drawGrid(canvas);
		drawData(canvas);
	}

	@Override
	public void setBackgroundColor(int backgroundColor) {
		// The color is stored and also applied to the view through the View implementation.
		this.backgroundColor = backgroundColor;
		super.setBackgroundColor(backgroundColor);
	}

}
