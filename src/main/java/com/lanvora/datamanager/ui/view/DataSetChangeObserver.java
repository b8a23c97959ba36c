/*
 * Reacts to adapter notifications for a GalleryView. A change only marks the data dirty, under the
 * owner's lock, while invalidation resets the owner's state. Both then redraw and request a new
 * layout.
 */
package com.lanvora.datamanager.ui.view;

import android.database.DataSetObserver;

/**
 * Observer that waits for the data changes in the GalleryView
 */
class DataSetChangeObserver extends DataSetObserver {

    final GalleryView owner;

    DataSetChangeObserver(GalleryView owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        synchronized (owner) {
            owner.dataDirty = true;
        }

        owner.invalidate();
        owner.requestLayout();
    }

    @Override
    public void onInvalidated() {
        owner.resetState();
        owner.invalidate();
        owner.requestLayout();
    }
}
