package com.lanvora.datamanager.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * View pager that leaves sideways swipes to the page fragment that asks for them.
 * 
 */
public class ScrollableViewPager extends ViewPager {

	private IntPairPredicate swipeFragment;
	private boolean fragmentLookedUp;
	ViewPager.OnPageChangeListener userPageChangeListener;
	private ViewPager.OnPageChangeListener internalPageListener = new ScrollableViewPagerListener(this);

	public ScrollableViewPager(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);

		// The internal listener stays registered with the base class; the override below only
		// stores a user listener instead of replacing it.
		super.setOnPageChangeListener(internalPageListener);
	}

	public ScrollableViewPager(Context context) {
		super(context);

		super.setOnPageChangeListener(internalPageListener);
	}

	/**
	 * Looks for current fragment ( that uses to block horizontal scrolls ).
	 */
	/* package */final void findCurrentFragment() {
		// Looks for current fragment (that have to block scrolls from touch
		// events)
		FragmentActivity activity = (FragmentActivity) getContext();
		int currentPosition = getCurrentItem();
		// Tag format used by FragmentPagerAdapter for its page fragments; it depends on the pager
		// id and the current position.
		String tag = "android:switcher:" + getId() + ":" + currentPosition;
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);

		if (fragment instanceof IntPairPredicate) {
			swipeFragment = ((IntPairPredicate) fragment);
		} else {
			swipeFragment = null;
		}
	}

	/**
	 * Method is called on reattaching to window. Resets the flag so the
	 * current fragment is looked up again.
	 * 
	 * @see android.support.v4.view.ViewPager#onAttachedToWindow()
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Determines that we need to look for fragment again
		fragmentLookedUp = false;
	}

	/**
	 * Method is called on touch event. We ask underlay fragment to determine a
	 * gesture whether it should be handled by fragment or by {@link ViewPager}
	 * 
	 * @see android.support.v4.view.ViewPager#onInterceptTouchEvent(android.view
	 *      .MotionEvent) MotionEvent object.
	 * @return true if event was consumed, otherwise, false.
	 */
	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		// The fragment is looked up once per attach, so a page change made after that keeps the
		// earlier fragment until it is reset.
		if (!fragmentLookedUp) {
			findCurrentFragment();
			fragmentLookedUp = true;
		}

		if (swipeFragment != null) {
			final Rect rect = new Rect();
			this.getGlobalVisibleRect(rect);

			// Translates coordinates of intercepted motion event to absolute
			// coordinates
			int x = (int) event.getX() + rect.left;
			int y = (int) event.getY() + rect.top;

			// If fragment tells that we should block scrolls, we do it
			if (swipeFragment.accept(x, y)) {
				// Blocking interception here leaves the gesture with the child view, so the pager
				// does not swipe.
				requestDisallowInterceptTouchEvent(true);
			}
		}

		return super.onInterceptTouchEvent(event);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// Stored for the internal listener to forward to; the base class listener is never
		// replaced.
		userPageChangeListener = listener;
	}
}
