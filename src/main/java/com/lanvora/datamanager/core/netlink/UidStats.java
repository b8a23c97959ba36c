package com.lanvora.datamanager.core.netlink;

/**
 * The byte counters of one uid.
 */
public class UidStats {

    public long uid;
    public long sentBytes;
    public long receivedBytes;

    public UidStats() {
    }

    public UidStats(long uid, long sentBytes, long receivedBytes) {
        this.uid = uid;
        this.sentBytes = sentBytes;
        this.receivedBytes = receivedBytes;
    }
}
