/*
 * Builds a short Android toast whose text comes from native code, keyed by the notification's
 * ordinal; create must run before show.
 */
package com.norlania.inapp.google;

import android.util.Log;
import android.widget.Toast;

import com.norlania.ck.Game;

public class ToastNotifier {
	
	private Toast t;
	
	/**
	 * Ordinals are passed to native code, so reordering constants changes the text shown.
	 */
	public enum ToastNotifications {
    	TN_PURCHASE_SUCCESSFUL,
    	TN_PURCHASE_CANCELLED,
    	TN_PURCHASE_FAILED,
    	TN_RESTORE_SUCCESSFUL,
    	TN_RESTORE_FAILED,
    	TN_BILLING_NOT_SUPPORTED,
    	TN_ITEM_RESTORED
    }
	
	public void create(ToastNotifications notif) {
		Log.v("InAppStore","Toast notifier, notification id: " + notif);
		t = Toast.makeText(Game.s_gameInstance, nativeGetIABNotification(notif.ordinal()), Toast.LENGTH_SHORT);
	}
	
	public void show() {
		t.show();
	}
	
	private static native String nativeGetIABNotification(int id);
}
