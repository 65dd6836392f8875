/*
 * Sends in-app billing requests to the market's bound service and routes each answer to
 * ResponseHandler. Every public request method builds a BillingRequest subclass and calls send.
 * send runs the request at once when a service is connected; otherwise it queues the request and
 * starts a bind unless one is already under way. onServiceConnected drains the queue in order. A
 * failed bind or a null binder answers every queued request with RESULT_BILLING_UNAVAILABLE.
 * setContext must come before any request, because both the bundle and the bind use mContext.
 */
package com.norlania.inapp.google;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Sends requests to the market's in-app billing service. It binds to the service on the first
 * request and holds requests until it is bound; a bind that brings no service means billing is
 * unsupported.
 */
public class BillingService implements ServiceConnection {
	private static final String TAG = "BillingService";

	private Context mContext;
	private IMarketBillingService mService = null;
	/**
	 * Stops a second send from binding again while an earlier bind is still waiting for
	 * onServiceConnected; unbind clears it.
	 */
	private boolean mBound = false;
	/**
	 * Requests sent before the service arrived, served first in, first out.
	 */
	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

	/** A request to the market; its answer reaches ResponseHandler. */
	abstract class BillingRequest {
		private final String mMethod;

		BillingRequest(String method) {
			mMethod = method;
		}

		/**
		 * Every request carries its method name and this app's package; RequestPurchase adds its
		 * item and payload on top of this bundle.
		 */
		Bundle makeRequestBundle() {
			Bundle request = new Bundle();
			request.putString(Consts.BILLING_REQUEST_METHOD, mMethod);
			request.putString(Consts.BILLING_REQUEST_PACKAGE_NAME, mContext.getPackageName());
			return request;
		}

		abstract void responseCodeReceived(Consts.ResponseCode responseCode);

		/** Sends this request now if bound, else holds it until the service comes. */
		boolean send() {
			if (mService != null)
				return run();
			mPendingRequests.add(this);
			if (!mBound) {
				Intent intent = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION);
				intent.setPackage(Consts.MARKET_PACKAGE);
				// False here means the market service cannot be reached, so the request just
				// queued is answered at once through noService.
				mBound = mContext.bindService(intent, BillingService.this, Context.BIND_AUTO_CREATE);
				if (!mBound)
					noService();
			}
			// True means only that the request was run or queued; its outcome arrives later
			// through responseCodeReceived.
			return true;
		}

		boolean run() {
			try {
				Bundle response = mService.sendBillingRequest(makeRequestBundle());
				// Orders come before the response code, so a restore has marked what is owned
				// before the observer hears that it ended.
				purchaseStateChanged(response.getString(Consts.INAPP_SIGNED_DATA),
						response.getString(Consts.INAPP_SIGNATURE));
				// A missing response code reads as RESULT_ERROR's ordinal, and valueOf maps any
				// number outside the enum to RESULT_ERROR as well.
				responseCodeReceived(Consts.ResponseCode.valueOf(
						response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE, Consts.ResponseCode.RESULT_ERROR.ordinal())));
				return true;
			} catch (RemoteException e) {
				Log.w(TAG, "request failed: " + mMethod, e);
				// Nothing reaches ResponseHandler on this path; only the caller of run sees false,
				// and the draining loop in onServiceConnected does not look at it.
				return false;
			}
		}
	}

	class CheckBillingSupported extends BillingRequest {
		CheckBillingSupported() {
			super("CHECK_BILLING_SUPPORTED");
		}

		@Override
		void responseCodeReceived(Consts.ResponseCode responseCode) {
			// Only RESULT_OK counts as supported; every other code, including the unavailable
			// answer from noService, reports false.
			ResponseHandler.checkBillingSupportedResponse(responseCode == Consts.ResponseCode.RESULT_OK);
		}
	}

	public class RequestPurchase extends BillingRequest {
		public final String mProductId;
		public final String mDeveloperPayload;

		RequestPurchase(String productId, String developerPayload) {
			super("REQUEST_PURCHASE");
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}

		@Override
		Bundle makeRequestBundle() {
			Bundle request = super.makeRequestBundle();
			request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
			request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
			return request;
		}

		@Override
		void responseCodeReceived(Consts.ResponseCode responseCode) {
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	public class RestoreTransactions extends BillingRequest {
		RestoreTransactions() {
			super("RESTORE_TRANSACTIONS");
		}

		@Override
		void responseCodeReceived(Consts.ResponseCode responseCode) {
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public boolean checkBillingSupported() {
		return new CheckBillingSupported().send();
	}

	/** False when the request cannot be sent. */
	public boolean requestPurchase(String productId, String developerPayload) {
		return new RequestPurchase(productId, developerPayload).send();
	}

	public boolean restoreTransactions() {
		return new RestoreTransactions().send();
	}

	public void unbind() {
		if (mBound)
			mContext.unbindService(this);
		// Clearing both fields makes the next send bind afresh rather than reuse a service from
		// the old binding.
		mBound = false;
		mService = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		mService = IMarketBillingService.Stub.asInterface(binder);
		// asInterface gives null for a null binder; the held requests are then answered as
		// unavailable instead of waiting forever.
		if (mService == null) {
			noService();
			return;
		}
		// Each request runs in the order it was sent, and each may call ResponseHandler
		// synchronously before the next one runs.
		while (!mPendingRequests.isEmpty())
			mPendingRequests.removeFirst().run();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mService = null;
	}

	/** Without a market every held request is answered as billing unavailable. */
	private void noService() {
		Log.w(TAG, "no market billing service");
		while (!mPendingRequests.isEmpty())
			mPendingRequests.removeFirst().responseCodeReceived(Consts.ResponseCode.RESULT_BILLING_UNAVAILABLE);
	}

	private void purchaseStateChanged(String signedData, String signature) {
		// Null data, or data that Security refuses or cannot parse, gives no orders. Otherwise
		// each order is reported with a quantity of 1.
		ArrayList<Security.VerifiedPurchase> purchases = Security.verifyPurchase(signedData, signature);
		if (purchases == null)
			return;
		for (Security.VerifiedPurchase p : purchases)
			ResponseHandler.purchaseResponse(p.purchaseState, p.productId, 1, p.purchaseTime, p.developerPayload);
	}
}
