/*
 * Stored row of the trafficStats table holding the bytes sent and received by one consumer on one
 * network type over an aggregation period that starts at a timestamp. Period and NetworkType are
 * stored as enum ordinals, so reordering either enum changes what existing rows mean.
 */
package com.lanvora.datamanager.core.traffic.storage.trafficdata;

import unnamed.Column;
import unnamed.NetworkType;
import unnamed.Period;
import unnamed.StoredRecord;
import unnamed.Table;
import unnamed.TimeRange;

@Table(name = "trafficStats")
public class TrafficStatsModel extends StoredRecord {

	@Column(name = "consumer_rowid")
	private long consumerId;
	@Column(name = "timestamp")
	private long timestamp;
	/**
	 * Defaults to Period.UNKNOWN when no aggregation interval is set.
	 */
	@Column(name = "interval")
	private int interval = Period.UNKNOWN.ordinal();
	@Column(name = "tx")
	private long tx;
	@Column(name = "rx")
	private long rx;
	/**
	 * Holds a NetworkType ordinal; the no-argument constructor leaves it at 0, the enum's first
	 * constant.
	 */
	@Column(name = "type")
	private int type;

	public TrafficStatsModel(long tx, long rx, NetworkType trafficType) {
		setTx(tx);
		setRx(rx);
		setTrafficType(trafficType);
	}
	
	public TrafficStatsModel(NetworkType trafficType) {
		this(0L, 0L, trafficType);
	}

	public TrafficStatsModel() {
		
	}
	
	long getApplicationId() {
		return this.consumerId;
	}

	public long getBytesReceived() {
		return rx;
	}

	public long getBytesSent() {
		return tx;
	}

	public long getConsumerId() {
		return consumerId;
	}

	public TimeRange getTimeInterval() {
		// The end is the start plus the period's length. For example, timestamp 1000 with a
		// 3600000 ms period gives the range 1000 to 3601000.
		long durationMillis = Period.values()[interval].getMillis();
		return new TimeRange(timestamp, timestamp + durationMillis);
	}

	public long getTimestamp() {
		return timestamp;
	}

	public NetworkType getTrafficType() {
		return NetworkType.values()[type];
	}

	public TrafficStatsModel setAggregationInterval(Period interval) {
		this.interval = interval.ordinal();
		return this;
	}

	public TrafficStatsModel setConsumerId(long consumerId) {
		this.consumerId = consumerId;
		return this;
	}

	public TrafficStatsModel setRx(long rx) {
		this.rx = rx;
		return this;
	}

	public TrafficStatsModel setTimestamp(long timestamp) {
		this.timestamp = timestamp;
		return this;
	}

	public TrafficStatsModel setTrafficType(NetworkType trafficType) {
		this.type = trafficType.ordinal();
		return this;
	}

	public void setTx(long tx) {
		this.tx = tx;
	}
}
