package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Static helpers for manifest meta-data and class hierarchy checks.
 */
public final class ApplicationMetaData {

    /**
     * Get a Manifest Application Meta-Data value identified by the given <code>name</code> parameter.
     *
     * @param context the Application Context
     * @param name    the Meta-Data name
     * @return a Meta-Data value matching the name, or <code>null</code> if could not be found
     */
    public static Object getMetaData(Context context, String name) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (null != applicationInfo.metaData) {
                return applicationInfo.metaData.get(name);
            }
        } catch (Exception e) {
            // Any lookup failure, including an unknown package, is logged and reported as null.
            Logger.warn("Couldn't find meta-data: " + name);
        }
        return null;
    }

    /**
     *
     * @param clazz the class to check
     * @return <code>true</code> if the class extends {@link StoredRecord}
     */
    public static boolean isStoredRecordSubclass(Class clazz) {
        return isSubclassOf(clazz, StoredRecord.class);
    }

    public static boolean isSubclassOf(Class clazz, Class parent) {
        // Walks the whole superclass chain; a class is not its own subclass, and interfaces are
        // never matched.
        return clazz.getSuperclass() != null && (clazz.getSuperclass().equals(parent) || isSubclassOf(clazz.getSuperclass(), parent));
    }

    public static boolean isTableModelSubclass(Class clazz) {
        return isSubclassOf(clazz, TableModel.class);
    }
}
