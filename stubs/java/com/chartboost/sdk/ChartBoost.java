/*
 * Stand-in for the Chartboost ad SDK. No network: an installed SDK caches one interstitial on
 * request, and a cached interstitial shows once. Each step is logged under the tag "ChartBoost".
 */
package com.chartboost.sdk;

import android.content.Context;
import android.util.Log;

public class ChartBoost {
    private static final String TAG = "ChartBoost";
    private static ChartBoost sShared;

    private String mAppId;
    private boolean mInstalled;
    private boolean mCached;

    public static synchronized ChartBoost getSharedChartBoost(Context context) {
        if (sShared == null)
            sShared = new ChartBoost();
        return sShared;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setAppSignature(String appSignature) {
    }

    public void install() {
        mInstalled = true;
        Log.i(TAG, "installed " + mAppId);
    }

    public void cacheInterstitial() {
        mCached = mInstalled;
        Log.i(TAG, "interstitial cached: " + mCached);
    }

    public boolean hasCachedInterstitial() {
        return mCached;
    }

    public void showInterstitial() {
        Log.i(TAG, mCached ? "interstitial shown" : "no interstitial to show");
        mCached = false;
    }
}
