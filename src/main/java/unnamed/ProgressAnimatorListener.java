package unnamed;

/**
 * Told on every frame of a {@link ProgressAnimator}.
 */
public interface ProgressAnimatorListener {

    void onAnimationUpdate(ProgressAnimator animation);
}
