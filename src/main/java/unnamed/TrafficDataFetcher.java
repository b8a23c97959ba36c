/*
 * Fetches per-consumer usage in the background. fetch reads the first query, lists the consumers
 * active in its range, and collects each one's usage either since the range start or for the day.
 * It drops zero totals and sorts the rest largest first. The overall total is summed from the
 * per-type totals DataLoadTask has already stored, so fetch must run after those are in place.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * This base class is used to fetch per consumer traffic usage
 * for a query's interval and network types.
 */
public abstract class TrafficDataFetcher extends TrafficChartFragment {

    /**
     * One comparator instance is shared by both collection paths.
     */
    private Comparator comparator = new TrafficComparator(this);

    private void collectOnDay(final TimeRange range,
                              NetworkTypeSet filter,
                              List<TrafficProvider> consumerTraffic,
                              List<TrafficConsumer> consumers) {
        for (TrafficConsumer consumer: consumers) {
            // AsyncTask.cancel(true) interrupts this thread; the loop then returns early, leaving
            // a partial, unsorted list.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            List<TrafficProvider> history = getDataService().listHistory(consumer, filter, range, Period.DAY);
            // Extra history entries are only logged; only the first one is used, so history must
            // not be empty.
            if (history.size() > 1) {
                Logger.debug("consumerTrafficData list for " + consumer.getLabel() + " is " + history.size() + " items long");
            }
            TrafficProvider total = history.get(0);
            if (total.getTotals().getTotalBytes() != 0L) {
                consumerTraffic.add(total);
            }
        }
        Collections.sort(consumerTraffic, comparator);
    }

    private void collectSince(final TimeRange range,
                              NetworkTypeSet filter,
                              List<TrafficProvider> consumerTraffic,
                              List<TrafficConsumer> consumers) {
        Date start = new Date(range.getStart());

        for (TrafficConsumer consumer: consumers) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            // Usage from the range start onward; the range end is not passed.
            TrafficProvider total = getDataService().queryUsage(consumer, start, filter);
            if (total.getTotals().getTotalBytes() != 0L) {
                consumerTraffic.add(total);
            }

        }
        Collections.sort(consumerTraffic, comparator);
    }

    /**
     * This routine is run in a background thread
     * as it is expensive. Called below through inheritance and implementation chain
     * from the AsyncTask doInBackground() method.
     */
    protected TrafficResult fetch(TrafficQuery... aParams) {

        TrafficQuery query = aParams[0];
        NetworkTypeSet filter = query.getFilter();
        IntervalEndType type = query.getType();

        final TimeRange range = query.getInterval();
        final List<TrafficProvider> entries = new ArrayList<TrafficProvider>();
        List<TrafficConsumer> consumers = getDataService().listEntries(range);

        // Any type other than SINCE or ON leaves the list empty.
        switch (type) {
            case SINCE:
                collectSince(range, filter, entries, consumers);
                break;
            case ON:
                collectOnDay(range, filter, entries, consumers);
                break;
        }

        TrafficResult result = new TrafficResult();
        result.entries = entries;
        result.total = 0;

        for (NetworkType networkType : filter.getTypes()) {
            // Every type in the filter needs an entry in results, or getResult yields null here.
            result.total += getResult(networkType).getTotalBytes();
        }

        result.filter = filter;

        return result;
    }

    /**
     * Processes the created request; runs in the background task.
     */
    @Override
    protected Object resolveQuery(Object[] aParams) {
        return fetch((TrafficQuery[]) aParams);
    }
    
}
