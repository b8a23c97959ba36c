package unnamed;

/**
 * Application UID.
 */
public final class Uid {

    /**
     * Unknown UID
     */
    public static final Uid UNKNOWN = new Uid(-666);

    /**
     * Plain value; no equals is defined here, so instances are compared by identity.
     */
    private final int value;

    public Uid(int value) {
        this.value = value;
    }

    /**
     * @return a numeric UID.
     */
    public int getValue() {
        return this.value;
    }
}
