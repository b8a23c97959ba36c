/*
 * Converts between a set of NetworkType values and an int bitmask whose bit positions are the enum
 * ordinals, so the two conversions round-trip.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class TrafficTypeBits {

    public static int addBit(int initial, int position) {
        return initial | (1 << position);
    }

    /**
     * For example, the types with ordinals 0 and 2 give binary 101, which is 5. An empty set gives
     * 0.
     */
    public static int toBitmask(Set<NetworkType> types) {
        int result = 0;
        for (NetworkType type : types) {
            result = addBit(result, type.ordinal());
        }
        return result;
    }

    public static Set<NetworkType> fromBitmask(int bitmask) {
        Set<NetworkType> result = new HashSet<>();
        // Zero returns an empty set, and bits that match no ordinal are ignored.
        if (bitmask != 0) {
            NetworkType[] values = NetworkType.values();
            for (NetworkType value : values) {
                if (hasBit(bitmask, value.ordinal())) {
                    result.add(value);
                }
            }
        }
        return result;
    }

    public static boolean hasBit(int bitmask, int bit) {
        // The shift is applied before the mask, so this tests the single bit at that position.
        return (bitmask >>> bit & 1) != 0;
    }

}
