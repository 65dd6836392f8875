/*
 * Holds one featured-app offer and its icon for display. refresh checks that both icon URLs exist,
 * then a background thread downloads the medium icon, falling back to the small one. The offer and
 * bitmaps are published only if a download succeeded. Callers check isAvailable before the text
 * getters, which read the offer object, null until published. setParentActivity must come before
 * the first getInstance, since the context is captured then.
 */
package com.norlania.ck;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Log;

import com.tapjoy.TapjoyFeaturedAppObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FeaturedAppManager {

    private static Game s_mainActivity = null;
    private static FeaturedAppManager s_instance = null;
    /**
     * Captured once from s_mainActivity on the first getInstance call; later setParentActivity
     * calls do not change it.
     */
    private static Context mContext = null;

    private TapjoyFeaturedAppObject mFeaturedAppObject = null;
    private volatile boolean mIsAvailable = false;

    private Bitmap smallBitmap = null;
    private Bitmap mediumBitmap = null;

    private FeaturedAppManager() {
    }

    public static void setParentActivity(Game mainActivity) {
        s_mainActivity = mainActivity;
    }

    /**
     * Creates the single instance lazily, taking the context from whatever parent activity is set
     * at that moment.
     */
    public static FeaturedAppManager getInstance() {
        if (FeaturedAppManager.s_instance == null) {
            FeaturedAppManager.s_instance = new FeaturedAppManager();
            mContext = s_mainActivity;
        }
        return s_instance;
    }

    public boolean isAvailable() {
        Log.i("MWB_APP", "isAvailable " + mIsAvailable);
        return mIsAvailable;
    }

    public void refresh(final TapjoyFeaturedAppObject featuredAppObject) {
        Log.d("KANGOO_APP", "0");
        // A missing URL ends the refresh without any change, leaving an earlier offer in place.
        if (featuredAppObject.mediumIconURL == null || featuredAppObject.iconURL == null) {
            return;
        }
        Log.d("KANGOO_APP", "1");
        new Thread() {

            public void run() {
                Log.d("KANGOO_APP", "2");

                Looper.prepare(); // For Preparing Message Pool for the child Thread

                Bitmap smallBitmapLocal = null;
                // The medium icon is tried first, and the small icon is fetched only if it fails.
                // After publishing, exactly one of the two bitmaps is non-null.
                Bitmap mediumBitmapLocal = FeaturedAppManager.getBitmapFromURL(featuredAppObject.mediumIconURL);
                if (mediumBitmapLocal == null) {
                    Log.d("KANGOO_APP", "3");
                    smallBitmapLocal = FeaturedAppManager.getBitmapFromURL(featuredAppObject.iconURL);
                }
                // If both downloads fail nothing is written, so a previous offer stays available.
                if (mediumBitmapLocal != null || smallBitmapLocal != null) {
                    Log.d("KANGOO_APP", "4");
                    // mIsAvailable is volatile and written last, so a thread that reads it true
                    // also sees the fields above.
                    mFeaturedAppObject = featuredAppObject;
                    smallBitmap = smallBitmapLocal;
                    mediumBitmap = mediumBitmapLocal;
                    mIsAvailable = true;
                }
                // Nothing is posted to this thread, so its loop is told to quit and the thread ends.
                Looper.myLooper().quitSafely();
                Looper.loop(); // Loop in the message queue
            }
        }.start();
    }

    public Bitmap getSmallIconBitmap() {
        return smallBitmap;
    }

    public Bitmap getMediumIconBitmap() {
        return mediumBitmap;
    }

    public String getDescription2() {
        return mFeaturedAppObject.name;
    }

    public int getCoinsAmount() {
        return mFeaturedAppObject.amount;
    }

    public String getRedirectUrl() {
        return mFeaturedAppObject.redirectURL;
    }

    private static Bitmap getBitmapFromURL(String src) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null for data that is not an image.
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
