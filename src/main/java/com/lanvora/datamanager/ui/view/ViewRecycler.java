package com.lanvora.datamanager.ui.view;

import android.view.View;

import java.util.LinkedList;

/**
 * Queue of views kept for reuse by a GalleryView. Its size is capped.
 */
class ViewRecycler extends LinkedList {

    final GalleryView owner;

    ViewRecycler(GalleryView owner) {
        this.owner = owner;
    }

    @Override
    public boolean offer(Object object) {
        return offerLimited((View) object);
    }

    /**
     * Views are rejected only while the size is already above 25, so the list can reach 26 before
     * refusing more.
     */
    public boolean offerLimited(View object) {
        //stop keeping unused views once the list holds more than 25 of them
        return size() > 25 ? false : super.offer(object);

    }
}
