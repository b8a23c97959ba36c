package unnamed;

/**
 * An animation whose current value can be read.
 */
public interface ProgressAnimator {

    Object getAnimatedValue();
}
