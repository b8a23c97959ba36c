/*
 * Maps between four type vocabularies: NetworkFilter, the netlink TrafficType, Android
 * connectivity types, and the storage NetworkType. Mobile and roaming collapse to
 * TrafficType.MOBILE going to netlink and come back as MOBILE_OR_ROAMING. Only connectivity info
 * can split them, through its roaming flag. Unmapped values give NONE in the two conversions into
 * NetworkFilter from netlink and connectivity, and null in the others.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvora.datamanager.core.netlink.RawNetworkStats.TrafficType;

final class TypeConverter {

    static TrafficType toTrafficType(NetworkFilter type) {
        TrafficType trafficType = null;
        // NONE has no netlink counterpart and gives null; a null argument makes the enum switch
        // throw NullPointerException.
        switch (type) {
            case MOBILE:
            case ROAMING:
            case MOBILE_OR_ROAMING:
                trafficType = TrafficType.MOBILE;
                break;
            case WIFI:
                trafficType = TrafficType.WIFI;
                break;
        }
        return trafficType;
    }

    static NetworkFilter fromNetworkInfo(NetworkInfo activeNetwork) {
        NetworkFilter snapshotType = NetworkFilter.NONE;
        if (activeNetwork != null) {
            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    // DUN and HIPRI count as mobile too, and isRoaming picks ROAMING over MOBILE.
                    snapshotType = activeNetwork.isRoaming() ? NetworkFilter.ROAMING : NetworkFilter.MOBILE;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    snapshotType = NetworkFilter.WIFI;
                    break;
                // Any other connectivity type maps to NONE.
                default:
                    break;
            }
        }
        return snapshotType;
    }

    static NetworkFilter fromTrafficType(TrafficType t) {
        NetworkFilter type = NetworkFilter.NONE;
        switch (t) {
            case WIFI:
                type = NetworkFilter.WIFI;
                break;
            case MOBILE:
                // Netlink cannot tell roaming from home mobile, so the result stays unresolved.
                type = NetworkFilter.MOBILE_OR_ROAMING;
                break;
            default:
                break;
        }
        return type;
    }

    static NetworkFilter fromDataType(NetworkType type) {
        NetworkFilter netType = null;
        switch (type) {
            case MOBILE:
                netType = NetworkFilter.MOBILE;
                break;
            case ROAMING:
                netType = NetworkFilter.ROAMING;
                break;
            case WIFI:
                netType = NetworkFilter.WIFI;
                break;
            // Other values give null.
            default:
        }
        return netType;
    }

    static NetworkType toDataType(NetworkFilter type) {
        NetworkType dstType = null;
        switch (type) {
            case MOBILE:
                dstType = NetworkType.MOBILE;
                break;
            case ROAMING:
                dstType = NetworkType.ROAMING;
                break;
            case WIFI:
                dstType = NetworkType.WIFI;
                break;
            // MOBILE_OR_ROAMING and NONE have no storage type and give null, which collectData
            // turns into EMPTY.
            default:
        }
        return dstType;
    }

}
