/*
 * Wraps Google in-app billing in a lazily created singleton that forwards purchase outcomes to the
 * game and shows throttled toasts. Creating the instance builds the billing service, then posts a
 * runnable to the UI thread that creates the Handler and observer, registers the observer and
 * marks the preferences store initialized, so those fields stay null until it runs. A purchase
 * request triggers the billing-support check if none has been made yet and parks the product in
 * the retry fields. The support callback then restores transactions, and the restore response
 * replays the parked purchase. Items reported during a restore are recorded in private
 * preferences, and later purchases of recorded items are refused as duplicates.
 */
package com.norlania.inapp.google;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.norlania.ck.Game;

public class InAppStore {
	private static InAppStore s_instance;
	private BillingService mBillingService;
	private InAppStorePurchaseObserver mPurchaseObserver;
	private Handler mHandler;
	/**
	 * Tells onPurchaseStateChange whether a PURCHASED notice answers a purchase request or a
	 * restore; it is set by PurchaseProduct and restoreTransactions and is null until either runs.
	 */
	private IABActions mCurrentAction;
	private SharedPreferences mPrefs;
	
	public static final String TAG = "InAppStore";

    /**
     * Purchased product ids are stored as boolean keys in the same preferences as this marker.
     */
    private static final String DB_INITIALIZED = "df_db_initialized";
    
    /**
     * -1 means no toast has been shown yet; otherwise it holds the wall-clock millis of the last
     * toast actually shown.
     */
    private long mTimeSinceLastToastNotification = -1;
    
    public boolean mIsInAppBillingSupported = false;
    /**
     * Set only by the support callback; while it is false, PurchaseProduct starts a check instead
     * of buying.
     */
    public boolean mIsBillingChecked = false;
    /**
     * These hold at most one parked purchase. A second PurchaseProduct call before the check
     * completes clears the parked purchase and returns without parking its own.
     */
    private boolean mRetryPurchaseAfterRestore = false;
    private String mRetryProductId = null;
    private int mRetryQuantity = 0;
    
    enum IABActions {
    	IAB_ACTION_PURCHASE_PRODUCT,
    	IAB_ACTION_RESTORE_TRANSACTIONS
    }
    
	/**
	 * The first call creates the instance and starts initBilling, but the Handler, observer and
	 * preferences marker that initBilling sets on the UI thread may not exist yet when this
	 * returns.
	 */
	public static InAppStore getInstance() {
		if (s_instance == null) {
			s_instance = new InAppStore();
			Log.i(TAG,"InAppStore create instance");
			s_instance.initBilling();
		}
		return s_instance;
	}
	
	/**
	 * Unregisters before unbinding, then drops the singleton so the next getInstance builds a
	 * fresh store and billing service.
	 */
	public static void release() {
		InAppStore.getInstance().unregisterObserver();
		InAppStore.getInstance().closeBilling();
		s_instance = null;
	}
	
	public void initBilling() {
		mBillingService = new BillingService();
		mBillingService.setContext(Game.s_gameInstance);
	    mPrefs = Game.s_gameInstance.getPreferences(Context.MODE_PRIVATE);
	
	    // attach observers
	    // There needs to be a mHandler as the Marketing callback needs
	    // to be dispatched back the main thread pool.
	    Game.s_gameInstance.runOnUiThread(new Runnable() {public void run() {
    		// Created on the UI thread so it binds to that thread's looper; the observer
    		// dispatches through it, and PurchaseProduct posts requests through it.
    		mHandler = new Handler();
	    	mPurchaseObserver = new InAppStorePurchaseObserver(mHandler);
	    	InAppStore.this.registerObserver();
	    	// Until this commit, arePreferencesInitialized is false, and PurchaseProduct treats
	    	// that as billing not supported.
	    	InAppStore.this.preferencesInitialize();
	    }});
	}
	
	public void closeBilling() {
		mBillingService.unbind();
	}
	
	public void registerObserver()
	{
		ResponseHandler.register(mPurchaseObserver);
	}
	
	public void unregisterObserver()
	{
		ResponseHandler.unregister(mPurchaseObserver);
	}
	
	/**
	 * Receives billing callbacks through the Handler given to PurchaseObserver and routes each one
	 * to the game hooks and toasts.
	 */
	private class InAppStorePurchaseObserver extends PurchaseObserver {
		public InAppStorePurchaseObserver(Handler handler) {
			super(Game.s_gameInstance, handler);
		}

		@Override
		public void onBillingSupported(boolean supported) {	
			Log.i(TAG,"onBillingSupported(): " + supported);
			// Setting this flag ends the pending phase that PurchaseProduct waits on.
			InAppStore.getInstance().mIsInAppBillingSupported = supported;
			InAppStore.getInstance().mIsBillingChecked = true;
			InAppStore.nativeOnPurchaseSupport(supported);
			if (supported) {
				/* when billing is supported, as our first request
				 * we send restore transaction. The server will
				 * verify previously purchased items and will send
				 * callbacks
				 */
				InAppStore.getInstance().restoreTransactions();
			}
		}
		
		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
			Log.i(TAG,"onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
			if (purchaseState == Consts.PurchaseState.PURCHASED) {
				// Purchased items are always reported downstream with quantity 1, whatever count
				// the callback carried.
				quantity = 1;
				Log.i(TAG, " ================ BUY: " + itemId + " quantity: " + quantity);
				// The same PURCHASED notice is routed by mCurrentAction. After a purchase request
				// it completes the purchase; after restoreTransactions it records the item and
				// reports a restore. Example: on startup the restore runs first, so each owned
				// item arrives here with the restore action and is saved to preferences.
				if (InAppStore.getInstance().mCurrentAction == IABActions.IAB_ACTION_PURCHASE_PRODUCT) {
					Log.i(TAG, " ================ PURSHED : " + itemId + " action: " + InAppStore.getInstance().mCurrentAction);
					InAppStore.nativeOnPurchaseComplete(itemId, quantity);
					InAppStore.this.presentToastNotification(ToastNotifier.ToastNotifications.TN_PURCHASE_SUCCESSFUL);
				} else if (InAppStore.getInstance().mCurrentAction == IABActions.IAB_ACTION_RESTORE_TRANSACTIONS) {
					Log.i(TAG, " ================ RESTORE REMOTE: " + itemId + " action: " + InAppStore.getInstance().mCurrentAction);
					InAppStore.getInstance().preferencesSetPurchased(itemId);
					InAppStore.nativeOnPurchaseRestore(itemId, quantity);
					InAppStore.this.presentToastNotification(ToastNotifier.ToastNotifications.TN_ITEM_RESTORED);
				} else {
					Log.i(TAG, " ================ UNKNOWN PURCHASE: " + itemId + " action: " + InAppStore.getInstance().mCurrentAction);
				}
			} else if (purchaseState == Consts.PurchaseState.REFUNDED) {
				Log.i(TAG, " ================ REFUNDED " + itemId);
				InAppStore.nativeOnPurchaseRefund(itemId, quantity);
			} else if (purchaseState == Consts.PurchaseState.CANCELED) {
				Log.i(TAG, " ================ CANCEL PURCHASE: " + itemId + " quantity: " + quantity);
				InAppStore.nativeOnPurchaseCancel(itemId, quantity);
				InAppStore.this.presentToastNotification(ToastNotifier.ToastNotifications.TN_PURCHASE_CANCELLED);
			} else {
				Log.e(TAG, " ================ UNKOWN PURCHASE STATE !!!");
			}
		}
		
		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
		        Consts.ResponseCode responseCode) {
			Log.i(TAG,"onRequestPurchaseResponse(): " + request.mProductId + ": " + responseCode);
			// RESULT_OK only confirms the request was sent; the outcome arrives later through
			// onPurchaseStateChange.
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				Log.i(TAG,"onRequestPurchaseResponse(): purchase was successfully sent to server");
			} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
				Log.i(TAG,"onRequestPurchaseResponse(): user canceled purchase");
				// Cancel and failure report quantity 1 because the request object supplies only
				// the product id.
				InAppStore.nativeOnPurchaseCancel(request.mProductId, 1);
				InAppStore.this.presentToastNotification(ToastNotifier.ToastNotifications.TN_PURCHASE_CANCELLED);
			} else {
				Log.i(TAG,"purchase failed: " + request.mProductId);
				InAppStore.nativeOnPurchaseFail(request.mProductId, 1);
				InAppStore.this.presentToastNotification(ToastNotifier.ToastNotifications.TN_PURCHASE_FAILED);
			}
		}
		
		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
		        Consts.ResponseCode responseCode) {
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				Log.i(TAG,"completed RestoreTransactions request");
			} else {
				Log.i(TAG,"RestoreTransactions error: " + responseCode);
			}
			// Replays the parked purchase whether or not the restore succeeded. PurchaseProduct
			// clears the retry fields on entry, so the purchase is replayed once.
			if (InAppStore.this.mRetryPurchaseAfterRestore) {
				InAppStore.PurchaseProduct(InAppStore.this.mRetryProductId, InAppStore.this.mRetryQuantity);
			}
		}
	}
	
	public static void RequireSignature(boolean enable) {
		Security.sRequireSignature = enable;
	}
	
	/**
	 * These native-prefixed hooks are plain Java methods: those with bodies forward to the game
	 * activity, and the rest do nothing.
	 */
	private static void nativeOnPurchaseSupport(boolean bIsSupported)
	{
	}
	
	private static void nativeOnPurchaseComplete(java.lang.String productCode, int quantity) 
	{
		Game.s_gameInstance.purchasingCompleted(productCode);
	}
	
	private static void nativeOnPurchaseRestore(java.lang.String productCode, int quantity) 
	{
	}
	
	private static void nativeOnPurchaseFail(java.lang.String productCode, int quantity)
	{
		Game.s_gameInstance.purchasingFailed(productCode, -1);
	}
	
	private static void nativeOnPurchaseCancel(java.lang.String productCode, int quantity)
	{
		Game.s_gameInstance.purchasingCanceled(productCode);
	}
	
	private static void nativeOnPurchaseRefund(java.lang.String productCode, int quantity)
	{
		Game.s_gameInstance.purchasingCompleted(productCode);
	}
	
	/**
	 * Returns false until the support callback has run, even on a device that supports billing.
	 */
	public static boolean IsAvailable() {
		return InAppStore.getInstance().mIsInAppBillingSupported;
	}
	
	/**
	 * Does nothing once a result is known. Repeated calls made before the callback arrives each
	 * post another check on the UI thread.
	 */
	public static void CheckBillingSupport() {
		if (!InAppStore.getInstance().mIsBillingChecked) {
			Game.s_gameInstance.runOnUiThread(new Runnable() {
				public void run() {
					InAppStore.getInstance().mBillingService.checkBillingSupported();
				}
			});
		}
	}
	
	public static void PurchaseProduct(final String productId, final int quantity) {
		Log.i(TAG,"PurchaseProduct(): " + productId + " quantity: " + quantity);
		InAppStore inst = InAppStore.getInstance();
		// Handles entry from the restore replay: the parked purchase is cleared first so it cannot
		// repeat, and if billing is still unchecked the purchase is dropped.
		if (inst.mRetryPurchaseAfterRestore) {
			Log.i(TAG,"PurchaseProduct(): retrying purchase after CheckBillingSupport");
			inst.mRetryPurchaseAfterRestore = false;
			inst.mRetryProductId = null;
			inst.mRetryQuantity = 0;			
			if (!inst.mIsBillingChecked) {
				Log.i(TAG,"PurchaseProduct(): billing still not checked - something went wrong - returning !!!!");
				return;
			}
		}
		
		// Example, first purchase after launch: billing is unchecked, so a check is posted, the
		// product is parked and the call returns. The callback sequence support, restore, restore
		// response then calls back here with the check done. If support is reported false, no
		// restore is sent and the product stays parked until the next call.
		if (!inst.mIsBillingChecked) {
			InAppStore.CheckBillingSupport();
			inst.mRetryPurchaseAfterRestore = true;
			inst.mRetryProductId = productId;
			inst.mRetryQuantity = quantity;
			Log.i(TAG,"PurchaseProduct(): CheckBillingSupport - returning from purchase for now");
		} else if (!inst.mIsInAppBillingSupported || !inst.arePreferencesInitialized()) {
			inst.presentToastNotification(ToastNotifier.ToastNotifications.TN_BILLING_NOT_SUPPORTED);
			InAppStore.nativeOnPurchaseSupport(false);
		} else {
	        // Only items recorded during a restore are found here; an item bought in this session
	        // is not flagged.
	        boolean isItemPurchased = inst.preferencesIsItemPurchased(productId);
	        if (isItemPurchased) {
	        	Log.i(TAG,"Purchase failed - duplicate purchase");
	   		 	InAppStore.nativeOnPurchaseFail(productId, quantity);
	   		 	InAppStore.getInstance().presentToastNotification(ToastNotifier.ToastNotifications.TN_PURCHASE_FAILED);
	        } else {
				// Set before posting so the state-change callback treats the result as a purchase.
				inst.mCurrentAction = IABActions.IAB_ACTION_PURCHASE_PRODUCT;
				// Posted to mHandler with a 100 ms delay, so requestPurchase runs on the UI
				// thread; a false return is reported as a failure.
				inst.mHandler.postDelayed(new Runnable() {
					public void run() {
				        if (!InAppStore.getInstance().mBillingService.requestPurchase(productId, "")) {
				        	Log.i(TAG,"Purchase failed");
				    		 	InAppStore.nativeOnPurchaseFail(productId, quantity);
				    		 	InAppStore.getInstance().presentToastNotification(ToastNotifier.ToastNotifications.TN_PURCHASE_FAILED);
				    		 }
					}
				}, 100);
	        }
		}
      
	}
	
	private void presentToastNotification(final ToastNotifier.ToastNotifications notification) {
		// throttle notifications to at most one per 5 seconds
		if (mTimeSinceLastToastNotification == -1)
			mTimeSinceLastToastNotification = System.currentTimeMillis();
		else {			
			if (System.currentTimeMillis() - mTimeSinceLastToastNotification < 5000)
				return;			
		}
		
		mTimeSinceLastToastNotification =  System.currentTimeMillis();
		
		// The toast is built and shown on the UI thread regardless of the caller's thread.
		Game.s_gameInstance.runOnUiThread(new Runnable() {
            public void run() {
                final ToastNotifier tn = new ToastNotifier();
                tn.create(notification);
                tn.show();
            }
        });
	}
	
	/**
	 * mCurrentAction is set first so the PURCHASED notices that follow are treated as restores; a
	 * later PurchaseProduct switches it back.
	 */
	void restoreTransactions() {
		mCurrentAction = IABActions.IAB_ACTION_RESTORE_TRANSACTIONS;
        mBillingService.restoreTransactions();
    }
	
	void preferencesInitialize() {
    	// Writes the marker only once; commit writes it synchronously.
    	if (!arePreferencesInitialized()) {
	        SharedPreferences.Editor edit = mPrefs.edit();
	        edit.putBoolean(DB_INITIALIZED, true);
	        edit.commit();
    	}
    }
	
	boolean arePreferencesInitialized() {
		return mPrefs.getBoolean(DB_INITIALIZED, false);
	}
	
	/**
	 * The product id is used directly as the preference key.
	 */
	void preferencesSetPurchased(String product) {
		SharedPreferences.Editor edit = mPrefs.edit();
        edit.putBoolean(product, true);
        edit.commit();
	}
	
	boolean preferencesIsItemPurchased(String product) {
		// Defaults to false for ids never recorded.
		return mPrefs.getBoolean(product, false);
	}
}
