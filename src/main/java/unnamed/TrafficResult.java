package unnamed;

import java.util.List;

/**
 * Something to convey the results without collapsing to other data structures.
 */
class TrafficResult {

    /** consumer specific traffic data
     * THIS IS WHAT WE COLLECT FOR SHOWING TO USER
     */
	List<TrafficProvider> entries;
	
	/** this is total traffic for all consumers */
	long total;
	
	/**
	 * The filter the entries and total were computed for.
	 */
	NetworkTypeSet filter; 
}
