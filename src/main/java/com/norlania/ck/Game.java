/*
 * Runs the game as an Android activity and links its native engine to outside services: Flurry
 * analytics, Tapjoy banners, offers, featured-app ads and points, in-app billing through
 * InAppStore, mail and share intents, and build and locale queries. Static entry points reach the
 * running activity through s_gameInstance, which onCreate sets before anything else, so those
 * entry points may not run before the activity exists. Results go back to the engine through the
 * private native methods, called from the SDK callbacks, from onResume after the offer wall, and
 * from the language and build-info requests. View changes asked for from other threads are posted
 * to the UI thread, and checks on transitionScreenVisible and mBannerAd keep repeated calls from
 * adding or requesting twice. createMessage builds localized share and mail texts from a message
 * type, a score and a location index into locationNames.
 */
package com.norlania.ck;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Nornetia.Android.ClawActivity;
import com.flurry.android.FlurryAgent;
import com.norlania.ck.weiboactivity.WeiboPostActivity;
import com.norlania.inapp.google.InAppStore;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyDisplayAdNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyFeaturedAppNotifier;
import com.tapjoy.TapjoyFeaturedAppObject;
import com.tapjoy.TapjoyLog;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoyVideoNotifier;

import java.util.HashMap;
import java.util.Locale;

/**
 * Implements Tapjoy's points, featured-app, award-points and display-ad notifier interfaces plus
 * MarketNotifier, so the SDKs call back into this activity, which passes each result on to a
 * native method.
 */
public class Game extends ClawActivity implements TapjoyEarnedPointsNotifier, TapjoyNotifier, TapjoyFeaturedAppNotifier, MarketNotifier, TapjoyAwardPointsNotifier,TapjoyDisplayAdNotifier {

	public static final String TAG = "TapjoyGL";
	/////////////////////////////////////////////////////////////
	// Singleton stuff
	/////////////////////////////////////////////////////////////
	public static Game s_gameInstance = null;
	/**
	 * Key that onStart uses to open a Flurry session; StartFlurrySession replaces it, so sessions
	 * opened by later onStart calls use the key supplied by the engine.
	 */
	private static String FLURRY_AGENT_KEY = "YOUR_FLURRY_API_KEY";
	/**
	 * Full-screen transition view, inflated once in onCreate and added to or removed from mLayout
	 * by addTransition and removeTransition; being static, it is shared by whatever Game instance
	 * is current.
	 */
	private static View transition = null;
	private static ImageView mSelfAd = null;
	/**
	 * Fallback version name that requestBuildInfos overwrites with the package's versionName;
	 * createMessage puts it into feedback text, so feedback built before requestBuildInfos shows
	 * this default.
	 */
	private static String s_versionName = "1.0.0";
	/**
	 * One shared AndroidFacebook object, created when the class loads and used by initFaceBook and
	 * fbPublishFeed.
	 */
	private static AndroidFacebook m_androidFacebook = new AndroidFacebook();
	/**
	 * True from the moment addTransition accepts a call until removeTransition accepts one,
	 * including while the matching UI-thread runnable is still queued.
	 */
	public static boolean transitionScreenVisible = false;

	/////////////////////////////////////////////////////////////
	// Native callback methods
	/////////////////////////////////////////////////////////////
	public void QueueRenderThreadEvent(Runnable r) {}

	/////////////////////////////////////////////////////////////
	// Facebook configuration
	/////////////////////////////////////////////////////////////
	private static final boolean FACEBOOK_ENABLED = true;

	/////////////////////////////////////////////////////////////
	// OpenFeint configuration
	/////////////////////////////////////////////////////////////
	private static final boolean OPEN_FEINT_ENABLED = false;
	private boolean openFeintInitialized = false;

	/////////////////////////////////////////////////////////////
	// MarketBillings configuration
	/////////////////////////////////////////////////////////////
	private static final boolean MARKET_BILLINGS_ENABLED = true;
	private boolean marketBillingsInitialized = false;

	/////////////////////////////////////////////////////////////
	// Tapjoy configuration
	/////////////////////////////////////////////////////////////
	private static final boolean TAPJOY_ENABLED = true;
	private static final boolean DEBUG_TAPJOY = true;
	/**
	 * Banner view that is attached, or about to be attached, to mLayout; null means showBannerAd
	 * may request a new display ad.
	 */
	private View mBannerAd = null;
	private boolean showBanner = true; // controls whether a received banner gets shown

	/////////////////////////////////////////////////////////////
	// Twitter configuration
	/////////////////////////////////////////////////////////////
	private static final boolean TWITTER_ENABLED = false;
	private static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	public GLSurfaceView gameView;
	public static View featuredAppView = null;

	/**
	 * PendingIntents built for the latest mail intent and its chooser; each mail launch cancels
	 * both and replaces them.
	 */
	public static PendingIntent pendingIntent = null;
	public static PendingIntent pendingIntent2 = null;

	
	
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so getGameInstance() already returns this activity while the
		// superclass's onCreate runs.
		s_gameInstance = this;
		super.onCreate(savedInstanceState);
		
		// hide the soft keyboard
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// inflate the transition screen; it is shown later by addTransition()
		transition = LayoutInflater.from(this).inflate(R.layout.transition_view, null);

		FeaturedAppManager.setParentActivity(this);
		
		initOpenFeint();

		// initMarketBillings returns at once when MARKET_BILLINGS_ENABLED is false.
		initMarketBillings();
			
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		    ActivityManager activityManager =
		        (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		    activityManager.getMemoryInfo(mi);
		    // 1048576 is 1024 × 1024, so the byte count becomes whole megabytes, truncated:
		    // 536870912 bytes log as 512 and 600000000 bytes as 572.
		    long availableMegs = mi.availMem / 1048576L;
		  Log.i("MEMORY","MB: "+availableMegs);

	}

	public static void adAlignCenter() {
	}

	// Flurry part
	// //////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so a session is opened again after each onStop has ended one.
		FlurryAgent.onStartSession(this, FLURRY_AGENT_KEY);
	}

	/**
	 * Opens a session at once on s_gameInstance, which must already be set, and stores the key for
	 * sessions that later onStart calls open.
	 */
	public static void StartFlurrySession(String key) {
		Log.i("FlurryGL", "StartFlurrySession: " + key);
		FlurryAgent.onStartSession(s_gameInstance, key);
		FLURRY_AGENT_KEY = key;
	}
	/**
	 * Can be called from any thread, because the dialog is built and shown inside runOnUiThread;
	 * its single button ends the app through closeApp.
	 */
	public static void ShowNotForThisDeviceAlert(){
		s_gameInstance.runOnUiThread(new Runnable() {
			public void run() {
				 AlertDialog alertDialog = new AlertDialog.Builder(s_gameInstance).create();
			        // Setting Dialog Title
			        alertDialog.setTitle("Alert");

			        // Setting Dialog Message
			        alertDialog.setMessage("We're sorry but your screen resolution is not yet supported.");

			        // Setting OK Button
			        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int which) {
	                	
			                	closeApp();
			                }
			        });
			        alertDialog.setIcon(R.drawable.icon);
			        // Showing Alert Message
			        alertDialog.show();
			}
		});
	}

	public static void FlurryLog(String key) {
		Log.i("FlurryGL", "FlurryLog: key: " + key);
		FlurryAgent.logEvent(key);
	}

	/**
	 * The int value is turned into a decimal string because the parameter map is String to String:
	 * value 42 under pairKey "level" is sent as {level="42"}.
	 */
	public static void FlurryLog(String key, String pairKey, int value) {
		Log.i("FlurryGL", "FlurryLog: key: " + key + "  pairKey: " + pairKey+"  value: "+value);

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put(pairKey, Integer.toString(value));
		FlurryAgent.logEvent(key, parameters);
	}
	
	/**
	 * Same event logging with one string parameter; each call sends exactly one key/value pair.
	 */
	public static void FlurryLog(String key, String pairKey, String value) {
		Log.i("FlurryGL", "FlurryLog: key: " + key + "  pairKey: " + pairKey+"  value: "+value);

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put(pairKey, value);
		FlurryAgent.logEvent(key, parameters);
	}

	// cease last session
	@Override
	protected void onStop() {
		Log.i("FlurryGL", "End session");
		// Ends the session that onStart opened, before the activity stops.
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	// End Flurry part
	// //////////////////////////////////////////////////////////////////////////////////////

	// On destroy
	@Override
	protected void onDestroy() {
		// Releases the store that initMarketBillings obtained; both depend on the same flag, so
		// release runs only when init did its work.
		if (MARKET_BILLINGS_ENABLED)
			InAppStore.release();
		super.onDestroy();
	}

	// Init OpenFeint
	public void initOpenFeint() {
	}

	// Init of marketBillings
	public void initMarketBillings() {
		if (!MARKET_BILLINGS_ENABLED)
			return;

		// The returned instance is not kept; later code reaches the store through static
		// InAppStore calls such as PurchaseProduct and release.
		InAppStore.getInstance();

		marketBillingsInitialized = true;
	}

	public static Game getGameInstance() {
		return s_gameInstance;
	}

	/**
	 * Called from onResume on the first resume after TJShowOffers; it only logs and notifies the
	 * native side.
	 */
	public void backFromOffersOccured() {
		
		
		Log.d("KANGOO_APP", "BACK FROM OFFERS !!!! ");
		Log.d("KANGOO_APP", "SENDING --GET TAP POINTS-- REQUEST !!!! ");
		nativeTJBackFromOffersNotify();
	}

	/**
	 * Static entry points for the engine; both need s_gameInstance to be set.
	 */
	public static void showBannerAd() {
		getGameInstance().showBannerAdImpl();
	}

	public static void hideBannerAd() {
		getGameInstance().hideBannerAdImpl();
	}

	private void showBannerAdImpl() {
		Log.i(TAG, "showBannerAdImpl()");
		// showBanner is set before the request, so a response that comes back at once is kept.
		// A new banner is requested only when none is attached.
		showBanner = true;
		if (mBannerAd == null) {
			Log.i(TAG, "showBannerAdImpl() : requesting banner");
			// The response arrives later in getDisplayAdResponse or getDisplayAdResponseFailed on
			// this same activity.
			TapjoyConnect.getTapjoyConnectInstance().getDisplayAd(this);
		}
		
	}
	/**
	 * showBanner is cleared right away on the calling thread, so a display-ad response that
	 * arrives while the removal is still queued is ignored; mBannerAd is cleared only when the UI
	 * thread removes the view.
	 */
	private void hideBannerAdImpl() {
		Log.i(TAG, "hideBannerAdImpl()");
		if (mBannerAd != null){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mLayout.removeView(mBannerAd);
					mBannerAd = null;
					Log.i(TAG, "Banner removed");
				}
			});
			
		}
		showBanner=false;
	}

	/**
	 * Synchronized so two responses can't both see mBannerAd as null and add two banners. Nothing
	 * is attached when a banner is already there or when hideBannerAd has cleared showBanner since
	 * the request.
	 */
	@Override
	public synchronized void getDisplayAdResponse(final View view) {
		Log.i(TAG, "getDisplayAdResponse()");
		if (mBannerAd == null && showBanner) {
			//super hardcoded workaround to display proper width
			Display display = getWindowManager().getDefaultDisplay(); 
			int w = display.getWidth(); 
			double scale=0.6;
			// Screens narrower than 480 pixels shrink the banner to 40%, others to 60%: on a
			// 720-wide display a 320×50 ad becomes 192×30, on a 320-wide one it becomes 128×20.
			if (w<480){
				scale=0.4;
			}
			
			Log.d("KANGOO_APP", "width: " + w);
			
			int width =(int)(view.getLayoutParams().width*scale);
			int height = (int) (view.getLayoutParams().height*scale);
			final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			
			// Centers the banner horizontally: with mLayout 720 wide and a 192-wide banner,
			// leftMargin is (720 − 192) / 2 = 264, and topMargin 0 pins it to the top.
			params.leftMargin = (mLayout.getWidth() - width)/2;
			params.topMargin = 0;
			// mBannerAd is set here, so a second response sees it even before the view is added.
			mBannerAd = view;
			// the view must be added on the UI thread
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mLayout.addView(view, params);
					Log.i(TAG, "Banner addded");
				}
			});
			
		}
	}

	@Override
	public void getDisplayAdResponseFailed(String error) {
		// Clearing mBannerAd lets the next showBannerAd call request a new banner.
		mBannerAd = null;
		Log.i(TAG, "getDisplayAdResponseFailed(): " + error);

	}

	/*
	 * Callback from Tapjoy informing about newly earned points
	 */
	@Override
	public void earnedTapPoints(int amount) {
			Log.d("KANGOO_APP", "RECEIVE CALLBACK --EARNED TAP POINTS -- SUCCESS!!!! ");
			Log.d("KANGOO_APP", "AMOUNT" + amount);

		// Passes the newly earned amount, not a running total, to the engine.
		nativeTJEarnedPointsNotify(amount);
	}

	/**
	 * You can call this to get featured App full screen ads
	 */
	public static void TJRequestFeaturedAppFullScreenAd() {
		    // The request runs on a new thread, so calling this from the UI or render thread does
		    // not block; the result arrives in getFeaturedAppResponse.
		    new Thread() { 
		    	public void run() {
		    		TapjoyConnect.getTapjoyConnectInstance().getFeaturedApp(getGameInstance());
		    	}}.start();	 
		    
		    
	}

	/**
	 * Shows the featured app view if one is available
	 */
	public static boolean TJShowFeaturedAppFullScreenAd() {

		
		// The availability check and inflation run on the UI thread because mLayout is changed
		// there.
		getGameInstance().runOnUiThread((new Runnable() {
            @Override
            public void run() {
                
                        Log.d("KANGOO_APP", "SENDING --SHOW FEATURED APP -- REQUEST !!!! ");
		boolean isAvailable = FeaturedAppManager.getInstance().isAvailable();
		if (isAvailable) {
			Log.d("KANGOO_APP", "wchodze");
				
					// featuredAppView keeps the inflated view so that tjCloseButtonAction() and
					// tjDownloadAction() can remove it. Each show replaces the reference.
					featuredAppView = LayoutInflater.from(getGameInstance()).inflate(R.layout.custom_view_abc, null);
					mLayout.addView(featuredAppView, new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT));
		}
               }
        }));

		// The returned value comes from a second isAvailable call made on the calling thread right
		// after the runnable is posted, not from the check inside the runnable.
		return FeaturedAppManager.getInstance().isAvailable();
	}

	/**
	 * Let cancel view
	 * 
	 * @param w
	 */
	public void tjCloseButtonAction(View w) {
		// Removes the view that the latest show stored in featuredAppView, then tells the engine
		// the ad was dismissed with its close button.
		mLayout.removeView(featuredAppView);
		Log.d("KANGOO_APP", "CLOSE FEATURED APP VIEW");
		nativeTJFeaturedAppClosedByButton();
		
	}

	public void swallowTouches(View w) {

	}

	/**
	 * Tells the engine first, then removes the featured-app view, then hands this activity to
	 * MyViewB.tjDownloadAction.
	 */
	public void tjDownloadAction(View w) {
		Log.d("KANGOO_APP", "CLOSE BECAUSE INSTALL");
		nativeTJFeaturedAppClosedByInstall();
		mLayout.removeView(featuredAppView);
		MyViewB.tjDownloadAction(this);
		
	}

	@Override
	public void getFeaturedAppResponse(
			TapjoyFeaturedAppObject featuredAppObject) {
		Log.i("KANGOO_APP", "Displaying Featured App.. Cost: "
				+ featuredAppObject.cost);

		if (Integer.getInteger(featuredAppObject.cost) == null)
			FeaturedAppManager.getInstance().refresh(featuredAppObject);
	}

	@Override
	public void getFeaturedAppResponseFailed(String error) {
		Log.d("KANGOO_APP", "Cannot display Featured App..");

	}


	/*
	 * Callback from Tapjoy informing about updated points
	 */
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
			Log.d("KANGOO_APP", "RECEIVE CALLBACK --GET TAP POINTS -- SUCCESS!!!! "+ currencyName + " COUNT:" + pointTotal);
		
		// Passes the current point total, not a change, which differs from what earnedTapPoints
		// sends.
		nativeTJPointsUpdateSucces(pointTotal);
	}

	/*
	 * Callback from Tapjoy if the UPDATE POINTS call failed
	 */
	@Override
	public void getUpdatePointsFailed(String error) {
			Log.d("KANGOO_APP", "RECEIVE CALLBACK --GET TAP POINTS -- ERROR:!!!! "+ error);
		nativeTJPointsUpdateError(error);
	}



	@Override
	public void getAwardPointsResponse(String currencyName, int pointTotal) {
			Log.d("KANGOO_APP",
					"RECEIVE CALLBACK --AWARDDD TAP POINTS -- SUCCESS!!!! ");

		// Award responses reuse the earned-points native call but pass the point total that Tapjoy
		// reports.
		nativeTJEarnedPointsNotify(pointTotal);

	}

	@Override
	public void getAwardPointsResponseFailed(String error) {
		Log.d("KANGOO_APP","AwardPoints error .......");
		
	}
	
	/**
	 * Starts the whole Tapjoy initialization on a new thread
	 */
	public static void TJInitTapjoyManager() {
		
		
		
		(new Thread() {
			// The steps run in this order on one background thread: connect, initialize, the
			// featured-app request (which starts its own thread), the point query and the video-ad
			// setup, so each later step starts only after connectWithTapjoy and initialize have
			// returned.
			public void run() {

				TapjoyLog.d( "KANGOO_APP",
						"TJInitTapjoyManager START !!!! ");
				TapJoyManager.getInstance(getGameInstance()).connectWithTapjoy();
				TapJoyManager.getInstance(getGameInstance()).initialize();
				TJRequestFeaturedAppFullScreenAd();
				TapjoyConnect.getTapjoyConnectInstance().getTapPoints(getGameInstance());
				// All three video notifier callbacks are empty, so video events reach neither this
				// class nor the engine.
				TapjoyConnect.getTapjoyConnectInstance().initVideoAd(new TapjoyVideoNotifier() {
		            @Override
		            public void videoReady() {
		            	
		            }

		            @Override
		            public void videoError(int statusCode) {
		            	
		            }

		            @Override
		            public void videoComplete() {
		            }
		        });
				TapjoyLog.d("KANGOO_APP","TJInitTapjoyManager END !!!! ");

			}
		}).start();

	}

	public static void TJShowOffers() {
		// Displays the Tapjoy offer wall

		Log.d("KANGOO_APP", "SENDING --SHOW OFFERS-- POINTS REQUEST !!!! ");
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
		// Marks that the offer wall was opened; onResume reads and clears the flag, so the return
		// is reported once.
		s_offersShown = true;
	}

	/*
	 * You can call this to update TAP Points After Return from popup
	 */
	public static void TJUpdateTapPoints() {

		// Update the user's current points if using virtual currency.
		Log.d("MWB_APP", "SENDING --GET TAP POINTS-- REQUEST !!!! ");

		// Looper.prepare gives this worker thread a message queue before the points request, and
		// Looper.loop then keeps processing that queue on it; the answer comes back through
		// getUpdatePoints or getUpdatePointsFailed.
		new Thread() {
			public void run() {
				Looper.prepare();
				TapjoyConnect.getTapjoyConnectInstance().getTapPoints(getGameInstance());
				Looper.loop();
			}
		}.start();
	}

	
	/**
	 * Picks address, subject and body by mailType and locale, then opens the mail chooser on a
	 * worker thread; any mailType other than tell-friend, feedback or mail-score returns without
	 * doing anything.
	 */
	public static void launchMailApp(int mailType,int score,int locationId) {
		final String address_;
		final String body_;
		final String subject_;
		// Tell-friend and feedback bodies use neither a score nor a location, so -1 is passed for
		// both; only the mail-score branch passes on the caller's values.
		if (mailType == Game.MSG_TYPE_TELL_FRIEND) {
			address_ = "";
			// The subject follows the default locale: the simplified and traditional Chinese
			// locales get their own strings, every other locale gets the English one.
			if (Locale.getDefault().equals(Locale.CHINA)|| Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE) ) {
				subject_="\u00e7\u2020\u0160\u010d\u02db\u201c\u013a\u00b1\ufffd\u00e7\u017d\u2039";
			}else if (Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE)) {
				subject_="\u00e7\u2020\u0160\u010d\u02db\u201c\u013a\u00b1\ufffd\u00e7\u017d\u2039";
			}else {
				subject_="Try this app \u00e2\u20ac\u201c MeWantBamboo";
			}
			body_ = createMessage(mailType, -1,-1);
			
		} else if (mailType == Game.MSG_TYPE_FEEDBACK) {
			// Feedback is the only type with a preset recipient; the other types leave the address
			// empty for the user to fill in.
			address_ = "feedback@studio.example";
			subject_ = "Feedback - MeWantBamboo";
			body_ = createMessage(mailType, -1,-1);
		
		} else if (mailType == Game.MSG_TYPE_MAIL_SCORE) {
			address_="";
			if (Locale.getDefault().equals(Locale.CHINA)|| Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE) ) {
				subject_="\u0107\u0165\u0104\u0107\u015a\u2018\u0107\ufffd\ufffd\u0107\ufffd\u2018\u010d\u017b\u2022\u010d\u017b\u2022\u00e7\u015b\u2039\u013a\ufffd\u00a7\u010f\u013d\ufffd";
			}else if (Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE)) {
				subject_="\u00e4\u013e\u2020\u0107\u015a\u2018\u0107\ufffd\u00b0\u0107\ufffd\u2018\u010d\u00a9\u00a6\u010d\u00a9\u00a6\u00e7\u015b\u2039\u013a\ufffd\u00a7\u010f\u013d\ufffd";
			}else {
				subject_="Try to beat my score on MeWantBamboo!";
			}
			body_ = createMessage(mailType, score,locationId);
		} else {
			return;
		}
		(new Thread() {
			public void run() {
				Looper.prepare();
				
				// Cancels the PendingIntents kept from the previous launch before new ones are
				// made.
				if (pendingIntent != null) {
					pendingIntent.cancel();
					pendingIntent = null;
				}
				if (pendingIntent2 != null) {
					pendingIntent2.cancel();
					pendingIntent2 = null;
				}
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Subject and body are encoded, so characters such as '&' or '?' stay in them.
				Uri data = Uri.parse("mailto:" + address_ + "?subject=" + Uri.encode(subject_)
						+ "&body=" + Uri.encode(body_));
				intent.setData(data);
				// FLAG_ACTIVITY_NO_HISTORY keeps the mail app and the chooser off the back stack
				// once the user leaves them.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				Intent chooserIntent = Intent.createChooser(intent,
						"Select Email Software...");
				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				getGameInstance().startActivity(chooserIntent);
				// Both new PendingIntents use request code 0 and no flags and are stored in the
				// static fields, so the next launch can cancel them.
				pendingIntent = PendingIntent.getActivity(s_gameInstance,
						0, intent, 0);
				pendingIntent2 = PendingIntent.getActivity(s_gameInstance,
						0, chooserIntent, 0);
				// quitSafely is queued before loop starts, so loop handles the messages already
				// due and then returns, letting the thread end.
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}).start();

	}
	/**
	 * Same launch sequence as launchMailApp but with an address, subject and body from the caller;
	 * subject and body are URI-encoded, the address is not.
	 */
	public static void launchMailAppWithType(final String address, final String subject, final String body) {
		(new Thread() {
			public void run() {
				Looper.prepare();
				
				if (pendingIntent != null) {
					pendingIntent.cancel();
					pendingIntent = null;
				}
				if (pendingIntent2 != null) {
					pendingIntent2.cancel();
					pendingIntent2 = null;
				}
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri data = Uri.parse("mailto:" + address + "?subject=" + Uri.encode(subject)
						+ "&body=" + Uri.encode(body));
				intent.setData(data);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				Intent chooserIntent = Intent.createChooser(intent,
						"Select Email Software...");
				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				getGameInstance().startActivity(chooserIntent);
				pendingIntent = PendingIntent.getActivity(s_gameInstance,
						0, intent, 0);
				pendingIntent2 = PendingIntent.getActivity(s_gameInstance,
						0, chooserIntent, 0);
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}).start();

	}
	/**
	 * Maps the default locale to one of three codes for the engine: zh_CN gives "cn_simplified",
	 * zh_TW gives "cn_traditional", and anything else, such as en_US or zh_HK, gives "english".
	 */
	public static void requestSystemLanguage() {
		String str;
		str = "english";// english is the default code
		if (Locale.getDefault().equals(Locale.CHINA) || Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE)) {
			str = "cn_simplified";
		} else if (Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE)) {
			str = "cn_traditional";
		} 
		getGameInstance().nativeRespondSystemLanguage(str);
	}

	public static void requestBuildInfos() {
		Log.d("MODEL: ", Build.MODEL + "");
		Log.d("MANUFACTURER: ", Build.MANUFACTURER + "");
		Log.d("DEVICE: ", Build.DEVICE + "");
		Log.d("SDK: ", "Target: " + Build.VERSION.SDK_INT);

		// versionCode stays 1 and s_versionName keeps its earlier value if the package lookup
		// throws; the exception is swallowed so the engine always gets a reply.
		int versionCode = 1;
		try {
			PackageInfo pinfo = getGameInstance().getPackageManager().getPackageInfo(
					getGameInstance().getPackageName(), 0);
			versionCode = pinfo.versionCode;
			s_versionName = pinfo.versionName;

		} catch (Exception e) {
		}

		// The SDK level is sent as a string, so API level 19 becomes "19".
		getGameInstance().nativeRespondBuildInfos(Build.MODEL,
				Build.MANUFACTURER, Build.DEVICE, "" + Build.VERSION.SDK_INT, versionCode, s_versionName);
	}
	
	/**
	 * Billing callbacks from MarketNotifier; each passes the product id, and for a failure the
	 * error id too, to the engine unchanged.
	 */
	@Override
	public void purchasingCanceled(String productID) {
		Log.d("IAB", "purchasingCanceled " + productID);
		nativePurchasingCanceled(productID);
	}

	@Override
	public void purchasingCompleted(String productID) {
		Log.d("IAB", "purchasingCompleted");
		nativePurchasingCompleted(productID);
	}

	@Override
	public void purchasingFailed(String productID, int errorID) {
		Log.d("IAB", "purchasingFailed ");
		nativePurchasingFailed(productID, errorID);
	}


	public static void postScore(int category, int score) {
	}

	public void doPostScore(int category, int score) {

	}


	public static void openFeintLeaderBoardButtonAction() {
	}

	public void openFeintDashboardOpen() {
	}

	public static void openFeintDashboardOpenLeaderBoard() {
	}

	/**
	 * Starts WeiboPostActivity from a worker thread with the text under the extra key "message";
	 * the thread's Looper is quit before loop runs, so the thread ends after handling the messages
	 * already due.
	 */
	public void openWeiboPostActivity(final String message) {
		(new Thread() {
			public void run() {
				Looper.prepare();
				Intent myIntent;
				myIntent = new Intent(Game.this, WeiboPostActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("message", message);
				myIntent.putExtras(mBundle);
				Game.this.startActivity(myIntent);
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}).start();
	}
	
	/**
	 * Builds the MSG_TYPE_WEIBO text, which indexes row 1 of locationNames, so location must be
	 * one of the LOCATION_ constants 0 to 7.
	 */
	public static void weiboPublishFeed(int score,int location) {
		getGameInstance().openWeiboPostActivity(Game.createMessage(Game.MSG_TYPE_WEIBO, score,location));
	}

	public static void initFaceBook(String appId) {
		m_androidFacebook.Initialize();
	}

	public void openFBPostWallActivity(String message) {}
	/**
	 * Passes all five feed fields unchanged to the shared AndroidFacebook instance.
	 */
	public static void fbPublishFeed(String desc,String caption,String linkName,String linkUrl, String linkPic) {
		m_androidFacebook.SendNotification(desc,caption,linkName,linkUrl,linkPic);
	}
	public void openTweetPostActivity(String message) {}
	public static void twitterTweet(int score,int location) {}

	private static boolean s_afterFirstOpenFeintEntry = false;

	/**
	 * Location ids also serve as column indexes into each row of locationNames, so their order
	 * must match the order of the names.
	 */
	static public final int LOCATION_GREAT_WALL = 0;
	static public final int LOCATION_AFRICAN_SAFARI = 1;
	static public final int LOCATION_GRANDCANYON = 2;
	static public final int LOCATION_CITYSCAPE = 3;
	static public final int LOCATION_PYRAMIDS = 4;
	static public final int LOCATION_CLOUDS = 5;
	static public final int LOCATION_GRAVEYARD = 6;
	static public final int LOCATION_MARSMADNESS = 7;
	
	/**
	 * Message types that choose the branch in createMessage and launchMailApp.
	 */
	static public final int MSG_TYPE_FACEBOOK = 0;
	static public final int MSG_TYPE_TWITTER = 1;
	static public final int MSG_TYPE_WEIBO = 2;
	static public final int MSG_TYPE_TELL_FRIEND = 3;
	static public final int MSG_TYPE_FEEDBACK = 4;
	static public final int MSG_TYPE_MAIL_SCORE = 5;
	
	public static final int EXP_CLASSIC = 8;
	public static final int EXP_BRUCE = 9;
	public static final int EXP_TSO = 10;
	public static final int EXP_TOTAL = 11;
	
	/**
	 * Three rows of eight names, indexed by the LOCATION_ constants; createMessage reads row 0
	 * wherever the text is English, row 1 for the Weibo text and the simplified-Chinese mail-score
	 * text, and row 2 in the traditional-Chinese branches. Every row needs an entry for each
	 * location id.
	 */
	public static final String[][] locationNames = {{ "Great Wall", "African Safari", "Grand Canyon",
		"Cityscape", "Pyramids", "Clouds", "Graveyard", "Mars Madness" },
		{ "\u00e9\u2022\u017c\u013a\u017a\u017d",
		"\u00e9\u0165\u017e\u0107\u00b4\u02db\u00e9\u2021\u017d\u013a\u00a4\u2013",
		"\u013a\u00a4\u00a7\u013a\u0142\u02c7\u010d\u00b0\u00b7",
		"\u00e9\ufffd\u02dd\u013a\u00b8\u201a\u00e9\u0141\u017d\u0107\u2122\u017b",
		"\u00e9\u2021\u2018\u013a\u00ad\u2014\u013a\u02c7\u201d", "\u00e4\u015f\u2018",
		"\u013a\u0179\u00a4\u013a\u02d8\u201c", "\u00e7\ufffd\u00ab\u0107\ufffd\u017a"},
		{ "\u00e9\u2022\u00b7\u013a\u017a\u017d",
		"\u00e9\u0165\u017e\u0107\u00b4\u02db\u00e9\u2021\u017d\u013a\u00a4\u2013",
		"\u013a\u00a4\u00a7\u013a\u0142\u02dd\u010d\u00b0\u00b7",
		"\u00e9\ufffd\u02dd\u013a\u00b8\u201a\u00e9\u02d8\u00a8\u0107\u2122\u017b",
		"\u00e9\u2021\u2018\u013a\u00ad\u2014\u013a\u02c7\u201d", "\u00e9\u203a\u02db",
		"\u013a\u0179\u00a4\u013a\u02d8\u201c", "\u00e7\ufffd\u00ab\u0107\ufffd\u017a"} };
	private static boolean mShow=false;
	private static boolean s_offersShown = false;

	@Override
	protected void onResume(){
		super.onResume();
		// the game comes back from the offer wall that TJShowOffers opened
		if (s_offersShown) {
			s_offersShown = false;
			backFromOffersOccured();
		}
	}
	
	@Override
	protected void onPause() {
		if (!mPause){
			super.onPause();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus){
			if (mShow) showAd();
		}
	}
	
	public String[] categoriesIds = { "1007197", "1007217", "1007227", "1007237", "1007307", "1007247",
			"1007257", "1007267", "1007277", "1007287", "1007297", "1007317" };

	/**
	 * Built once by showQuitConfirmDialog and reused on later calls.
	 */
	private AlertDialog alertQuitConfirm = null;

	public static void logJNI(String s) {
		Log.i("MWB_DEBUG", "" + s);
	}

	/**
	 * Native callbacks into the engine; the SDK callbacks and request methods in this class call
	 * them with results from the SDKs and the system.
	 */
	private native void nativeRespondSystemLanguage(String s);

	private native void nativeRespondBuildInfos(String model,
			String manufacturer, String device, String sdkVersion,
			int versionCode, String versionName);

	private native void nativePurchasingCanceled(String productID);

	private native void nativePurchasingCompleted(String productID);

	private native void nativePurchasingFailed(String productID, int errorID);
	
	private native void nativeTJPointsUpdateSucces(int pointsTotal);
	private native void nativeTJPointsUpdateError(String error);
	private native void nativeTJEarnedPointsNotify(int amount);
	private native void nativeTJBackFromOffersNotify();
	private native void nativeTJFeaturedAppClosedByInstall();
	private native void nativeTJFeaturedAppClosedByButton();
	private native void nativeTapPointsInitialUpdate();

	private native boolean nativeIsLoadingSplashNeeded();


	/**
	 * Feedback and Weibo texts are chosen before any locale check, so they are the same under
	 * every locale; the other types depend on the default locale. A type with no matching branch
	 * returns the empty string.
	 */
	public static String createMessage(int messageType,int score,int locationId){
		String message="";
		if (messageType==MSG_TYPE_FEEDBACK) {
			// The feedback body starts with two blank lines, which leaves room above the device
			// and version details; s_versionName holds whatever requestBuildInfos last stored.
			message = "\n\nManufacturer: " + Build.MANUFACTURER 
				+ "\nModel: " + Build.MODEL
				+ "\nDevice: " + Build.DEVICE 
				+ "\nSDK Version: " + Build.VERSION.SDK_INT
				+ "\nMeWantBamboo v"+s_versionName;
		} else if (messageType==MSG_TYPE_WEIBO) {

			String a="\u0107\ufffd\u2018\u013a\ufffd\u0161\u013a\ufffd\u0161\u013a\u015b\u00a8@ExampleStudio \u013a\u013d\u20ac\u013a\u0179\u2018\u00e7\u0161\u201eAndroid\u0107\u00b8\u00b8\u0107\ufffd\u0179 \u0103\u20ac\u0160\u00e7\u2020\u0160\u00e7\u015a\u00ab\u013a\u00b1\ufffd\u00e7\u017d\u2039\u0103\u20ac\u2039";
			String b="\u013a\u015b\u015f\u0107\u2122\u017b\u00e4\u00b8\u00ad\u013a\u013e\u2014\u013a\ufffd\u00b0";
			String c="\u013a\ufffd\u2020\u010f\u013d\u015a\u013a\u017d\u2030\u013a\u00ae\u0142\u013a\ufffd\u00a7\u010f\u013d\ufffd\u010d\u00b6\u2026\u00e7\u015f\u00a7\u00e4\u00b8\u0160\u00e7\ufffd\u013e\u00e7\u0161\u201e\u0107\u00b8\u00b8\u0107\ufffd\u0179\u013a\u201c\u00a6\u010f\u013d\u015a\u010d\u00b5\u00b6\u013a\u017c\u00ab\u013a\u2026\u0164\u010d\u00b4\u0105\u00e4\u00b8\u2039\u010d\u02dd\u02dd\u013a\ufffd\u00a7\u010f\u013d\ufffd";
			// locationId indexes row 1, so -1 or any value above 7 throws
			// ArrayIndexOutOfBoundsException.
			message = a + locationNames[1][locationId] + b + score + c +"https://market.android.com/details?id=com.camigomedia.mewantbamboo";
		} else if (Locale.getDefault().equals(Locale.CHINA)
				|| Locale.getDefault().equals(
						Locale.SIMPLIFIED_CHINESE)) {
			// Under a simplified-Chinese locale the Facebook and Twitter texts are the English
			// ones, with the location taken from row 0; the two types differ only in the link
			// added at the end.
			if (messageType==MSG_TYPE_FACEBOOK || messageType==MSG_TYPE_TWITTER) {
				message="I just scored "+score+" on "+locationNames[0][locationId]+" in " +
						"MeWantBamboo for Android by @ExampleStudio. " +
						"\n\nDownload for FREE here: " +
						(messageType==MSG_TYPE_TWITTER ? "http://bit.ly/vTPrJT"
								: "\nhttps://market.android.com/details?id=com.camigomedia.mewantbamboo");
			} else if (messageType==MSG_TYPE_TELL_FRIEND) {
				message="\u010d\u017c\u2122\u00e4\u00b8\u015e\u013a\u0179\u00ab\u0103\u20ac\u0160\u00e7\u2020\u0160\u00e7\u015a\u00ab\u013a\u00b1\ufffd\u00e7\u017d\u2039\u0103\u20ac\u2039\u00e7\u0161\u201e\u0107\u00b8\u00b8\u0107\ufffd\u0179\u00e4\u00bb\u00a4\u0107\ufffd\u2018\u00e7\ufffd\u00b1\u00e4\u00b8\u0164\u00e9\u2021\u0160\u0107\u2030\u2039\u010f\u013d\ufffd\u013a\u017d\u00bbAndroid Market\u013a\u2026\u0164\u010d\u00b4\u0105\u00e4\u00b8\u2039\u010d\u02dd\u02dd\u013a\ufffd\u00a7\u010f\u013d\ufffd\n"
						+ "https://market.android.com/details?id=com.camigomedia.mewantbamboo";
			} else if (messageType==MSG_TYPE_MAIL_SCORE) {
				String a="\u0107\ufffd\u2018\u013a\ufffd\u0161\u013a\ufffd\u0161\u013a\u015b\u00a8\u00e7\u2020\u0160\u00e7\u015a\u00ab\u013a\u00b1\ufffd\u00e7\u017d\u20391.0\u00e7\u2030\ufffd\u0107\u015b\u00ac\u00e7\u0161\u201e";
				String b="\u013a\u015b\u015f\u0107\u2122\u017b\u00e4\u00b8\u00ad\u013a\u013e\u2014\u013a\ufffd\u00b0\u00e4\u015f\u2020";
				String c="\u013a\ufffd\u2020\u010f\u013d\ufffd\u0107\u0165\u0104\u0107\u015a\u2018\u0107\ufffd\ufffd\u0107\ufffd\u2018\u010d\u017b\u2022\u010d\u017b\u2022\u00e7\u015b\u2039\u013a\ufffd\u00a7\u010f\u013d\ufffd\u013a\u00a6\u201a\u0107\u017e\u015b\u00e4\u02dd\u00a0\u0107\u02db\u02c7\u0107\u015b\u2030\u0107\u015b\u20ac\u0107\u2013\u00b0\u00e7\u0161\u201e\u00e7\u2030\ufffd\u0107\u015b\u00ac\u010f\u013d\u015a\u013a\u0179\u017b\u00e4\u00bb\u0104\u013a\ufffd\u00b0Android Market\u013a\u2026\u0164\u010d\u00b4\u0105\u00e4\u00b8\u2039\u010d\u02dd\u02dd\u0107\ufffd\u2013\u010d\u20ac\u2026\u0107\u203a\u00b4\u0107\u2013\u00b0\u013a\ufffd\u00b0\u0107\u015b\u20ac\u0107\u2013\u00b0\u00e7\u0161\u201e\u00e7\u2030\ufffd\u0107\u015b\u00ac\u010f\u013d\u0161";
				message = a + locationNames[1][locationId] + b + score + c + "https://market.android.com/details?id=com.camigomedia.mewantbamboo";
			}
		} else if (Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE)) {
			if (messageType==MSG_TYPE_FACEBOOK || messageType==MSG_TYPE_TWITTER) {
				String a="\u0107\ufffd\u2018\u013a\u2030\u203a\u013a\u2030\u203a\u00e7\u0164\u02db\u013a\u013e\u2014\u00e4\u015f\u2020";
				String b="\u013a\ufffd\u2020\u013a\u015b\u00a8\u0103\u20ac\u0160\u00e7\u2020\u0160\u010d\u02db\u201c\u013a\u00b1\ufffd\u00e7\u017d\u2039\u0103\u20ac\u2039\u00e7\u0161\u201e";
				String c="\u00e9\u2014\u015b\u013a\u0164\u02c7\u0103\u20ac\u201a\u013a\u017c\u00ab\u00e4\u013e\u2020\u010d\u00a9\u00a6\u010d\u00a9\u00a6\u00e9\u20ac\u2122\u0107\u00ac\u013e\u00e7\u201d\u00b1@ExampleStudio \u00e9\u2013\u2039\u00e7\u2122\u013d\u00e7\u0161\u201eAndroid\u00e9\ufffd\u0160\u0107\ufffd\u02db\u013a\ufffd\u00a7\u010f\u013d\ufffd\u013a\u2026\u0164\u010d\u02db\u00bb\u00e7\u0161\u201e\u013a\u201c\u00a6\u010f\u013d\ufffd";
				String link;
				if (messageType==MSG_TYPE_TWITTER) {
					link = "\n\nhttp://bit.ly/vTPrJT";
				} else {
					link = "\n\nhttps://market.android.com/details?id=com.camigomedia.mewantbamboo";
				}
				// The score comes before the location here, the reverse of the mail-score text
				// below.
				message = a + score + b + locationNames[2][locationId] + c + link;
			} else if (messageType==MSG_TYPE_TELL_FRIEND) {
				message="\u00e9\u20ac\u2122\u013a\u20ac\u2039\u013a\u0179\u00ab\u0103\u20ac\u0160\u00e7\u2020\u0160\u010d\u02db\u201c\u013a\u00b1\ufffd\u00e7\u017d\u2039\u0103\u20ac\u2039\u00e7\u0161\u201e\u0107\u00b8\u00b8\u0107\ufffd\u0179\u00e4\u00bb\u00a4\u0107\ufffd\u2018\u0107\u201e\u203a\u00e4\u00b8\u0164\u00e9\u2021\u2039\u0107\u2030\u2039\u010f\u013d\ufffd\u013a\u017d\u00bbAndroid Market\u013a\u2026\u0164\u010d\u02db\u00bb\u00e4\u00b8\u2039\u010d\u013d\u2030\u013a\ufffd\u00a7\u010f\u013d\ufffd\n"
						+ "https://market.android.com/details?id=com.camigomedia.mewantbamboo";
			} else if (messageType==MSG_TYPE_MAIL_SCORE) {
				String a="\u0107\ufffd\u2018\u013a\u2030\u203a\u013a\u2030\u203a\u013a\u015b\u00a8\u00e7\u2020\u0160\u010d\u02db\u201c\u013a\u00b1\ufffd\u00e7\u017d\u20391.0\u00e7\u2030\ufffd\u0107\u015b\u00ac\u00e7\u0161\u201e";
				String b="\u013a\u00a0\u00b4\u0107\u2122\u017b\u00e4\u00b8\u00ad\u013a\u013e\u2014\u013a\ufffd\u00b0\u00e4\u015f\u2020";
				String c="\u013a\ufffd\u2020\u010f\u013d\ufffd\u00e4\u013e\u2020\u0107\u015a\u2018\u0107\ufffd\u00b0\u0107\ufffd\u2018\u010d\u00a9\u00a6\u010d\u00a9\u00a6\u00e7\u015b\u2039\u013a\ufffd\u00a7\u010f\u013d\ufffd\u013a\u00a6\u201a\u0107\u017e\u015b\u00e4\u02dd\u00a0\u0107\u02db\u2019\u0107\u015b\u2030\u0107\u015b\u20ac\u0107\u2013\u00b0\u00e7\u0161\u201e\u00e7\u2030\ufffd\u0107\u015b\u00ac\u010f\u013d\u015a\u013a\u0179\u017b\u00e4\u00bb\u0104\u013a\ufffd\u00b0Android Market\u013a\u2026\u0164\u010d\u02db\u00bb\u00e4\u00b8\u2039\u010d\u013d\u2030\u0107\ufffd\u2013\u010d\u20ac\u2026\u0107\u203a\u00b4\u0107\u2013\u00b0\u013a\ufffd\u00b0\u0107\u015b\u20ac\u0107\u2013\u00b0\u00e7\u0161\u201e\u00e7\u2030\ufffd\u0107\u015b\u00ac\u010f\u013d\u0161";
				message = a + locationNames[2][locationId] + b + score + c + "https://market.android.com/details?id=com.camigomedia.mewantbamboo";
			}
		} else {
			if (messageType==MSG_TYPE_FACEBOOK || messageType==MSG_TYPE_TWITTER) {
				message="I just scored "+score+" on "+locationNames[0][locationId]+" in " +
						"MeWantBamboo for Android by @ExampleStudio. " +
						"\n\nDownload for FREE here: " +
						(messageType==MSG_TYPE_TWITTER ? "http://bit.ly/vTPrJT"
								: "\nhttps://market.android.com/details?id=com.camigomedia.mewantbamboo");
			} else if (messageType==MSG_TYPE_TELL_FRIEND) {
				message = "I can't stop playing this app called MeWantBamboo. "
						+ "Download it for FREE from the Android Market: \n"
						+ "https://market.android.com/details?id=com.camigomedia.mewantbamboo";
			} else if (messageType==MSG_TYPE_MAIL_SCORE) {
				// The version in this text is a fixed literal and does not follow s_versionName.
				message="I just played MeWantBamboo v1.0 and got a score of "
				+score+" on "+locationNames[0][locationId]+". "+
				"Try to beat that! If you don't already have the latest version " +
				"of MeWantBamboo you can download/update it for FREE from the " +
				"Android Market using this link:" +
				"\n\nhttps://market.android.com/details?id=com.camigomedia.mewantbamboo";
			}
		}
		return message;
	}

	

	/**
	 * Starts a purchase through InAppStore with the product id passed unchanged.
	 */
	public static void buyProductOnMarket(String productID) {
		Log.d("IAB", "marketBuyProduct invoke: " + productID);
		InAppStore.PurchaseProduct(productID, 1);
	}

	
	/**
	 * Checks connectivity through the current activity; s_gameInstance must be set.
	 */
	private static boolean isNetworkConnected() {
		return isOnline(getGameInstance());
	}

	/**
	 * Checks if internet connection is available
	 */
	public static boolean isOnline(Context con) {
		// Counts as online only when an active network exists and is both available and connected;
		// a null service or any other exception is caught and reported as offline.
		try {
			ConnectivityManager cm = (ConnectivityManager) con
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isAvailable()
					&& netInfo.isConnected())
				return true;
			else
				return false;
		} catch (Exception e) {
			return false;
		}

	}

	
	// show and hide the transition screen
	public static void addTransition()
	{
		// The visibility flag is set on the calling thread before the view is handed to the UI
		// thread, so a second call made before the runnable runs adds nothing.
		if(!transitionScreenVisible)
		{
			transitionScreenVisible = true;
			getGameInstance().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The view fills mLayout and covers the game until removeTransition runs.
					mLayout.addView(transition, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
				}
			});
		}
		
		
	}
	public static void removeTransition()
	{
		// The flag is cleared on the calling thread, and the removal runs on the UI thread after
		// any addition handed there before it.
		if(transitionScreenVisible)
		{
			transitionScreenVisible = false;
			getGameInstance().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mLayout.removeView(transition);
				}
			});
		}
	}
	
	private static void showAd() {
	}

	private static void hideAd() {
	}

	public static void closeApp() {
		// Does nothing if no activity has been created; otherwise it ends the Flurry session
		// first, because close kills the process.
		if (Game.getGameInstance() != null) {
			Log.i("FlurryGL", "End session");
			FlurryAgent.onEndSession(s_gameInstance);
			Game.getGameInstance().close();
		}
	}

	protected void close() {
		// killing the app!
		android.os.Process.killProcess(android.os.Process.myPid());
		finish();
	}

	/**
	 * Storage mounted for writing is enough in either mode; storage mounted read-only counts only
	 * when requireWriteAccess is false, and every other state returns false.
	 */
	public static boolean hasStorage(boolean requireWriteAccess) {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else if (!requireWriteAccess
				&& Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	public static void flurryLogPurchaseEvent(String eventId,
			String param1, String param2) {
	}

	public static void flurryLogEvent(String eventId, String param) {
	}
	public static void quitDialog() {
		// Does nothing before onCreate has set the instance.
		if (getGameInstance() != null) {
			// the engine calls this from its own thread; the dialog lives on the UI thread
			getGameInstance().runOnUiThread(new Runnable() {
				public void run() {
					getGameInstance().showQuitConfirmDialog();
				}
			});
		}
	}

	/**
	 * The dialog is built once and cached in alertQuitConfirm, so later calls reuse it;
	 * setCancelable(false) means the back key can't dismiss it, only its two buttons can.
	 */
	public void showQuitConfirmDialog() {
		if (alertQuitConfirm == null) {
			final String mainQuestionText = "Are you sure you want to quit?";
			final String buttonConfirmText = "Quit";
			final String buttonCancelText = "Cancel";

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(mainQuestionText)
					.setCancelable(false)
					.setPositiveButton(buttonConfirmText,
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int id) {
									// Quit goes straight to close, which kills the process.
									close();
								}
							})
					.setNegativeButton(buttonCancelText,
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int id) {
									dialog.cancel();
								}
							});
			alertQuitConfirm = builder.create();

		}
		// The isShowing check keeps repeated quitDialog calls from showing the same dialog twice.
		if (!alertQuitConfirm.isShowing()) {
			alertQuitConfirm.show();
		}
	}

}
