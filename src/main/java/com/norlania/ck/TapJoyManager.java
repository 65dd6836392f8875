package com.norlania.ck;

import android.content.Context;
import android.os.Bundle;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectCore;
import com.tapjoy.TapjoyLog;

/**
 * Lazily created singleton wrapping the Game activity; the first getInstance call fixes which
 * activity all later calls use.
 */
public class TapJoyManager {
	
	public static final String tapjoyWebServiceURL = "https://ws.tapjoyads.com/";
    
	static Context ctx=null;
	private static String clientPackage;
    private static String urlParams;
	
	private static TapJoyManager s_instance = null;
	
	private Game mainActivity = null;
	
    private TapJoyManager(Game activity)
    {
    	mainActivity = activity;
    }
    
    /**
     * Not synchronized, so concurrent first calls could build two instances; later activity
     * arguments are ignored once one exists.
     */
    public static TapJoyManager getInstance(Game activity)
    {
    	if(s_instance == null)
    		s_instance = new TapJoyManager(activity);
    	return s_instance;
    }
	
	public void connectWithTapjoy()
	{
		    //Setting the Application Context
			ctx = mainActivity.getApplicationContext();

		    //Enabling tapjoy logging for debugging
		    TapjoyLog.enableLogging(true);
		    
		    TapjoyConnect.requestTapjoyConnect(ctx, "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
	}
	
	/**
	 * Must run after connectWithTapjoy, since it reads URL params and the client package from the
	 * core.
	 */
	public void initialize() 
	{
		
	TapjoyLog.i("MWB_APP", "TJM: initialize");
	
		// store the Tapjoy URL params in the URL_PARAMS extra
		mainActivity.getIntent().putExtra("URL_PARAMS", TapjoyConnectCore.getURLParams());
	
		// Extras were just written, so the bundle holds URL_PARAMS here.
		Bundle extras = mainActivity.getIntent().getExtras();
		
		if (extras != null) 
		{
			if (extras.containsKey("URL_PARAMS")) 
			{
					urlParams = extras.getString("URL_PARAMS");
			}
			// Get the client package.
	        clientPackage = TapjoyConnectCore.getClientPackage();
		}

		//Setting up the earned points notifier.
		TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(mainActivity);
		
		//Setting the amount of Featured App total display.
        TapjoyConnect.getTapjoyConnectInstance().setFeaturedAppDisplayCount(9999999);
		
	}
	
}
