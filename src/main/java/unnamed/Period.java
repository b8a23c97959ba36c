package unnamed;

/**
 * A list of supported periods, in milliseconds.
 */
public enum Period {

    /**
     * UNKNOWN is 0 ms and means no real period.
     */
    UNKNOWN(0),
    /**
     * 3,600,000 ms.
     */
    HOUR(60 * 60 * 1000L),
    /**
     * 86,400,000 ms; HOUR has been set up already because it is declared first.
     */
    DAY(HOUR.getMillis() * 24);

    private final long millis;

    Period(long value) {
        this.millis = value;
    }

    /**
     * @return the number of milliseconds in this period.
     */
    public long getMillis() {
        return this.millis;
    }

}
