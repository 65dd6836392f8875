package com.norlania.inapp.google;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Reads the orders of the market's signed purchase data. While sRequireSignature is set, data
 * whose signature does not verify against the app's public key is refused.
 */
public class Security {
	private static final String TAG = "Security";

	/** The app's public key from the market, in Base64; this project ships none. */
	private static final String BASE64_PUBLIC_KEY = "";

	/**
	 * Off by default; then verifyPurchase reads the data without checking the signature.
	 */
	public static boolean sRequireSignature = false;

	/** One order of the signed data. */
	public static class VerifiedPurchase {
		public Consts.PurchaseState purchaseState;
		public String productId;
		public long purchaseTime;
		public String developerPayload;
	}

	/**
	 * Returns the orders of signedData, or null when it is refused or cannot be read.
	 */
	public static ArrayList<VerifiedPurchase> verifyPurchase(String signedData, String signature) {
		// No signed data gives null, not an empty list.
		if (signedData == null)
			return null;
		if (sRequireSignature && !verify(signedData, signature)) {
			Log.w(TAG, "signature does not verify");
			return null;
		}
		ArrayList<VerifiedPurchase> purchases = new ArrayList<VerifiedPurchase>();
		try {
			JSONArray orders = new JSONObject(signedData).optJSONArray("orders");
			// A missing "orders" array gives an empty list.
			for (int i = 0; orders != null && i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				VerifiedPurchase purchase = new VerifiedPurchase();
				// An unknown state number is read as CANCELED.
				purchase.purchaseState = Consts.PurchaseState.valueOf(order.getInt("purchaseState"));
				purchase.productId = order.getString("productId");
				purchase.purchaseTime = order.getLong("purchaseTime");
				// A missing developerPayload stays null, not the string "null".
				purchase.developerPayload = order.optString("developerPayload", null);
				purchases.add(purchase);
			}
		} catch (JSONException e) {
			// One bad order refuses the whole batch, including the orders read before it.
			Log.e(TAG, "cannot read signed data", e);
			return null;
		}
		return purchases;
	}

	private static boolean verify(String signedData, String signature) {
		if (TextUtils.isEmpty(BASE64_PUBLIC_KEY) || TextUtils.isEmpty(signature))
			return false;
		try {
			// The key is an X.509 public key in Base64; the signature is SHA1 with RSA over the
			// UTF-8 bytes of signedData.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(BASE64_PUBLIC_KEY, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			// Any failure, bad Base64 included, counts as not verified.
			Log.e(TAG, "signature check failed", e);
			return false;
		}
	}
}
