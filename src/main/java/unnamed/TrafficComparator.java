/*
 * Orders traffic providers by total bytes, largest first; TrafficDataFetcher sorts each fetched
 * list with it. For example, 500 against 200 gives -1, so 500 comes first.
 */
package unnamed;

import java.util.Comparator;

class TrafficComparator implements Comparator {

    final TrafficDataFetcher owner;
    
    TrafficComparator(TrafficDataFetcher aOwnerFrag) {
        owner = aOwnerFrag;
    }
    
    public int compareTraffic(TrafficProvider lhs, TrafficProvider rhs) {
        long lhsBytes = lhs.getTotals().getTotalBytes();
        long rhsBytes = rhs.getTotals().getTotalBytes();
        // descending by total bytes; equal totals compare as equal
        return lhsBytes < rhsBytes ? 1 : (lhsBytes > rhsBytes ? -1 : 0);
    }
    
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareTraffic((TrafficProvider)lhs, (TrafficProvider)rhs);
    }
}
