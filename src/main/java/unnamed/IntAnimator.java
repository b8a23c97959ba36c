package unnamed;

import android.animation.ValueAnimator;

/**
 * Animates an int through the given values.
 */
public final class IntAnimator extends ValueAnimator implements ProgressAnimator {

    public static IntAnimator create(int[] values) {
        IntAnimator animator = new IntAnimator();
        animator.setIntValues(values);
        return animator;
    }

    public void setUpdateListener(final ProgressAnimatorListener listener) {
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onAnimationUpdate(IntAnimator.this);
            }
        });
    }
}
