/*
 * Finds the device's total RAM once, at start-up: it reads /proc/meminfo through CMDExecute, picks
 * out the MemTotal line and stores the size in bytes, capped at Integer.MAX_VALUE. It can also
 * open the SMS composer and check for telephony support. All state is static. initialize must run
 * first, because it sets activity from Game.s_gameInstance, which sendSMS and isSMSSupported
 * dereference.
 */
package com.norlania.ostools;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.norlania.ck.Game;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

public class OSTools {
    
    /// The log tag.
	public static final String TAG = "OSToolsGL";
	
    public static final boolean DEBUG = true;
    
    /// Reference to the activity.
    private static Activity activity;
    
    /// Device total RAM in bytes.
    private static int deviceTotalRAM;
    
	static private ArrayList<String> memInfo = new ArrayList<String>();

	public static void initialize() {
		Log.i(TAG, "initialize()");
		activity = Game.s_gameInstance;
		// memInfo must be filled before parseDeviceTotalRam runs, since the parser reads only this
		// list.
		memInfo = getMemoryInfo();
		parseDeviceTotalRam();
		
		Log.i(TAG, "Device total RAM: " + deviceTotalRAM);

	}

	/**
	 * Returns 0 until initialize has parsed a MemTotal line.
	 */
	public static int getDeviceTotalRAM() {
		return deviceTotalRAM;
	}

	public static void sendSMS(String message) {
		Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
        // The "sms:" URI names no recipient; the text goes in through the sms_body extra.
        smsIntent.setData(Uri.parse("sms:"));
        smsIntent.putExtra("sms_body", message); 
        activity.startActivity(smsIntent);
	}

	public static boolean isSMSSupported() {
		boolean isSMSSupported = false;
		if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			Log.i(TAG, "SMS supported");
			isSMSSupported = true;
		} else {
			Log.i(TAG, "SMS not supported");
		}
		return isSMSSupported;
	}
	
	
	private static void parseDeviceTotalRam() {

		try {
			String memTotalLine = "";
			Scanner sc = null;
			int i = 0;
			
			Log.i(TAG, "sizeMemInfo(ROWS): " + memInfo.size());
			
			for(int k = 0; k < memInfo.size(); k++){
					
				String line = memInfo.get(k);
				Log.i(TAG, line);
				// The match ignores case, and if several lines match, the last one wins.
				if (line.toLowerCase().startsWith("memtotal")) {
					memTotalLine = line;
				}

			}
			// With no match the scanner gets an empty string, so the loop never runs and
			// deviceTotalRAM keeps its previous value.
			sc = new Scanner(memTotalLine);
			Log.i(TAG, "memTotalLine: " + memTotalLine);
			

			// The MemTotal line reports kilobytes; take the first number and convert to bytes.
		    while (sc.hasNext())
		    {
		        // Non-numeric tokens such as "MemTotal:" are skipped. For "MemTotal: 3882192 kB",
		        // 3882192 × 1024 = 3975364608, which is capped to 2147483647.
		        if ( sc.hasNextInt() )
		        {
		            i = sc.nextInt();
		            // The product is taken as a long; above what an int holds (about 2 GB) the
		            // engine gets Integer.MAX_VALUE.
		            deviceTotalRAM = (int) Math.min(i * 1024L, Integer.MAX_VALUE);
		            Log.i(TAG, "I: " + deviceTotalRAM);
		            break;
		        }else{
		        	sc.next();
		        }
		    }
		   

		} catch (Exception e) {
			// Exceptions are only logged, so the stored RAM value stays unchanged.
			Log.i(TAG, e.toString());
		}

	}

	private static ArrayList<String> getMemoryInfo() {
		ArrayList<String> result = new ArrayList<String>();
		CMDExecute cmdexe = new CMDExecute(); // Instance of
														// CMDExecute class
		try {
			
			String[] args = { "/system/bin/cat", "/proc/meminfo" };

			// If run throws an IOException, the empty list from above is returned.
			result = cmdexe.run(args, "/system/bin/");

		} catch (IOException ex) {
			Log.i("fetch_process_info", "ex=" + ex.toString());
		}

		return result;

	}
	
	
}
