/*
 * Stand-in for the Heyzap SDK: load() only records, under the tag "Heyzap", the app it was
 * loaded with.
 */
package com.heyzap.sdk;

import android.content.Context;
import android.util.Log;

public class HeyzapLib {
    public static void load(Context context) {
        Log.i("Heyzap", "loaded for " + context.getPackageName());
    }
}
