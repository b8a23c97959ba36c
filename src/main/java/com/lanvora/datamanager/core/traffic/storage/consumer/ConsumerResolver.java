/*
 * Maps uids and package names to rows of TrafficConsumerImpl and keeps those rows in step with
 * PackageManager. The two get methods read rows, createConsumer stores a row holding only a uid,
 * and updateConsumer fills in package, label, uid and installed state before saving.
 */
package com.lanvora.datamanager.core.traffic.storage.consumer;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import unnamed.Logger;
import unnamed.SelectQuery;
import unnamed.SqlCondition;
import unnamed.Uid;
import unnamed.UidLabelResolver;

public class ConsumerResolver {

	private final Context context;
	private final PackageManager packageManager;

	public ConsumerResolver(Context context) {
		this.context = context;
		this.packageManager = context.getPackageManager();
	}

	/**
	 * Picks one package for a uid that several packages may share. It takes a package that
	 * UidLabelResolver recognizes, else the first one that requests INTERNET, else the first one
	 * listed, and returns null when the uid has no packages. For example, packages {a, b} where
	 * only b requests INTERNET gives b.
	 */
	private String findPackageNameForUid(int uid) {
		String[] packages = packageManager.getPackagesForUid(uid);
		String result;
		if (packages != null && packages.length > 0) {
			result = UidLabelResolver.findKnownPackage(packages);
			if (TextUtils.isEmpty(result)) {
				// prefer the first shared package that may use the network
				for (String packageName : packages) {
					if (hasInternetPermission(packageName)) {
						return packageName;
					}
				}
				result = packages[0];
			}
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Returns false when the package is not found or requests no permissions.
	 */
	private boolean hasInternetPermission(String packageName) {
		boolean result = false;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, PackageManager.GET_PERMISSIONS);
			String[] neededPermissions = packageInfo.requestedPermissions;
			if (neededPermissions == null)
				return false;
			for (String permission : neededPermissions)
				if (permission.equals(Manifest.permission.INTERNET)) {
					result = true;
					break;
				}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}

	/**
	 * Because && binds tighter than ||, a non-negative uid is enough, while a Uid.UNKNOWN consumer
	 * also needs a package name.
	 */
	private boolean isConsumerValid(TrafficConsumerImpl consumer) {
		Uid uid = consumer.getUid();
		return uid.getValue() >= 0 || uid.getValue() == Uid.UNKNOWN.getValue()
				&& !TextUtils.isEmpty(consumer.getPackageName());
	}

	/**
	 * On success this copies the label and uid from the installed package and marks the consumer
	 * installed. A missing package marks it uninstalled and leaves the label and uid as they were.
	 */
	private boolean loadConsumerInfo(TrafficConsumerImpl consumer) {
		try {
			ApplicationInfo info = packageManager.getApplicationInfo(
					consumer.getPackageName(), PackageManager.GET_META_DATA);
			consumer.setLabel(String.valueOf(info.loadLabel(packageManager)));
			consumer.setUid(info.uid);
			consumer.setInstalled(true);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			consumer.setInstalled(false);
			return false;
		}
	}

	/**
	 * Tries the stored package name first, and looks up a package from the uid only if that fails
	 * and searchPackage is set. Every failing path marks the consumer uninstalled.
	 */
	private boolean refreshConsumer(TrafficConsumerImpl consumer,
			boolean searchPackage) {
		int uid = consumer.getUid().getValue();
		if (!TextUtils.isEmpty(consumer.getPackageName())
				&& loadConsumerInfo(consumer)) {
			return true;
		} else if (searchPackage) {
			boolean result;
			String packageName = findPackageNameForUid(uid);
			result = !TextUtils.isEmpty(packageName);
			if (result) {
				consumer.setPackageName(packageName);
				result = loadConsumerInfo(consumer);
			}
			if (!result) {
				consumer.setInstalled(false);
			}
			return result;
		} else {
			consumer.setInstalled(false);
			return false;
		}
	}

	public TrafficConsumerImpl getConsumerByUid(Uid uid) {
		TrafficConsumerImpl consumer;
		String packageName = findPackageNameForUid(uid.getValue());
		// Uids from 10000 up are Android application uids, so these are matched on the package
		// column, which still finds the row if the app's uid changed. Lower uids, and uids with no
		// package, are matched on the uid column; for example, uid 1000 goes by uid.
		if (uid.getValue() >= 10000 && !TextUtils.isEmpty(packageName)){
			Logger.debug("get consumer by package " + packageName + " (" + uid.getValue() + ")");
			consumer = (TrafficConsumerImpl) new SelectQuery()
					.from(TrafficConsumerImpl.class)
					.where(new SqlCondition("package").equalTo("'"
							+ packageName + "'").toString()).querySingle();
		}
		else{
			Logger.debug("get consumer by uid " + uid.getValue());
			consumer = (TrafficConsumerImpl) new SelectQuery()
					.from(TrafficConsumerImpl.class)
					.where(new SqlCondition("uid").equalTo(uid.getValue())
							.toString()).querySingle();
		}
		return consumer;
	}

	public TrafficConsumerImpl getConsumerByPackage(String packageName) {
		TrafficConsumerImpl consumer = null;
		try {
			// Resolves the package's current uid and queries by it. The result is null if the
			// package is not installed or no row has that uid.
			ApplicationInfo info = packageManager.getApplicationInfo(
					packageName, 0);
			consumer = (TrafficConsumerImpl) new SelectQuery().from(TrafficConsumerImpl.class)
					.where(new SqlCondition("uid").equalTo(info.uid)
							.toString()).querySingle();
		} catch (PackageManager.NameNotFoundException e) {
		}
		return consumer;
	}

	public void updateConsumer(TrafficConsumerImpl consumer,
			boolean searchPackage) {
		// Consumers that fail isConsumerValid skip the PackageManager refresh, but they are still
		// relabelled if they are vendor apps, and they are still saved.
		if (isConsumerValid(consumer))
			refreshConsumer(consumer, searchPackage);
		int uid = consumer.getUid().getValue();
		if (UidLabelResolver.isVendorApp(uid, consumer.getPackageName()))
			consumer.setLabel(UidLabelResolver.getUidLabel(context, consumer.getPackageName(),
					uid));
		consumer.save();
	}
	
	public TrafficConsumerImpl createConsumer(Uid uid){
		// The package name and label stay unset until updateConsumer fills them.
		TrafficConsumerImpl consumer = new TrafficConsumerImpl();
		consumer.setUid(uid.getValue());
		consumer.save();
		return consumer;
	}
}
