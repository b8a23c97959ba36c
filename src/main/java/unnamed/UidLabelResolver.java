/*
 * Static tables that give readable labels and vendor flags for UIDs and package names that do not
 * map to one ordinary app. getUidLabel checks the UID table first and then the package table.
 * isVendorApp applies any manufacturer restriction by comparing it with Build.MANUFACTURER.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.lanvora.datamanager.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UidLabelResolver {
    /**
     * A pseudo UID under which the stats code stores device-wide totals.
     */
    public static final Uid ANY_UID = new Uid(-4);

    /**
     * Maps UIDs to string resource ids, with -1 used as the lookup default for a missing UID.
     */
    private static final SparseIntArray uidLabelIds = new SparseIntArray();
    /**
     * UIDs whose entry applies only on the named manufacturer's devices.
     */
    private static final SparseArray<String> uidManufacturers = new SparseArray<String>();

    static {
        uidLabelIds.put(0, R.string.uid_label_root);
        uidLabelIds.put(1000, R.string.uid_label_system);
        uidLabelIds.put(1001, R.string.uid_label_phone);
        uidLabelIds.put(1002, R.string.uid_label_bluetooth);
        uidLabelIds.put(1003, R.string.uid_label_graphics);
        uidLabelIds.put(1004, R.string.uid_label_input);
        uidLabelIds.put(1005, R.string.uid_label_audio);
        uidLabelIds.put(1006, R.string.uid_label_camera);
        uidLabelIds.put(1007, R.string.uid_label_log);
        uidLabelIds.put(1008, R.string.uid_label_compass);
        uidLabelIds.put(1009, R.string.uid_label_mount);
        uidLabelIds.put(1010, R.string.uid_label_wifi);
        uidLabelIds.put(1011, R.string.uid_label_adb);
        uidLabelIds.put(1012, R.string.uid_label_install);
        uidLabelIds.put(1013, R.string.uid_label_media);
        uidLabelIds.put(1014, R.string.uid_label_dhcp);
        uidLabelIds.put(1015, R.string.uid_label_external_storage);
        uidLabelIds.put(1016, R.string.uid_label_vpn);
        uidLabelIds.put(1017, R.string.uid_label_keystore);
        uidLabelIds.put(1018, R.string.uid_label_usb_devices);
        uidLabelIds.put(1019, R.string.uid_label_drm);
        uidLabelIds.put(1021, R.string.uid_label_gps);
        uidLabelIds.put(1023, R.string.uid_label_internal_media_storage);
        uidLabelIds.put(1024, R.string.uid_label_mtp_usb);
        uidLabelIds.put(1025, R.string.uid_label_nfc);
        uidLabelIds.put(1026, R.string.uid_label_drm_rpc);
        uidLabelIds.put(2000, R.string.uid_label_shell);
        uidLabelIds.put(9999, R.string.uid_label_htc_widgets);
        uidManufacturers.put(9999, "HTC");
    }

    /**
     * Maps package names to label resource ids. A null value still makes the package known to
     * findKnownPackage.
     */
    private static Map<String, Integer> packageLabelIds = new LinkedHashMap<String, Integer>();

    static {
        packageLabelIds.put("com.google.android.gms", R.string.uid_label_google_services);
        packageLabelIds.put("com.htc.calendar", R.string.uid_label_htc_services);
        packageLabelIds.put("com.motorola.blur.providers.contacts", R.string.uid_label_motorola_services);
        packageLabelIds.put("com.motorola.blur.home", R.string.uid_label_motorola_widgets);
        // These null-valued entries give no label, and isVendorApp does not count them as known
        // packages, because get returns null for them.
        packageLabelIds.put("com.android.contacts", null);
        packageLabelIds.put("com.android.providers.downloads",null);
    }

    private static final Map<String, String> packageManufacturers  = new HashMap<String, String>();

    static
    {
        packageManufacturers.put("com.htc.calendar", "HTC");
        packageManufacturers.put("com.motorola.blur.providers.contacts", "MOTOROLA");
        packageManufacturers.put("com.motorola.blur.home", "MOTOROLA");
    }

    public static String getUidLabel(Context context, String packageName, int uid) {
        final String uidLabel;
        // Resource ids are positive, so the -1 default sends unlisted UIDs to the package lookup.
        // Example: a listed UID gets its own label whatever the package; an unlisted UID with a
        // listed package gets the package label; anything else returns null.
        final int uidResourceId = uidLabelIds.get(uid, -1);
        if (uidResourceId > 0) {
            uidLabel = context.getString(uidResourceId);
        } else {
            final Integer packageResourceId = packageLabelIds.get(packageName);
            uidLabel = packageResourceId != null? context.getString(packageResourceId) : null;
        }
        return uidLabel;
    }

    /**
     * Returns the first name in input order that is a key of the package table, including the
     * null-valued keys. Returns null when none matches.
     */
    public static String findKnownPackage(String[] packageNames) {
        for (String packageName : packageNames) {
            for (String knownPackageName : packageLabelIds.keySet()) {
                if (knownPackageName.equals(packageName))
                    return knownPackageName;
            }
        }
        return null;
    }

    /**
     * Example: a UID that has a manufacturer entry counts as vendor only when Build.MANUFACTURER
     * matches it ignoring case. A listed UID without such an entry counts on any device, and
     * packages follow the same rule. Anything unlisted returns false.
     */
    public static boolean isVendorApp(int uid, String packageName) {
        final boolean isKnownUid = uidLabelIds.get(uid, -1) != -1;
        final boolean isKnownPackage = packageLabelIds.get(packageName) != null;

        final boolean isVendorApp;
        if (isKnownUid && uidManufacturers.indexOfKey(uid) >= 0) {
            isVendorApp = isManufacturer(uidManufacturers.get(uid));
        } else if (isKnownPackage && packageManufacturers.containsKey(packageName)) {
            isVendorApp = isManufacturer(packageManufacturers.get(packageName));
        } else {
            isVendorApp = isKnownUid || isKnownPackage;
        }
        return isVendorApp;
    }

    private static boolean isManufacturer(String matchString) {
        // equalsIgnoreCase returns false for a null argument.
        return Build.MANUFACTURER.equalsIgnoreCase(matchString);
    }
}
