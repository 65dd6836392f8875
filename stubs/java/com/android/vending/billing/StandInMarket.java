/*
 * Stand-in for the market's billing service. It answers unpaid: billing is supported, a purchase
 * request is cancelled by the user, an empty product id is unavailable, a restore finds nothing
 * owned, and nothing is signed. Only takePaymentFor, a test's own call, lets it take payment for a
 * product: a purchase of that product then completes and a restore reports it owned from then on.
 * A test hands it to Robolectric's bindService.
 */
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class StandInMarket extends IMarketBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_DEVELOPER_ERROR = 5;
    private static final int PURCHASED = 0;

    private final Set<String> mPaidFor = new HashSet<String>();
    private final Set<String> mOwned = new HashSet<String>();

    /** For a test only: the market may take payment for this product. */
    public void takePaymentFor(String productId) {
        mPaidFor.add(productId);
    }

    @Override
    public synchronized Bundle sendBillingRequest(Bundle request) {
        String method = request.getString("BILLING_REQUEST");
        Bundle response = new Bundle();
        int code = RESULT_OK;
        if ("REQUEST_PURCHASE".equals(method)) {
            String item = request.getString("ITEM_ID");
            if (item == null || item.isEmpty()) {
                code = RESULT_ITEM_UNAVAILABLE;
            } else if (!mPaidFor.contains(item)) {
                code = RESULT_USER_CANCELED;
            } else {
                mOwned.add(item);
                // The market's own billing answer carries a purchase intent and reports orders
                // later by broadcast. Here the orders come back in this response.
                putOrders(response, Collections.singleton(item), request.getString("DEVELOPER_PAYLOAD"));
            }
        } else if ("RESTORE_TRANSACTIONS".equals(method)) {
            putOrders(response, mOwned, null);
        } else if (!"CHECK_BILLING_SUPPORTED".equals(method)) {
            code = RESULT_DEVELOPER_ERROR;
        }
        response.putInt("RESPONSE_CODE", code);
        return response;
    }

    private static void putOrders(Bundle response, Set<String> items, String payload) {
        if (items.isEmpty())
            return;
        try {
            JSONArray orders = new JSONArray();
            for (String item : items) {
                JSONObject order = new JSONObject();
                order.put("productId", item);
                order.put("purchaseState", PURCHASED);
                order.put("purchaseTime", System.currentTimeMillis());
                if (payload != null)
                    order.put("developerPayload", payload);
                orders.put(order);
            }
            response.putString("SIGNED_DATA", new JSONObject().put("orders", orders).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
