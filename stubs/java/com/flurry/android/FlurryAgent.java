/*
 * Stand-in for the Flurry analytics SDK: only the calls the game makes. Nothing is sent
 * anywhere; each call is logged under the tag "Flurry".
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "Flurry";

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "session started " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session ended");
    }

    public static void logEvent(String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, "event " + eventId + " " + parameters);
    }
}
