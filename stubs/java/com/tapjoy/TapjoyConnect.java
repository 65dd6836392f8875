/*
 * Stand-in for the Tapjoy SDK, the ad and virtual-currency service. No network: the service's
 * side (the app on offer, the points balance) lives here and is set by a run or a test through
 * putFeaturedAppOnOffer and earnPoints. A display ad answers later, on another thread, as over
 * the network; the other answers come at once, on the calling thread.
 */
package com.tapjoy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class TapjoyConnect {
    private static final String TAG = "Tapjoy";
    private static TapjoyConnect sInstance = null;
    private static TapjoyFeaturedAppObject sOffer = null;
    private static int sBalance = 0;
    private static int sReported = 0;

    private final Context mContext;
    private TapjoyEarnedPointsNotifier mEarnedPointsNotifier;

    private TapjoyConnect(Context context) {
        mContext = context;
    }

    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
        TapjoyConnectCore.connect(context, appId);
        sInstance = new TapjoyConnect(context);
        Log.i(TAG, "connected " + appId);
    }

    public static TapjoyConnect getTapjoyConnectInstance() {
        return sInstance;
    }

    /** The service's side: the app on offer, or null for none. */
    public static void putFeaturedAppOnOffer(TapjoyFeaturedAppObject app) {
        sOffer = app;
    }

    /** The service's side: the user earns points, e.g. by completing an offer. */
    public static synchronized void earnPoints(int amount) {
        sBalance += amount;
    }

    /** Answers with a banner View that carries banner-sized layout params. */
    public void getDisplayAd(final TapjoyDisplayAdNotifier notifier) {
        final View banner = new View(mContext);
        banner.setLayoutParams(new ViewGroup.LayoutParams(320, 50));
        new Thread() {
            public void run() {
                notifier.getDisplayAdResponse(banner);
            }
        }.start();
    }

    public void getFeaturedApp(TapjoyFeaturedAppNotifier notifier) {
        TapjoyFeaturedAppObject offer = sOffer;
        if (offer != null)
            notifier.getFeaturedAppResponse(offer);
        else
            notifier.getFeaturedAppResponseFailed("no featured app on offer");
    }

    /** Answers with the balance and tells the earned-points notifier what came since the last answer. */
    public void getTapPoints(TapjoyNotifier notifier) {
        int balance, earned;
        synchronized (TapjoyConnect.class) {
            balance = sBalance;
            earned = sBalance - sReported;
            sReported = sBalance;
        }
        notifier.getUpdatePoints("Coins", balance);
        if (earned > 0 && mEarnedPointsNotifier != null)
            mEarnedPointsNotifier.earnedTapPoints(earned);
    }

    /**
     * The notifier is ignored, so no video callback ever fires here, unlike the SDK, which reports
     * through it.
     */
    public void initVideoAd(TapjoyVideoNotifier notifier) {
        Log.i(TAG, "video ads started");
    }

    /** Opens the offer wall. */
    public void showOffers() {
        Intent wall = new Intent(Intent.ACTION_VIEW, Uri.parse("tapjoy://offers?" + TapjoyConnectCore.getURLParams()));
        wall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(wall);
    }

    public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
        mEarnedPointsNotifier = notifier;
    }

    /**
     * Empty here, so the count has no effect; the SDK uses it to limit how often the featured app
     * is shown.
     */
    public void setFeaturedAppDisplayCount(int count) {
    }
}
