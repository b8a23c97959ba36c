package unnamed;

/**
 * Supported network types.
 */
public enum NetworkType {

    /**
     * Kinds of network that traffic is counted against.
     */
    MOBILE,
    WIFI,
    ROAMING;
}
