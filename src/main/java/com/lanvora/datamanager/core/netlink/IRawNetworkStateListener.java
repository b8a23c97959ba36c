package com.lanvora.datamanager.core.netlink;

/**
 * Told when the interfaces of a traffic type go up or down.
 */
public interface IRawNetworkStateListener {

    void onNetworkStateChanged(RawNetworkStats stats);
}
