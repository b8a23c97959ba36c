package unnamed;

/**
 * Provides information for a traffic record.
 */
public interface TrafficProvider {

    /**
     * @return the associated traffic consumer.
     */
    TrafficConsumer getConsumer();

    /**
     * @return the traffic totals.
     */
    TrafficTotals getTotals();
}
