package unnamed;

import com.lanvora.datamanager.R;

/**
 * Attribute array that TrafficTypeTotalStatsView reads by index.
 */
public final class StyleableAttrs {

    public static final int[] TrafficTypeTotalStatsView = R.styleable.TrafficTypeTotalStatsView;
}
