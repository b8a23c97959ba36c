/*
 * Actions the service can receive, converted to and from the "package.NAME" action string.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * Supported incoming service actions.
 */
public enum StatsAction {
    UNKNOWN,
    INITIALIZE,
    SYSTEM_STARTUP,
    APP_UPDATED,
    LOCALE_UPDATED,
    SERVICE_UPDATED,
    UPDATE_STATISTICS,
    RESCHEDULE_UPDATE_STATISTICS,
    CONNECTIVITY_CHANGED;

    /**
     * Null, empty or unknown names yield UNKNOWN instead of throwing; matching is exact and
     * case-sensitive, so "app_updated" gives UNKNOWN.
     */
    public static StatsAction parse(String actionName) {
        StatsAction action = UNKNOWN;
        if (!TextUtils.isEmpty(actionName)) {
            try {
                action = valueOf(actionName);
            } catch (IllegalArgumentException e) {
                action = UNKNOWN;
            }
        }
        return action;
    }

    public String getQualifiedName(Context context) {
        return context.getPackageName() + "." + this.toString();
    }
}
