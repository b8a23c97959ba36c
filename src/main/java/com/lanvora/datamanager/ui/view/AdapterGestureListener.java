/*
 * Translates gestures on a GalleryView into calls on that view and its item listeners. Down and
 * fling events go straight to the owner's handlers. Scrolls add the horizontal distance to the
 * owner's scrollOffset and request a layout. Long presses and confirmed single taps are hit-tested
 * against each visible child, and only the first child that contains the touch gets the callbacks.
 */
package com.lanvora.datamanager.ui.view;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class AdapterGestureListener extends GestureDetector.SimpleOnGestureListener {

    final GalleryView owner;

    AdapterGestureListener(GalleryView owner) {
        this.owner = owner;
    }

    /**
     * The hit test uses screen coordinates on both sides: the child's on-screen origin plus its
     * width and height make the rectangle, and the event's raw coordinates are truncated to int.
     * Rect.contains excludes the right and bottom edges.
     */
    private boolean isInside(MotionEvent evt, View child) {
        Rect viewRect = new Rect();
        int[] childPosition = new int[2];
        child.getLocationOnScreen(childPosition);

        int left = childPosition[0];
        int right = left + child.getWidth();
        int top = childPosition[1];
        int bottom = top + child.getHeight();

        viewRect.set(left, top , right, bottom);
        return viewRect.contains((int)evt.getRawX(), (int)evt.getRawY());
    }

    @Override
    public boolean onDown(MotionEvent evt) {
        return owner.handleDown(evt);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return owner.handleFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent evt) {
        int childCount = owner.getChildCount();

        for(int i = 0; i < childCount; ++i) {
            View child = owner.getChildAt(i);

            if (isInside(evt, child)) {
                if(owner.onItemLongClickListener != null) {
                    // The adapter position is leftViewIndex + 1 + i. For example, with
                    // leftViewIndex 4, the third child (i=2) is item 7.
                    owner.onItemLongClickListener.onItemLongClick(owner, child, owner.leftViewIndex + 1 + i, owner.adapter.getItemId(i + (owner.leftViewIndex + 1)));
                }
                break;
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        synchronized(owner){
            // Holds the owner's lock, as DataSetChangeObserver does for dataDirty. Each distance
            // is truncated before it is added, so scrolls of 12.7 and 8.4 pixels add 12 and 8.
            owner.scrollOffset += (int) distanceX;
        }
        owner.requestLayout();

        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent evt) {
        //Is there an item tapped?
        for(int i = 0; i < owner.getChildCount(); ++i) {
            View child = owner.getChildAt(i);

            if (isInside(evt, child)) {
                if(owner.onItemClickListener != null)
                    owner.onItemClickListener.onItemClick(owner, child, owner.leftViewIndex + 1 + i, owner.adapter.getItemId(owner.leftViewIndex + 1 + i));

                if(owner.onItemSelectedListener != null)
                    owner.onItemSelectedListener.onItemSelected(owner, child , owner.leftViewIndex + 1 + i, owner.adapter.getItemId(owner.leftViewIndex + 1 + i));

                break;
            }
        }
        // Returns true even when no child was hit, so the tap counts as consumed.
        return true;
    }
}
