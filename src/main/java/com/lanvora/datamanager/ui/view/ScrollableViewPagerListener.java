/*
 * Internal page-change listener of a ScrollableViewPager that relays every callback to the
 * optional userPageChangeListener. On page selection it first has the owner locate its current
 * fragment, so the user listener runs only after that lookup. The user listener is null-checked on
 * each event, so it may be absent or replaced at any time.
 */
package com.lanvora.datamanager.ui.view;

import android.support.v4.view.ViewPager;

/**
 * Listener that holds inner pager item changes
 * and switches the fragments inside
 */
class ScrollableViewPagerListener implements ViewPager.OnPageChangeListener {

    final ScrollableViewPager owner;

    ScrollableViewPagerListener(ScrollableViewPager owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        owner.findCurrentFragment();
        if (owner.userPageChangeListener != null) {
            owner.userPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (owner.userPageChangeListener != null) {
            owner.userPageChangeListener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (owner.userPageChangeListener != null) {
            owner.userPageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
