/*
 * Stored row of the consumers table describing one traffic consumer: its uid, package name, label
 * and whether that package is installed. ConsumerResolver fills these through the package-private
 * setters.
 */
package com.lanvora.datamanager.core.traffic.storage.consumer;

import android.graphics.drawable.Drawable;

import unnamed.AppIconLoader;
import unnamed.Column;
import unnamed.StoredRecord;
import unnamed.Table;
import unnamed.TrafficConsumer;
import unnamed.Uid;

@Table(name = "consumers")
public class TrafficConsumerImpl extends StoredRecord implements TrafficConsumer {

	@Column(name = "isInstalled")
	private boolean isInstalled;
	@Column(name = "label")
	private String label;
	@Column(name = "package")
	private String packageName;
	/**
	 * Starts as Uid.UNKNOWN until a uid is set.
	 */
	@Column(name = "uid")
	private int uid = Uid.UNKNOWN.getValue();

	@Override
	public long getConsumerId() {
		// The consumer id is the stored row id from StoredRecord.
		return getId();
	}

	@Override
	public Drawable getIcon() {
		// The icon is loaded from AppIconLoader by package name on each call.
		return AppIconLoader.getInstance().getAppIcon(packageName);
	}

	@Override
	public String getLabel() {
		return label;
	}

	public String getPackageName() {
		return packageName;
	}

	@Override
	public Uid getUid() {
		// Wraps the stored int in a new Uid on each call.
		return new Uid(uid);
	}

	public boolean isInstalled() {
		return isInstalled;
	}

	void setInstalled(boolean isInstalled) {
		this.isInstalled = isInstalled;
	}

	void setLabel(String label) {
		this.label = label;
	}

	void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	void setUid(int uid) {
		this.uid = uid;
	}

}
