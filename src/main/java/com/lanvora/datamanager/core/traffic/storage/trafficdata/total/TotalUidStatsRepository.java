package com.lanvora.datamanager.core.traffic.storage.trafficdata.total;

import android.util.LongSparseArray;

import com.lanvora.datamanager.core.netlink.UidStats;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import unnamed.DeleteQuery;
import unnamed.SelectQuery;
import unnamed.NetworkType;
import unnamed.RollbackException;
import unnamed.SqlCondition;
import unnamed.Logger;

/**
 * Keeps the last known per-uid traffic totals in the DB and turns fresh counter
 * readings into deltas against them.
 */
public class TotalUidStatsRepository {

    /**
     * A reading counts as rolled back when either direction fell, so no delta is ever negative.
     */
    private void assertNoRollback(UidStats stats, TotalUidStats existing)
            throws RollbackException {
        // a drop of received or sent bytes counts as a rollback
        if (stats.receivedBytes < existing.getReceivedBytes() ||
                stats.sentBytes < existing.getSentBytes())
            throw new RollbackException();
    }

    /**
     * An empty uid array still builds an IN condition; what that matches is up to the query layer.
     */
    private void deleteByUids(Integer[] uids) {
        // remove Total records for given uids
        new DeleteQuery().from(TotalUidStats.class)
                .where(new SqlCondition("uid").inArray(uids)
                        .toString())
                .execute();
    }

    /**
     * Array order follows the collection's iteration order; each uid is narrowed to int as in
     * TotalUidStats.
     */
    private Integer[] toUidArray(Collection uidStatsCollection) {
        Integer[] uids = new Integer[uidStatsCollection.size()];
        Iterator iterator = uidStatsCollection.iterator();
        for (int i = 0; iterator.hasNext(); i++) {
            uids[i] = (int)((UidStats)iterator.next()).uid;
        }
        return uids;
    }

    public List computeDeltas(NetworkType networkType, Collection uidStatCollection)
            throws RollbackException
    {
        Iterator iterator;
        TotalUidStats totals;

        // The Totals for all given uids are loaded at once and indexed by uid.
        // A UidStats record without a stored Total is passed on unchanged.
        // Otherwise it is checked for a rollback and its delta against the Total is returned.
        // The stored Totals are not updated here.

        List deltas = new ArrayList(uidStatCollection.size());
        // One query loads every stored Total whose uid appears in the input, instead of one query
        // per uid.
        List totalsCollection = new SelectQuery()
                                        .from(TotalUidStats.class).where(new SqlCondition("uid")
                                        .inArray(toUidArray(uidStatCollection)).toString()).execute();

        LongSparseArray totalsMap = new LongSparseArray(totalsCollection.size());
        TotalUidStats totalUidStats;
        // The put runs as the loop update, after the body assigns the record, so each fetched
        // Total is indexed by its uid; a duplicate uid keeps the last one fetched.
        for (Iterator totalsIterator = totalsCollection.iterator(); totalsIterator.hasNext();
                totalsMap.put(totalUidStats.getUid().getValue(), totalUidStats))
            totalUidStats = (TotalUidStats)totalsIterator.next();

        for (iterator = uidStatCollection.iterator(); iterator.hasNext(); ) {
            UidStats stats = (UidStats)iterator.next();
            // A uid with no stored Total gets null here, so its reading counts in full as the
            // delta.
            totals = (TotalUidStats)totalsMap.get(stats.uid);
            if(totals == null) {
                deltas.add(stats);
                continue;
            }
            // Throws before anything is added for this uid, so one rolled-back uid aborts the
            // whole computation and no partial list is returned.
            assertNoRollback(stats, totals);
            UidStats delta = new UidStats();
            delta.uid = stats.uid;
            // Example: stored tx 1000, new reading 1500 gives a delta of 500 bytes sent.
            delta.sentBytes = stats.sentBytes - totals.getSentBytes();
            delta.receivedBytes = stats.receivedBytes - totals.getReceivedBytes();
            deltas.add(delta);
        }
        return deltas;
    }

    /**
     * Every Total not in the list is lost, unlike upsertTotals, which keeps uids it is not given.
     */
    public void replaceTotals(List uidStatsList) {
        Logger.trace();
        // purge all Total records
        new DeleteQuery().from(TotalUidStats.class)
                .execute();
        // store the given stats as the new Totals
        for (Iterator iterator = uidStatsList.iterator(); iterator.hasNext();) {
            UidStats stats = (UidStats)iterator.next();
            new TotalUidStats(stats).save();
        }
    }

    /**
     * Only uids in the list are replaced; other stored Totals stay. A duplicate uid in the list is
     * saved twice.
     */
    public void upsertTotals(List uidStatsList) {
        // remove Total records for given uids
        deleteByUids(toUidArray(uidStatsList));
        // add new Total records for given uids
        for (Iterator iterator = uidStatsList.iterator(); iterator.hasNext();) {
            UidStats stats = (UidStats)iterator.next();
            new TotalUidStats(stats).save();
        }
    }
}
