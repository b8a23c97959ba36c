package unnamed;

import com.lanvora.datamanager.R;

/**
 * Attribute arrays that TabButton, TextProgressBar and TrafficButton read by index.
 */
public final class Styleables {

    public static final int[] TabButton = R.styleable.TabButton;

    public static final int[] TextProgressBar = R.styleable.TextProgressBar;

    public static final int[] TrafficButton = R.styleable.TrafficButton;
}
