package com.lanvora.datamanager.ui.view;

/**
 * Using for forced layouting the GalleryView
 */
class LayoutRequester implements Runnable {

    final GalleryView owner;

    LayoutRequester(GalleryView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Posting this runnable puts the layout request onto the message queue instead of making
        // it at once.
        owner.requestLayout();
    }
}
