/*
 * Resolves an installed package's icon through one process-wide loader and falls back to the
 * platform's default app icon when the package cannot be resolved. init builds the shared loader
 * from a context's package manager and resources, and getInstance hands it out.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public final class AppIconLoader {
    private final PackageManager packageManager;
    private final Resources resources;

    private AppIconLoader(PackageManager packageManager, Resources resources) {
        this.packageManager = packageManager;
        this.resources = resources;
    }

    private static AppIconLoader instance;

    /**
     * Returns null until init has run; calling init again replaces the shared loader.
     */
    public static AppIconLoader getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new AppIconLoader(context.getPackageManager(), context.getResources());
    }

    public Drawable getAppIcon(String packageName) {
        Drawable icon = null;
        // A null or empty name skips the lookup, and an unknown package's NameNotFoundException is
        // swallowed, so both cases reach the default icon below.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                icon = packageManager.getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException ignore) {
            }
        }
        if (icon == null){
            icon = resources.getDrawable(android.R.drawable.sym_def_app_icon);
        }
        return icon;
    }
}
