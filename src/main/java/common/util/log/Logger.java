package common.util.log;

import android.util.Log;

/**
 * The app's log, over android.util.Log with the tag that init gives. Verbose and debug lines are
 * written only when init turned debugging on.
 */
public class Logger {

    /**
     * Used as the tag until init replaces it.
     */
    private static String tag = "Logger";
    private static boolean debug = false;

    public static void init(boolean isDebug, String logTag) {
        debug = isDebug;
        tag = logTag;
    }

    public static void verbose(String msg) {
        if (debug) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    /**
     * Same as debug, so written only when init turned debugging on.
     */
    public static void d(String msg) {
        debug(msg);
    }

    /**
     * Same as debug, so written only when init turned debugging on.
     */
    public static void log(String msg) {
        debug(msg);
    }

    public static void info(String msg) {
        Log.i(tag, msg);
    }

    public static void info(Object obj) {
        info(String.valueOf(obj));
    }

    public static void warn(String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg) {
        Log.e(tag, msg);
    }

    /** Logs the method that called trace, with its class and line. */
    public static void trace() {
        // Index 0 is trace itself, so index 1 is the method that called it. Goes through debug, so
        // nothing is logged unless debugging is on.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        debug(caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
    }
}
