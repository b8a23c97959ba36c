package unnamed;

import android.util.Log;

/**
 * Static logging over {@link Log} under one tag; a call without a message logs its caller.
 */
public final class Logger {

    private static final String TAG = "DataManager";

    private Logger() {
    }

    /**
     * The class and method that called the Logger method that calls this.
     */
    private static String caller() {
        // Index 2 skips caller() and the Logger method itself. Each method must call caller()
        // directly, or the wrong frame is named.
        StackTraceElement element = new Throwable().getStackTrace()[2];
        return element.getClassName() + "." + element.getMethodName() + "()";
    }

    public static void trace() {
        Log.v(TAG, caller());
    }

    /**
     * Marks the start of a new piece of work in the log.
     */
    public static void reset() {
        Log.v(TAG, "---- " + caller());
    }

    public static void info() {
        Log.i(TAG, caller());
    }

    public static void info(Object message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void debug(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * Uses the given tag instead of the shared one.
     */
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(Object message) {
        Log.v(TAG, String.valueOf(message));
    }

    public static void warn(Object message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(Object message) {
        if (message instanceof Throwable) {
            // A Throwable is logged with its stack trace, labelled with its caller.
            Log.e(TAG, caller(), (Throwable) message);
        } else {
            Log.e(TAG, String.valueOf(message));
        }
    }

    public static void logException(Throwable e) {
        Log.e(TAG, caller(), e);
    }
}
