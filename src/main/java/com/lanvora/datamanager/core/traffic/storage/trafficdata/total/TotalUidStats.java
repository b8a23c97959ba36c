/*
 * Persistent row holding one uid's cumulative sent and received byte counts, copied from a
 * UidStats reading. The uid is narrowed to the int column on the way in and wrapped in a new Uid
 * object on the way out.
 */
package com.lanvora.datamanager.core.traffic.storage.trafficdata.total;

import com.lanvora.datamanager.core.netlink.UidStats;

import unnamed.StoredRecord;
import unnamed.Column;
import unnamed.Table;
import unnamed.Uid;

@Table(name = TotalUidStats.TABLE_NAME)
public class TotalUidStats extends StoredRecord {

    public static final String TABLE_NAME = "TotalUidStats";

    private final static String RECEIVED_BYTES_COLUMN_NAME = "rx";
    private final static String SENT_BYTES_COLUMN_NAME = "tx";

    private final static String UID_COLUMN_NAME = "uid";

    @Column(name = UID_COLUMN_NAME)
    private int uid;

    @Column(name = SENT_BYTES_COLUMN_NAME)
    private long tx;

    @Column(name = RECEIVED_BYTES_COLUMN_NAME)
    private long rx;

    public TotalUidStats() {
    }

    /**
     * Copies both byte counters unchanged, so a stored row always equals the reading it was built
     * from.
     */
    public TotalUidStats(UidStats stats) {
        this.tx = stats.sentBytes;
        this.rx = stats.receivedBytes;
        // The cast keeps only the int range of the reading's uid, the same width as the uid
        // column.
        this.uid = (int)stats.uid;
    }

    public long getReceivedBytes() {
        return rx;
    }

    public long getSentBytes() {
        return tx;
    }

    public Uid getUid()
    {
        return new Uid(uid);
    }
}
