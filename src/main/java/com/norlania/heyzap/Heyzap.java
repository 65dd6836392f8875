/*
 * Loads the HeyzapLib SDK against the running game activity, logging any exception the load throws
 * instead of propagating it.
 */
package com.norlania.heyzap;

import android.util.Log;

import com.norlania.ck.Game;
import com.heyzap.sdk.HeyzapLib;

public class Heyzap {
	private static Heyzap s_instance = null;
	
	public static final String TAG = "HeyzapGL";
	
	public static void initialize()
	{
		Log.i(TAG, "load()");
		try {
			HeyzapLib.load(Game.s_gameInstance);	
		}catch(Exception ex) {
			Log.i(TAG,ex.toString());
		}
	}

}
