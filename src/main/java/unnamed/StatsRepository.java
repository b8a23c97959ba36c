package unnamed;

import java.util.Date;
import java.util.List;

public interface StatsRepository {
    /**
     * Gets total traffic usage among all network consumers
     * @param start - start of interval
     * @param restrictionMask - mask of network types to restrict
     * @return - recorded traffic sizes
     */
    public TrafficTotals queryUsageSummary(Date start, NetworkTypeSet restrictionMask);

    /**
     * Returns stored entries whose timestamps fall within the range.
     */
    public List listEntries(TimeRange time);

    /**
     * Returns one consumer's usage per period within the range, limited by the type mask.
     */
    List listHistory(TrafficConsumer consumer, NetworkTypeSet restrictionMask,
                     TimeRange range, Period period);

    /**
     * Returns usage per period over the range that is not tied to a single consumer.
     */
    List listUsage(NetworkTypeSet restrictionMask, TimeRange range, Period period);

    /**
     * Gets timestamp of last stats collection
     * @return timestamp in milliseconds since Unix epoch
     */
    long getLastUpdateTime();

    /**
     * Gets traffic usage for a time period
     * @param consumer - traffic consumer
     * @return traffic history for consumer
     */
    TrafficProvider queryUsage(TrafficConsumer consumer, Date start,
                               NetworkTypeSet restrictionMask);
}
