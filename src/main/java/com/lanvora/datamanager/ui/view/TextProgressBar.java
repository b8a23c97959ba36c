/*
 * Shows progress as a percentage with max fixed at 100, with optional text (a percent or a
 * formatted byte count) and start and thumb bitmaps drawn over the bar. All values go through
 * applyProgress, which clamps them: setProgressValues also stores the raw pair that updateText
 * reads, while setProgressTransient only changes the shown percentage. setProgressAnimated stores
 * the clamped pair itself and then runs a ValueAnimator whose updates go to
 * ProgressUpdateListener. onDraw turns the percentage into an x position and places the text and
 * thumb relative to it.
 */
package com.lanvora.datamanager.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.lanvora.datamanager.R;

import unnamed.ByteUnits;

public class TextProgressBar extends ProgressBar {

	private long totalValue;
	private long currentValue = 0L;

	private Paint textPaint;

	private Rect textBounds;
	private float textPadding;
	private String text = "";
	private float textSize;
	private int textColor = Color.BLACK;

	private Bitmap startBitmap;
	private Bitmap thumbBitmap;

	private int textMode;

	private boolean showText;

	public TextProgressBar(Context context) {
		super(context);
		initPaint();
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
		setAttrs(attrs);
	}

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
		setAttrs(attrs);
	}

	/**
	 * At zero progress neither bitmap is drawn; the thumb's left edge sits at position, the x
	 * where the progress ends.
	 */
	private void drawBitmaps(Canvas canvas, float position) {
		if (startBitmap != null && this.getProgress() != 0) {
			canvas.drawBitmap(startBitmap, 0, 0, null);
		}

		if (thumbBitmap != null && this.getProgress() != 0) {
			canvas.drawBitmap(thumbBitmap, position, 0, null);
		}
	}

	/**
	 * Only BitmapDrawable works here; any other drawable type makes the cast throw.
	 */
	private void setBitmapsFromDrawables(Drawable start, Drawable thumb) {
		if (start != null) {
			startBitmap = ((BitmapDrawable) start).getBitmap();
		}

		if (thumb != null) {
			thumbBitmap = ((BitmapDrawable) thumb).getBitmap();
		}
	}

	private void initPaint() {
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textBounds = new Rect();
	}

	/* package */final void setProgressTransient(long currentValue, long totalValue, boolean drawText) {
		// Passing store as false leaves the stored pair untouched, so the text still reflects the
		// last stored values.
		this.showText = drawText;
		applyProgress(currentValue, totalValue, false);
		if (this.showText) {
			invalidate();
		}
	}

	private void updateText() {
		if (textMode == 0) {
			// Uses the stored values, e.g. 250 of 1000 gives floor(25.0), shown as "25 %"; a mode
			// other than 0 or 1 keeps the previous text.
			text = String.format("%d %%", (int) Math.floor(currentValue / (double) totalValue * 100d));
		} else if (textMode == 1) {
			text = ByteUnits.formatBytes(getContext(), currentValue, true);
		}
	}

	/**
	 * For example, -5 of 0 becomes 0 of 100 and 150 of 100 becomes 100 of 100; 2 of 3 then floors
	 * to 66 percent.
	 */
	private void applyProgress(long currentValue, long totalValue, boolean store) {
		if (currentValue < 0) {
			currentValue = 0;
		}

		if (totalValue <= 0) {
			totalValue = 100L;
		}

		if (currentValue > totalValue) {
			currentValue = totalValue;
		}

		if (store) {
			this.totalValue = totalValue;
			this.currentValue = currentValue;
		}

		// Keeping max at 100 makes getProgress a percentage, which onDraw divides by getMax.
		if (this.getMax() != 100) {
			this.setMax(100);
		}
		// Progress in percent
		int percentage = (int) Math.floor(currentValue / (double) totalValue * 100d);
		this.setProgress(percentage);
	}

	private void setAttrs(AttributeSet attrs) {
		Context context = getContext();

		// Unset attributes fall back to black text, padding 0, mode 0 (percent) and size 15.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextProgressBar, 0, 0);
		try {
			setTextColor(a.getColor(R.styleable.TextProgressBar_progressTextColor, Color.BLACK));

			textPadding = a.getDimension(R.styleable.TextProgressBar_progressTextPadding, 0f);

			textMode = a.getInteger(R.styleable.TextProgressBar_progressTextMode, 0);

			textSize = a.getDimension(R.styleable.TextProgressBar_progressTextSize, 15f);

			Drawable start = a.getDrawable(R.styleable.TextProgressBar_progressStartDrawable);
			Drawable thumb = a.getDrawable(R.styleable.TextProgressBar_progressThumbDrawable);

			setBitmapsFromDrawables(start, thumb);
		} finally {
			a.recycle();
		}
	}

	public void resetProgress() {
		setProgressValues(0, 100, false);
	}

	public void setBitmapResources(int startBitmap, int thumbBitmap) {
		this.startBitmap = BitmapFactory.decodeResource(this.getResources(), startBitmap);
		this.thumbBitmap = BitmapFactory.decodeResource(this.getResources(), thumbBitmap);

		this.invalidate();
	}

	/**
	 * Starts progress changing animation from zero to the percentage of
	 * currentValue in totalValue.
	 * 
	 * @param currentValue
	 *            new progress value.
	 * @param totalValue
	 *            total progress amount.
	 */
	public void setProgressAnimated(long currentValue, long totalValue) {
		// nothing to show
		if (currentValue <= 0) {
			// progress is empty
			setProgressValues(0, totalValue, true);
			invalidate();
		} else {
			// Clears the bar to zero before the animation starts from zero.
			setProgressTransient(0, 100, false);

			// Clamped as in applyProgress: a non-positive total counts as 100, and the value stops
			// at the total.
			if (totalValue <= 0) {
				totalValue = 100L;
			}
			currentValue = Math.min(currentValue, totalValue);
			this.currentValue = currentValue;
			this.totalValue = totalValue;

			int percentValue = (int) Math.floor(currentValue / (double) totalValue * 100d);

			// The duration is 10 ms per percent, so 40 percent gives 400 ms and a delta of 39.
			long delta = percentValue - 1L;
			int duration = percentValue * 10;
			// A value under one percent floors to zero, e.g. 5 of 1000 gives floor(0.5) = 0, so it
			// is drawn at once with text instead of animated.
			if (percentValue == 0) {
				setProgressTransient(percentValue, 100, true);
				invalidate();
			} else {
				ValueAnimator animator = ValueAnimator.ofInt(0, percentValue);
				animator.addUpdateListener(new ProgressUpdateListener(this, animator, delta, percentValue));
				animator.setDuration(duration);

				animator.start();
			}
		}
	}

	/**
	 * If progress bar is set, it shows text progress.
	 * 
	 * @param currentValue
	 *            current value amount.
	 * @param totalValue
	 *            total value amount.
	 * @param showText
	 *            whether has to show text
	 */
	public void setProgressValues(long currentValue, long totalValue, boolean showText) {
		this.showText = showText;
		applyProgress(currentValue, totalValue, true);
		if (this.showText) {
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Width 300 and progress 40 of max 100 give level 120.
		float level = (float) this.getWidth() / this.getMax() * this.getProgress();
		if (showText) {
			updateText();
			textPaint.setColor(textColor);
			textPaint.setTextSize(textSize);
			textPaint.getTextBounds(text, 0, text.length(), textBounds);
			float realLength = textBounds.right - textBounds.left + textPadding;
			drawBitmaps(canvas, level);
			// Subtracting the bounds' center, which lies above the baseline, centers the text
			// vertically.
			int y = this.getHeight() / 2 - textBounds.centerY();
			// With level 120, text width 40 and padding 5, realLength is 45; 50 is less than 120,
			// so the text ends inside the filled part at x 75, otherwise it starts just past
			// level, two pixels lower.
			if (textPadding + realLength < level) {
				canvas.drawText(text, level - realLength, y, textPaint);
			} else {
				canvas.drawText(text, level + textPadding, y + 2, textPaint);
			}
		} else {
			drawBitmaps(canvas, level);
		}
	}

	public void setTextColor(final int textColor) {
		this.textColor = textColor;
		postInvalidate();
	}
}
