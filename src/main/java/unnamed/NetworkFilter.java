/*
 * Network filter values with a rule that pairs MOBILE_OR_ROAMING with any mobile-like value.
 */
package unnamed;

enum NetworkFilter {
    NONE, MOBILE, WIFI, ROAMING, MOBILE_OR_ROAMING;

    private static boolean isMobileLike(NetworkFilter networkType) {
        return networkType == MOBILE || networkType == MOBILE_OR_ROAMING || networkType == ROAMING;
    }

    /**
     * MOBILE_OR_ROAMING matches MOBILE, ROAMING or itself, in either position; MOBILE does not
     * match ROAMING.
     */
    static boolean matches(NetworkFilter type, NetworkFilter filter) {
        return type == MOBILE_OR_ROAMING && isMobileLike(filter) ||
                filter == MOBILE_OR_ROAMING && isMobileLike(type) ||
                type == filter;
    }
}
