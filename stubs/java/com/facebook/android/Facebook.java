/*
 * Stand-in for the Facebook Android SDK, a sign-in service. No network: authorize starts a login
 * activity for a result, and authorizeCallback takes the token that result carries (extras
 * "access_token" and, optionally, "expires_in" in seconds). dialog logs what was posted under the
 * tag "Facebook" and completes.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Facebook {
    public static final String LOGIN = "com.facebook.android.LOGIN";
    public static final int AUTHORIZE_REQUEST_CODE = 32665;

    private final String mAppId;
    private String mAccessToken = null;
    private long mAccessExpires = 0;
    private DialogListener mAuthorizeListener;

    public Facebook(String appId) {
        mAppId = appId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String token) {
        mAccessToken = token;
    }

    public long getAccessExpires() {
        return mAccessExpires;
    }

    public void setAccessExpires(long time) {
        mAccessExpires = time;
    }

    /** A token that has not expired; an expiry of 0 never expires. */
    public boolean isSessionValid() {
        return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
    }

    /** The stand-in's tokens need no extension: nothing is requested and false is returned. */
    public boolean extendAccessTokenIfNeeded(Context context, ServiceListener listener) {
        return false;
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        mAuthorizeListener = listener;
        Intent login = new Intent(LOGIN);
        login.putExtra("client_id", mAppId);
        activity.startActivityForResult(login, AUTHORIZE_REQUEST_CODE);
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        if (requestCode != AUTHORIZE_REQUEST_CODE || mAuthorizeListener == null)
            return;
        DialogListener listener = mAuthorizeListener;
        mAuthorizeListener = null;
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode == Activity.RESULT_OK && token != null) {
            mAccessToken = token;
            long expiresIn = data.getLongExtra("expires_in", 0);
            mAccessExpires = expiresIn == 0 ? 0 : System.currentTimeMillis() + expiresIn * 1000;
            listener.onComplete(data.getExtras());
        } else {
            listener.onCancel();
        }
    }

    /**
     * Here nothing is shown: the post is logged and the listener completes at once with an empty
     * Bundle. The SDK shows a dialog and reports what the user did.
     */
    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        Log.i("Facebook", action + " posted " + parameters);
        listener.onComplete(new Bundle());
    }

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    public interface ServiceListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(Error e);
    }
}
