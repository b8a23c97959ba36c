package com.lanvora.datamanager.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lanvora.datamanager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pie chart with ability to select pieces.
 * 
 */
public class PieChart extends ImageView {

	/** Entries to display */
	private final List<ChartEntry> sectors;

	private Bitmap dividerBitmap;
	private Bitmap leftSegmentBitmap;
	private Bitmap rightSegmentBitmap;

	private Paint textPaint;

	private BitmapShader selectedShader;

	/** the width and height of chart. */
	private float chartSize;
	private float chartHeight;

	/**
	 * Margins
	 */
	private float offsetY;
	private float offsetX;

	/** Text color at labels */
	private int textColor = Color.BLACK;

	/** Index of currently selected sector's data */
	private int selectedIndex = 0;

	/** whether selection is enabled */
	private boolean selectionEnabled = true;

	/**
	 * Selected sector alpha
	 */
	int selectionAlpha = 255;

	/**
	 * Offset of the sector along center line
	 */
	float selectionOffset = 35;

	private EntrySelectListener selectionListener;

	private Runnable animationRunnable;

	private boolean animating = false;

	public PieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		sectors = new ArrayList<ChartEntry>();
		animationRunnable = new PieChartAnimator(this);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);

		sectors = new ArrayList<ChartEntry>();
		animationRunnable = new PieChartAnimator(this);
	}

	public PieChart(Context context) {
		super(context);

		sectors = new ArrayList<ChartEntry>();
		animationRunnable = new PieChartAnimator(this);
	}

	private static float distanceBetween(double x0, double y0, double x1, double y1) {
		return (float) Math.sqrt(Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2));
	}

	/**
	 * Sizes are fractions of the shorter chart side: a ratio of 0.11 on a 300 px chart gives 33
	 * px.
	 */
	private float scaled(final float ratio) {
		return Math.min(chartSize, chartHeight) * ratio;
	}

	private Bitmap createSegmentBitmap(final Side side, final float rotation) {
		Bitmap source = (side == Side.LEFT) ? leftSegmentBitmap : rightSegmentBitmap;

		Matrix matrix = new Matrix();
		float rX = source.getWidth() / 2;
		// The pivot sits at the chart centre, expressed in the source bitmap's own pixels: bitmap
		// height is scaled by the ratio of half the chart height to the segment height.
		float rY = (float) (source.getHeight() / (double) scaled(0.154f) * (chartHeight / 2d));
		matrix.preRotate(rotation, rX, rY);

		// Create a Bitmap transformed by the Matrix
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	private RectF getSegmentRect(final float rotation, final float width, final float height) {
		RectF rect = new RectF(chartSize / 2f - width / 2f, scaled(0.033f), chartSize / 2f + width / 2f, scaled(0.033f)
				+ height);

		Matrix matrix = new Matrix();
		matrix.preRotate(rotation, chartSize / 2f, chartHeight / 2f);

		RectF result = new RectF();
		matrix.mapRect(result, rect);

		return result;
	}

	/**
	 * Loads all the images that used on the chart.
	 */
	private void loadBitmaps() {
		Resources res = getResources();

		Drawable background = res.getDrawable(R.drawable.piechart);

		background.setFilterBitmap(true);
		chartBackground = background;

		dividerBitmap = BitmapFactory.decodeResource(res, R.drawable.piechart_divider);
		leftSegmentBitmap = BitmapFactory.decodeResource(res, R.drawable.piechart_segment_left);
		rightSegmentBitmap = BitmapFactory.decodeResource(res, R.drawable.piechart_segment_right);
	}

	/**
	 * Notifies the attached {@link EntrySelectListener} (if it exists) about
	 * selected sector.
	 * 
	 * @param index
	 *            {@link ChartEntry} index.
	 */
	private synchronized void notifySelection(final int index) {
		// Sectors carry a placeholder entry at index 0, so selectedIndex n maps to sectors.get(n +
		// 1); an index whose next slot is past the end notifies nothing.
		if (selectionListener != null && index + 1 < sectors.size()) {
			selectionListener.onEntrySelected(sectors.get(index + 1));
		}
	}

	/**
	 * Draws dividers by drawing small Bitmap on {@link Canvas} that represents
	 * divider.
	 * 
	 * @param canvas
	 *            {@link Canvas} object.
	 */
	private void drawDividers(final Canvas canvas) {
		float degrees = 0f;
		for (ChartEntry entry : sectors) {
			// Draw next entry
			degrees += entry.value;

			Bitmap bitmap = createDividerBitmap(degrees);
			canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), getLabelRect(degrees),
					textPaint);
		}
	}

	/**
	 * Draws selected segment on a {@link Canvas}.
	 * 
	 * @param canvas
	 *            {@link Canvas} object.
	 * @param from
	 *            start arc degrees.
	 * @param to
	 *            end arc degrees.
	 */
	private void drawSelectedSegment(final Canvas canvas, final float from, final float to) {
		final Rect rect = new Rect(0, 0, (int) chartSize, (int) chartHeight);
		final RectF oval = new RectF(rect);

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setFilterBitmap(true);
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setShader(selectedShader);
		p.setAlpha(selectionAlpha);

		canvas.drawArc(oval, from - 90f, to - from, true, p);

		drawSegmentHalf(Side.LEFT, canvas, from, p);
		drawSegmentHalf(Side.RIGHT, canvas, to, p);
	}

	/**
	 * Draws half of a segments.
	 * 
	 * @param side
	 * @param canvas
	 * @param degrees
	 * @param p
	 */
	private void drawSegmentHalf(final Side side, final Canvas canvas, final float degrees, final Paint p) {
		// draw segment border
		RectF rect = getSegmentRect(degrees, scaled(0.00880088f), scaled(0.154f));

		// Create a Bitmap transformed by the Matrix
		Bitmap bitmap = createSegmentBitmap(side, degrees);
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, p);
	}

	/**
	 * Returns rotated splitter drawable bounds.
	 * 
	 * @param rotation
	 *            angle of rotation.
	 * @return bounds for splitter drawable.
	 */
	private RectF getLabelRect(final float rotation) {
		final float width = scaled(0.012f);
		final float height = scaled(0.11f);

		RectF rect = new RectF(chartSize / 2f - width / 2f, scaled(0.053f), width / 2f + (chartSize / 2f), height
				+ scaled(0.053f));

		Matrix matrix = new Matrix();
		// Entry values are percentages, so 3.6 converts them to degrees: a running total of 25
		// rotates the divider by 90 degrees.
		matrix.preRotate(3.6f * rotation, chartSize / 2f, chartHeight / 2f);

		RectF result = new RectF();
		matrix.mapRect(result, rect);

		return result;
	}

	private void scheduleAnimation() {
		Handler handler = this.getHandler();
		handler.postAtFrontOfQueue(animationRunnable);
	}

	/**
	 * Draws percent amount of sectors to a {@link Canvas}.
	 * 
	 * @param canvas
	 *            {@link Canvas} object.
	 */
	private void drawLabels(final Canvas canvas) {

		float degrees = 0f;
		for (int i = 0; i < sectors.size(); i++) {
			// Draw next entry
			int value = sectors.get(i).value;

			// Percent offsets become degrees, moved by -90 so that 0 percent starts at twelve
			// o'clock instead of three o'clock.
			float from = 3.6f * degrees - 90f;
			float to = 3.6f * value;
			degrees += value;

			Path textPath = new Path();
			RectF arcRect = new RectF(scaled(0.163f), scaled(0.163f), scaled(0.163f)
					+ (chartHeight - scaled(0.11f) * 2 - 2 * scaled(0.053f)), scaled(0.163f)
					+ (chartHeight - scaled(0.11f) * 2 - 2 * scaled(0.053f)));

			// Sectors under 5 percent get no label, since the text would not fit inside the arc.
			if (value >= 5) {
				final String string = value + "%";
				final Rect bounds = new Rect();

				if (selectionEnabled) {
					// The selected sector is at selectedIndex + 1 because of the placeholder at
					// index 0; its label is larger and white.
					textPaint.setColor(i == selectedIndex + 1 ? Color.WHITE : textColor);
					textPaint.setTextSize(i == selectedIndex + 1 ? scaled(0.055f) : scaled(0.044f));
				}
				textPaint.getTextBounds(string, 0, string.length(), bounds);

				/**
				 * Trying to reduce angle based on label length to achieve
				 * correct padding
				 */
				float outerRadius = chartHeight / 2f - scaled(0.11f) - scaled(0.053f);
				float textLabelLength = scaled(0.11f);
				float deltaRadius = (textLabelLength - bounds.height()) / 2f;
				float innerRadius = outerRadius - deltaRadius;

				double innerSquare = innerRadius * innerRadius;
				double widthSquare = bounds.width() * bounds.width();

				// Law of cosines for an isosceles triangle with two sides of innerRadius: gives
				// the arc angle whose chord equals the text width, so the label can be centred
				// inside its sector.
				float angle = (float) (Math.acos((innerSquare + innerSquare - widthSquare) / (2 * innerSquare)) * 180. / Math.PI);

				// Half the spare sweep goes before the text, so the label is centred in the
				// sector's angle.
				float angleDeltaDegrees = (to - angle) / 2f;
				textPath.addArc(arcRect, from + angleDeltaDegrees, angle);

				float deltaMargin = (scaled(0.11f) - bounds.height()) / 2f;
				canvas.drawTextOnPath(string, textPath, 0f, -deltaMargin, textPaint);
			}
		}
	}

	/**
	 * Creates a {@link Bitmap} of sector divider transformed by given rotation
	 * angle.
	 * 
	 * @param rotation
	 *            rotation of the divider.
	 * @return created {@link Bitmap}.
	 */
	private Bitmap createDividerBitmap(final float rotation) {
		Matrix matrix = new Matrix();
		float rX = dividerBitmap.getWidth() / 2;
		// Same centre-pivot mapping as the segment bitmaps, using the divider height ratio of
		// 0.11.
		float rY = dividerBitmap.getHeight() / scaled(0.11f) * (chartHeight / 2f);
		matrix.preRotate(3.6f * rotation, rX, rY);

		// Create a Bitmap transformed by the Matrix
		return Bitmap
				.createBitmap(dividerBitmap, 0, 0, dividerBitmap.getWidth(), dividerBitmap.getHeight(), matrix,
						true);
	}

	/**
	 * Creates text painter
	 * 
	 * @return
	 */
	private Paint createTextPaint() {
		Paint tp = new Paint();
		tp.setFilterBitmap(true);
		tp.setAntiAlias(true);
		tp.setTextSize(scaled(0.044f));
		tp.setTypeface(Typeface.create("sans serif", Typeface.BOLD));
		tp.setColor(textColor);
		return tp;
	}

	/**
	 * Walks cumulative sector degrees and returns the index one below the sector containing the
	 * angle, matching the selectedIndex + 1 offset; an angle past every sector keeps the current
	 * selection.
	 */
	private int getSectorIndexAt(float angle) {
		float previous = 0f;
		for (int index = 0; index < sectors.size(); index++) {
			previous += sectors.get(index).getDegrees();
			if (previous > angle) {
				return index - 1;
			}
		}

		return selectedIndex;
	}

	/**
	 * Starts pie sector animation
	 */
	private void startSelectionAnimation() {
		if (animating) {
			stopAnimation();
		}
		animating = true;
		selectionOffset = 35;
		selectionAlpha = 35;
		invalidate();
	}

	/**
	 * Stops the animation
	 */
	final void stopAnimation() {
		animating = false;
	}

	/**
	 * Getter for selection start
	 * 
	 * @return
	 */
	private float getSelectedSegmentStartAngle() {
		float from = 0;
		// Sums up to and including selectedIndex, so the placeholder entry at index 0 is counted
		// in the start angle.
		for (int i = 0; i <= this.selectedIndex; i++) {
			from += this.sectors.get(i).getDegrees();
		}
		return from;
	}

	public List<ChartEntry> getSectors() {
		return sectors;
	}

	public int getTextColor() {
		return textColor;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		loadBitmaps();
		// Attached again at an unchanged size: onSizeChanged is not called, so the shader dropped
		// on detach is rebuilt here.
		if (getWidth() > 0 && getHeight() > 0)
			onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// The bitmaps recycled here are decoded again in onAttachedToWindow, so the view can be
		// attached again later.
		dividerBitmap.recycle();
		selectedShader = null;
		leftSegmentBitmap.recycle();
		rightSegmentBitmap.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The text paint is rebuilt on every draw, so text size and color changes from drawLabels
		// never carry over to the next frame.
		textPaint = createTextPaint();

		canvas.translate(offsetX, offsetY);

		chartBackground.setBounds(0, 0, (int) chartSize, (int) chartHeight);
		chartBackground.draw(canvas);

		// draw dividers
		drawDividers(canvas);

		// Reads the entry after selectedIndex because index 0 holds the placeholder entry added in
		// setSectors; with no such entry (no sectors yet, or none given) no selection is drawn.
		if (selectionEnabled && selectedIndex + 1 < sectors.size()) {
			final float from = getSelectedSegmentStartAngle();
			final float to = from + sectors.get(selectedIndex + 1).getDegrees();
			drawSelectedSegment(canvas, from, to);
		}

		drawLabels(canvas);

		// While animating, each frame posts the animator to the front of the handler queue, and
		// that animator drives the next frame.
		if (animating) {
			scheduleAnimation();
		}
	}

	/**
	 * 
	 * Recalculates chart bounds and the selection shader.
	 * 
	 * @param w
	 *            chart width.
	 * @param h
	 *            chart height.
	 * @param oldw
	 *            chart's old width.
	 * @param oldh
	 *            chart's old height.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The chart is always square and uses the smaller side; offsets centre it in the view.
		chartSize = Math.min(w, h);
		chartHeight = chartSize;

		offsetX = (w - chartSize) / 2f;
		offsetY = (h - chartHeight) / 2f;

		// The selection texture is scaled to the chart size, so it has to be rebuilt whenever the
		// size changes.
		Bitmap selected = BitmapFactory.decodeResource(getResources(), R.drawable.piechart_selected);
		selected = Bitmap.createScaledBitmap(selected, (int) chartSize, (int) chartHeight, true);
		selectedShader = new BitmapShader(selected, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
	}

	/**
	 * Updates chart data and notifies selection listener.
	 * 
	 * @param event
	 *            touch event.
	 * @return true after processing.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored while the selection animation runs.
		if (!animating) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					final float x = event.getX();
					final float y = event.getY();

					final float centerX = chartSize / 2f + offsetX;
					final float centerY = chartHeight / 2f + offsetY;

					float distance = distanceBetween(x, y, centerX, centerY);
					// Only touches on the outer ring between this radius and the chart edge pick a
					// sector; taps in the centre are ignored.
					float innerRadius = chartHeight / 2f - scaled(0.216f);
					float outerRadius = chartHeight / 2f;
					// touch lands on the ring of sectors
					if (distance >= innerRadius && distance <= outerRadius) {
						final float dx = centerX - x;
						final float dy = centerY - y;
						// atan2 of the centre-minus-touch vector, shifted by -90 and +360, so that
						// after the modulo the angle is measured clockwise from twelve o'clock in
						// the range 0 to 360.
						float angle = (float) (Math.atan2(dy, dx) * 180 / Math.PI) - 90f + 360f;
						int newValue = getSectorIndexAt(angle % 360f);
						if (newValue != selectedIndex) {
							notifySelection(newValue);
							selectedIndex = newValue;
							// Alpha is cleared here, but startSelectionAnimation then sets it to
							// 35 as the animation's start value.
							selectionAlpha = 0;
							startSelectionAnimation();
						}
						postInvalidate();
					}
					break;
				default:
					break;
			}
		}
		return true;
	}

	/**
	 * Changes a list of sectors.
	 * 
	 * @param sectors
	 *            List of {@link ChartEntry}.
	 */
	public void setSectors(final List<ChartEntry> sectors) {
		// Entries are copied, sorted by descending value, then the placeholder is put at index 0;
		// every index lookup in this class relies on that layout.
		this.sectors.clear();
		this.sectors.addAll(sectors);
		Collections.sort(this.sectors, ChartEntry.DESCENDING);
		this.sectors.add(0, ChartEntry.EMPTY);

		// Compares against the incoming list, which does not include the placeholder entry.
		if (selectedIndex >= sectors.size()) {
			selectedIndex = 0;
		}
		postInvalidate();
	}

	/**
	 * Sets the listener of selected {@link ChartEntry}.
	 * 
	 * @param listener
	 *            Instance of {@link EntrySelectListener}.
	 */
	public synchronized void setSelectionListener(final EntrySelectListener listener) {
		this.selectionListener = listener;
		if (selectionEnabled) {
			notifySelection(selectedIndex);
		}
	}

	/**
	 * Changes a text color at chart labels.
	 * 
	 * @param color
	 *            {@link Color}
	 */
	public void setTextColor(final int color) {
		this.textColor = color;
	}

	private Drawable chartBackground;
}
