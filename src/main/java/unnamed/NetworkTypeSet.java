/*
 * Wraps an unmodifiable copy of a set of network types. Shared constants cover all types and each
 * single type, and of returns the matching shared constant instead of building a new set.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Immutable set of network types.
 */
public class NetworkTypeSet {

    /**
     * All supported network types: mobile, roaming and Wi-Fi.
     */
    public static final NetworkTypeSet ALL_TYPES = new NetworkTypeSet(NetworkType.MOBILE, NetworkType.ROAMING, NetworkType.WIFI);
    /**
     * Wi-Fi network monitoring type.
     */
    public static final NetworkTypeSet WIFI_ONLY = new NetworkTypeSet(NetworkType.WIFI);
    /**
     * Roaming mobile network monitoring type.
     */
    public static final NetworkTypeSet ROAMING_ONLY = new NetworkTypeSet(NetworkType.ROAMING);
    /**
     * Local (if homeland) mobile network monitoring type.
     */
    public static final NetworkTypeSet MOBILE_ONLY = new NetworkTypeSet(NetworkType.MOBILE);

    private Set<NetworkType> types;

    public NetworkTypeSet(Collection<NetworkType> types) {
        // Copying into a new HashSet drops duplicates and detaches the set from the caller's
        // collection, and the wrapper makes the getTypes result read-only.
        this.types = Collections.unmodifiableSet(new HashSet<>(types));
    }

    public NetworkTypeSet(NetworkType... types) {
        this(Arrays.asList(types));
    }

    public static NetworkTypeSet of(NetworkType type) {
        final NetworkTypeSet set;
        // Every current NetworkType has a case, so no present constant reaches the default branch;
        // a null type throws NullPointerException at the switch.
        switch (type) {
            case MOBILE:
                set = MOBILE_ONLY;
                break;
            case WIFI:
                set = WIFI_ONLY;
                break;
            case ROAMING:
                set = ROAMING_ONLY;
                break;
            default:
                set = new NetworkTypeSet(type);
                break;
        }
        return set;
    }

    public Collection<NetworkType> getTypes() {
        return types;
    }
}
