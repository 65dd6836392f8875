/*
 * Wraps the shared ChartBoost SDK object, posting every call except hasCachedInterstitial to the
 * UI thread of Game.s_gameInstance. The two flags are read and written only inside those posted
 * runnables. A cache request that arrives before initialization is therefore recorded, then
 * replayed once initialize has installed the SDK.
 */
package com.norlania.chartboost;

import android.util.Log;

import com.chartboost.sdk.ChartBoost;
import com.norlania.ck.Game;

public class Chartboost {
    public static final String TAG = "ChartBoostGL";
    private static boolean isInitialized = false;
    /**
     * Set when cacheInterstitial runs before initialize has finished. It is cleared before the
     * replay, so the request is issued once.
     */
    private static boolean cacheInterstitialAfterInitialize = false;

    public static void initialize(final String appId, final String appSignature) {
        // run on UI thread
        Game.s_gameInstance.runOnUiThread(new Runnable() {
            public void run() {
                if(Consts.DEBUG) Log.i(TAG, "initialize(): appId: " + appId);

                ChartBoost cb = ChartBoost.getSharedChartBoost(Game.s_gameInstance);
                cb.setAppId(appId);
                cb.setAppSignature(appSignature);
                cb.install();
                isInitialized = true;
                if(cacheInterstitialAfterInitialize) {
                    cacheInterstitialAfterInitialize = false;
                    // Posts again; by then isInitialized is true, so the cache call reaches the
                    // SDK.
                    cacheInterstitial();
                }
            }
        });
    }

    public static void requestAd() {
        // run on UI thread
        Game.s_gameInstance.runOnUiThread(new Runnable() {
            public void run() {
                if(Consts.DEBUG) Log.i(TAG, "requestAd()");
                ChartBoost.getSharedChartBoost(Game.s_gameInstance).showInterstitial();
            }
        });
    }

    public static void cacheInterstitial() {
        // run on UI thread
        Game.s_gameInstance.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if(isInitialized) {
                    if(Consts.DEBUG) Log.i(TAG, "cacheInterstitial()");
                    ChartBoost.getSharedChartBoost(Game.s_gameInstance).cacheInterstitial();
                } else {
                    cacheInterstitialAfterInitialize = true;
                }
            }
        });
    }

    public static boolean hasCachedInterstitial() {
        // Runs on the caller's thread without posting, so it returns the SDK's answer at once.
        boolean hasCachedInterstitial = ChartBoost.getSharedChartBoost(Game.s_gameInstance).hasCachedInterstitial();
        if(Consts.DEBUG) Log.i(TAG, "hasCachedInterstitial(): " + hasCachedInterstitial);
        return hasCachedInterstitial;
    }
}
