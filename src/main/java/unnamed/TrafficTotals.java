package unnamed;

/**
 * {@code TrafficTotals} defines the total traffic data for important parameters.
 */
public interface TrafficTotals {

    /**
     * @return the total amount of received bytes.
     */
    long getRxBytes();

    /**
     * @return the total amount of transmitted bytes.
     */
    long getTxBytes();

    /**
     * @return the total amount of transferred bytes.
     */
    long getTotalBytes();
}
