/*
 * Running totals of bytes received and sent for one consumer over a time range, across a set of
 * network types. A summary starts either empty, from an interval, consumer and type set, or from a
 * single TrafficStatsModel record, and accumulate then adds further records into it.
 */
package com.lanvora.datamanager.core.traffic.storage.trafficdata;

import java.util.HashSet;
import java.util.Set;

import unnamed.NetworkType;
import unnamed.NetworkTypeSet;
import unnamed.TimeRange;
import unnamed.TimeUtils;
import unnamed.TrafficTotals;

public class TrafficSummary implements TrafficTotals {

	private TimeRange interval;
	private long bytesReceived;
	private long bytesSent;
	private NetworkTypeSet trafficType;
	private long consumerId;
	public TrafficSummary(TimeRange interval, long consumerId, NetworkTypeSet trafficType) {
		this.interval = interval;
		this.consumerId = consumerId;
		this.trafficType = trafficType;
	}

	public TrafficSummary(TrafficStatsModel trafficStats) {
		interval = trafficStats.getTimeInterval();
		bytesReceived = trafficStats.getBytesReceived();
		bytesSent = trafficStats.getBytesSent();
		trafficType = new NetworkTypeSet(trafficStats.getTrafficType());
		consumerId = trafficStats.getConsumerId();
	}

	@Override
	public long getRxBytes() {
		return bytesReceived;
	}

	/**
	 * Adds the byte counts and merges the incoming record's network type into the type set; the
	 * interval is left unchanged.
	 */
	public TrafficSummary accumulate(TrafficStatsModel trafficStats) {
		bytesReceived += trafficStats.getBytesReceived();
		bytesSent += trafficStats.getBytesSent();
		// Builds a new NetworkTypeSet from a copy instead of changing the current one, and a type
		// already present is not added twice. For example, types {A} plus a record of type B gives
		// {A, B}, and 100 bytes received plus 50 gives 150.
		Set<NetworkType> set = new HashSet<NetworkType>(trafficType.getTypes());
		set.add(trafficStats.getTrafficType());
		this.trafficType = new NetworkTypeSet(set);
		return this;
	}

	public void setBytesReceived(long bytesReceived) {
		this.bytesReceived = bytesReceived;
	}

	@Override
	public long getTxBytes() {
		return bytesSent;
	}

	public void setBytesSent(long bytesSent) {
		this.bytesSent = bytesSent;
	}

	@Override
	public long getTotalBytes() {
		// For example, 150 bytes received and 30 sent give 180.
		return bytesReceived + bytesSent;
	}

	public TimeRange getTimeInterval() {
		return interval;
	}

	public void normalizeInterval() {
		// Replaces both bounds with TimeUtils.toLocal applied to them, so calling this twice
		// converts the bounds twice.
		this.interval = new TimeRange(TimeUtils.toLocal(interval.getStart()),
				TimeUtils.toLocal(interval.getEnd()));
	}
}
