package com.lanvora.datamanager.ui.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Horizontal adapter view. Children are laid out left to right, each at its own width and the full
 * height; they scroll and fling sideways, and views that leave the screen are reused for the ones
 * that come into it.
 * <p/>
 * Positions are kept in content coordinates: item 0 starts at x 0 and a child is drawn at its
 * content x minus {@link #scrollOffset}.
 */
public class GalleryView extends AdapterView<ListAdapter> {

    ListAdapter adapter;

    /**
     * Adapter index of the item just left of the first child, so the first child is item
     * leftViewIndex + 1; -1 while item 0 is the first child.
     */
    int leftViewIndex = -1;

    /**
     * Scroll position in pixels from the left edge of item 0, clamped to [0, max] on layout. Guarded
     * by this view's lock.
     */
    int scrollOffset;

    /**
     * Set when the adapter data changed; the next layout rebuilds the children at the same offset.
     * Guarded by this view's lock.
     */
    boolean dataDirty;

    OnItemClickListener onItemClickListener;
    OnItemLongClickListener onItemLongClickListener;
    OnItemSelectedListener onItemSelectedListener;

    /**
     * Content x of the first child's left edge (the right edge of item leftViewIndex).
     */
    private int firstLeft;

    /**
     * Content x of the last item's right edge, or -1 while the last item has not been laid out
     * since the children were last rebuilt.
     */
    private int contentEnd = -1;

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final ViewRecycler recycler = new ViewRecycler(this);
    private final DataSetChangeObserver observer = new DataSetChangeObserver(this);
    private final LayoutRequester layoutRequester = new LayoutRequester(this);

    public GalleryView(Context context) {
        super(context);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new AdapterGestureListener(this));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        resetState();
        // Views of the previous adapter must not be given to the new one as convertViews.
        recycler.clear();
    }

    /**
     * No item is kept selected: the gallery only scrolls.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * No item is kept selected, so this does nothing.
     */
    @Override
    public void setSelection(int position) {
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /**
     * Back to the start: stops a fling, scrolls to offset 0 and removes every child.
     */
    protected synchronized void resetState() {
        scroller.forceFinished(true);
        scrollOffset = 0;
        dataDirty = false;
        recycleChildren();
        invalidate();
        requestLayout();
    }

    /**
     * Touch down stops a running fling.
     */
    boolean handleDown(MotionEvent evt) {
        scroller.forceFinished(true);
        return true;
    }

    /**
     * Starts a fling from the current offset; a fling to the left moves the content right, hence
     * the negated velocity.
     */
    boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        synchronized (this) {
            scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, getMaxOffset(), 0, 0);
        }
        requestLayout();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent evt) {
        boolean handled = super.dispatchTouchEvent(evt);
        // The detector sees every event, whether or not a child handled it.
        return gestureDetector.onTouchEvent(evt) | handled;
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // New data or a new size: the children are measured again from item 0 at the same offset.
        if (dataDirty || changed) {
            recycleChildren();
            dataDirty = false;
        }
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrX();
        }
        clampOffset();
        fillRight();
        // Adding the last item may have just given the maximum offset.
        clampOffset();
        fillLeft();
        removeHiddenChildren();

        int x = firstLeft - scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(x, 0, x + width, child.getMeasuredHeight());
            x += width;
        }

        if (!scroller.isFinished()) {
            post(layoutRequester);
        }
    }

    /**
     * The largest offset, which puts the last item's right edge at the view's right edge; unbounded
     * while the last item has not been laid out.
     */
    private int getMaxOffset() {
        return contentEnd < 0 ? Integer.MAX_VALUE : Math.max(0, contentEnd - getWidth());
    }

    private void clampOffset() {
        int max = getMaxOffset();
        if (scrollOffset < 0) {
            scrollOffset = 0;
            scroller.forceFinished(true);
        } else if (scrollOffset > max) {
            scrollOffset = max;
            scroller.forceFinished(true);
        }
    }

    /**
     * Adds items after the last child until the view's right edge is covered or the items run out.
     */
    private void fillRight() {
        int count = adapter.getCount();
        int next = leftViewIndex + 1 + getChildCount();
        int edge = firstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            edge += getChildAt(i).getMeasuredWidth();
        }
        while (edge - scrollOffset < getWidth() && next < count) {
            edge += addItem(next, -1).getMeasuredWidth();
            next++;
        }
        if (next >= count) {
            contentEnd = edge;
        }
    }

    /**
     * Adds items before the first child until the view's left edge is covered or item 0 is in.
     */
    private void fillLeft() {
        while (firstLeft - scrollOffset > 0 && leftViewIndex >= 0) {
            firstLeft -= addItem(leftViewIndex, 0).getMeasuredWidth();
            leftViewIndex--;
        }
    }

    /**
     * Gives the children that lie wholly outside the view to the recycler.
     */
    private void removeHiddenChildren() {
        View first = getChildAt(0);
        while (first != null && firstLeft + first.getMeasuredWidth() - scrollOffset <= 0) {
            firstLeft += first.getMeasuredWidth();
            leftViewIndex++;
            removeViewInLayout(first);
            recycler.offer(first);
            first = getChildAt(0);
        }

        int edge = firstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            edge += getChildAt(i).getMeasuredWidth();
        }
        View last = getChildAt(getChildCount() - 1);
        while (last != null && edge - last.getMeasuredWidth() - scrollOffset >= getWidth()) {
            edge -= last.getMeasuredWidth();
            removeViewInLayout(last);
            recycler.offer(last);
            last = getChildAt(getChildCount() - 1);
        }
    }

    /**
     * Gets the item's view (reusing a recycled one), adds it at index (-1 for the end) and measures
     * it at its own width and the full height.
     */
    private View addItem(int position, int index) {
        View child = adapter.getView(position, (View) recycler.poll(), this);
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
        }
        addViewInLayout(child, index, params, true);

        int widthSpec = params.width >= 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        return child;
    }

    /**
     * Removes all children into the recycler and forgets the item positions (not the offset).
     */
    private void recycleChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            recycler.offer(getChildAt(i));
        }
        removeAllViewsInLayout();
        leftViewIndex = -1;
        firstLeft = 0;
        contentEnd = -1;
    }
}
