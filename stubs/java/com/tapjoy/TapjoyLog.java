/*
 * Stand-in for the Tapjoy SDK's log: writes to android.util.Log while logging is enabled.
 */
package com.tapjoy;

import android.util.Log;

public class TapjoyLog {
    private static boolean sEnabled = false;

    public static void enableLogging(boolean enable) {
        sEnabled = enable;
    }

    public static void d(String tag, String msg) {
        if (sEnabled)
            Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (sEnabled)
            Log.i(tag, msg);
    }
}
