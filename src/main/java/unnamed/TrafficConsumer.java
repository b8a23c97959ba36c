package unnamed;

import android.graphics.drawable.Drawable;

/**
 * {@code TrafficConsumer} defines an application to which the traffic is attributed.
 */
public interface TrafficConsumer {

    /**
     * @return a consumer identifier.
     */
    long getConsumerId();

    /**
     * @return a consumer UID.
     */
    Uid getUid();

    /**
     * @return a consumer label.
     */
    String getLabel();

    /**
     * @return a consumer icon.
     */
    Drawable getIcon();

}
