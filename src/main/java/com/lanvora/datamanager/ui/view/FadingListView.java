/*
 * ListView that draws its children into an offscreen bitmap, fades that bitmap's top and bottom
 * edges with FadingEdgeApplier, and then draws it onto the real canvas. The fade length comes from
 * the android:fadingEdgeLength attribute or setFadingEdgeLength. The framework's own fading edge
 * is switched off. Buffers sized to the view are rebuilt on size changes, and padding is forwarded
 * to the applier.
 */
package com.lanvora.datamanager.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ListView;

import unnamed.FadingEdgeApplier;

public class FadingListView
    extends ListView {

    private Bitmap fadeBitmap;
    private Canvas fadeCanvas;
    private Paint fadePaint;
    private int fadingEdgeLength;
    private FadingEdgeApplier fader;

    public FadingListView(Context context) {
        super(context);
        fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fadingEdgeLength = 0;
        fader = new FadingEdgeApplier(2);
        readFadeAttributes(null);
    }

    public FadingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fadingEdgeLength = 0;
        fader = new FadingEdgeApplier(2);
        readFadeAttributes(attrs);
    }

    public FadingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fadingEdgeLength = 0;
        fader = new FadingEdgeApplier(2);
        readFadeAttributes(attrs);
    }

    /**
     * ARGB_8888 keeps an alpha channel, so faded pixels can turn transparent. The Canvas wraps the
     * bitmap, so drawing to it fills the bitmap.
     */
    private void allocateBuffers(int w, int h) {
        fadeBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        fader.allocatePixels(w, fadingEdgeLength);
        fadeCanvas = new Canvas(fadeBitmap);
    }

    private void readFadeAttributes(AttributeSet attrs) {
        if(attrs != null) {
            int[] attrsToRead = {
                android.R.attr.fadingEdgeLength
            };
            TypedArray attrArray = getContext().obtainStyledAttributes(attrs, attrsToRead);
            // Index 0 is the single requested attribute. A missing value gives 0, which turns the
            // effect off.
            fadingEdgeLength = attrArray.getDimensionPixelOffset(0, 0);
            attrArray.recycle();
        }
        fader.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        // Calls ListView's version, which skips this class's override and its buffer allocation.
        super.setFadingEdgeLength(0);
    }

    public void dispatchDraw(Canvas canvas) {
        if(fadingEdgeLength > 0) {
            // The bitmap is reused from frame to frame, so it is cleared to transparent first.
            fadeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            super.dispatchDraw(fadeCanvas);
            int topFade = fadingEdgeLength;
            // When the first item is showing, the fade covers only how far it sits above the top.
            // A top at -10 with length 30 gives 10, and a top at 0 gives no fade.
            if(getChildCount() > 0 && getFirstVisiblePosition() == 0)
                topFade = Math.min(-getChildAt(0).getTop(), fadingEdgeLength);
            if(topFade > 0)
                fader.fadeTop(fadeBitmap, topFade);
            int bottomFade = fadingEdgeLength;
            // When the last item is showing, a bottom at 500 in a view 480 high gives a fade of
            // 20.
            if(getChildCount() > 0 && getLastVisiblePosition() == getAdapter().getCount() - 1)
                bottomFade = Math.min(getChildAt(getChildCount() - 1).getBottom() - getHeight(), fadingEdgeLength);
            if(bottomFade > 0)
                fader.fadeBottom(fadeBitmap, bottomFade);
            canvas.drawBitmap(fadeBitmap, 0.0F, 0.0F, fadePaint);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    /**
     * Buffers are rebuilt only while a fade length is set.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(fadingEdgeLength > 0)
            allocateBuffers(w, h);
    }

    /**
     * Allocates even for length 0; before layout, with a zero width or height, onSizeChanged
     * allocates later.
     */
    public void setFadingEdgeLength(int length) {
        fadingEdgeLength = length;
        if(getWidth() > 0 && getHeight() > 0)
            allocateBuffers(getWidth(), getHeight());
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // The superclass constructor can call setPadding before fader is assigned.
        if(fader != null)
            fader.setPadding(left, top, right, bottom);
        super.setPadding(left, top, right, bottom);
    }
}
