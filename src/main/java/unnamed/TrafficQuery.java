package unnamed;

/**
 * Various traffic requests we collecting data at
 * were combined and encompassed in this class.
 */
public class TrafficQuery {

	/**
	 * Whether usage is counted since the start or on the day of the interval.
	 */
	private final IntervalEndType type;
	
	/**
	 * Our request goes by a range
	 */
	private final TimeRange interval;

	/**
	 * We are supposed to filter also
	 */
	private final NetworkTypeSet filter;


	/**
	 * Period length of one step, e.g. one bar in the bar chart.
	 */
	private final Period timeSpan;
	
	public TrafficQuery(IntervalEndType aType,
                        TimeRange aRange,
                        NetworkTypeSet aFilter,
                        Period aSpan) {
		this.type = aType;
		this.interval = aRange;
		this.filter = aFilter;
        this.timeSpan = aSpan;
    }

	public IntervalEndType getType() {
		return type;
	}

	public TimeRange getInterval() {
		return interval;
	}

	public NetworkTypeSet getFilter() {
		return filter;
	}

    public Period getTimeSpan() {
        return timeSpan;
    }
}
