package com.lanvora.datamanager.ui.view;

import unnamed.ProgressAnimator;
import unnamed.ProgressAnimatorListener;

/**
 * Using for receiving animation updates
 */
class ProgressUpdateListener implements ProgressAnimatorListener {

    final TextProgressBar bar;
    final ProgressAnimator source;
    final long threshold;
    final int target;

    ProgressUpdateListener(TextProgressBar bar, ProgressAnimator source, long threshold, int target) {
        super();
        this.bar = bar;
        this.source = source;
        this.threshold = threshold;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ProgressAnimator animation) {
        int animatedValue = (Integer) source.getAnimatedValue();
        // Once the animated value reaches the threshold, the bar jumps to target and redraws.
        // Below the threshold it shows the animated value itself.
        boolean reached = animatedValue >= threshold;
        if (reached) {
            bar.setProgressTransient(target, 100L, true);
            bar.invalidate();
        }
        else {
            // reached is always false on this branch.
            bar.setProgressTransient(animatedValue, 100L, reached);
        }
    }
}
