/*
 * Forwards each animation frame to a TextProgressBar. Below the threshold, the animated value is
 * shown as transient progress. At or above it, the bar is set to the target and redrawn.
 */
package com.lanvora.datamanager.ui.view;

import android.animation.ValueAnimator;

/**
 * Using for receiving animation updates
 */
class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final TextProgressBar bar;
    final ValueAnimator source;
    final long threshold;
    final int target;

    ProgressUpdateListener(TextProgressBar bar, ValueAnimator source, long threshold, int target) {
        super();
        this.bar = bar;
        this.source = source;
        this.threshold = threshold;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int animatedValue = (Integer) source.getAnimatedValue();
        // With threshold 80 and target 75, frames 60 and 79 show their own values, and any frame
        // from 80 on shows 75.
        boolean reached = animatedValue >= threshold;
        if (reached) {
            bar.setProgressTransient(target, 100L, true);
            bar.invalidate();
        }
        else {
            bar.setProgressTransient(animatedValue, 100L, reached);
        }
    }
}
