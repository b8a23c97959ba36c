package com.lanvora.datamanager.core.netlink;

/**
 * The device's byte counters for one traffic type at one moment, with the interface event that
 * brought them, if any.
 */
public class RawNetworkStats {

    public enum InterfaceEvent {
        NONE, UP, DOWN
    }

    public enum TrafficType {
        MOBILE, WIFI
    }

    public InterfaceEvent event = InterfaceEvent.NONE;
    public TrafficType trafficType;
    public long sentBytes;
    public long receivedBytes;
    public long timestamp;
}
