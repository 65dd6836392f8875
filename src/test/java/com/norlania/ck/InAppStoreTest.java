/*
 * Tests in-app billing by driving Game.buyProductOnMarket and InAppStore against a StandInMarket
 * that Robolectric hands out in place of the market's billing service. The market subclass records
 * each request's BILLING_REQUEST in arrival order, so a test can check the sequence the store
 * sends. The engine's purchase callbacks are read back from the "ClawApp" log, and user messages
 * from ShadowToast. bindMarket has to run before the first purchase or billing check, because a
 * test that binds nothing sees billing as unsupported.
 */
package com.norlania.ck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.StandInMarket;
import com.norlania.inapp.google.InAppStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InAppStoreTest extends GameTestBase {
    private final List<String> requests = new ArrayList<String>();
    private final StandInMarket market = new StandInMarket() {
        @Override
        public synchronized Bundle sendBillingRequest(Bundle request) {
            // Records the request before delegating, so requests that the market refuses or
            // cancels are still counted.
            requests.add(request.getString("BILLING_REQUEST"));
            return super.sendBillingRequest(request);
        }
    };

    private void bindMarket() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "MarketBillingService"), market);
    }

    /** Buys as the engine does and lets the answers arrive. */
    private void buy(String productId) {
        Game.buyProductOnMarket(productId);
        // Runs the main looper's tasks that are due within a second, so the store's answers reach
        // the engine before the test checks them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** What the engine heard of purchases. */
    private static List<String> purchases() {
        List<String> calls = new ArrayList<String>();
        // Keeps only the purchase callbacks, in the order the engine received them.
        for (String call : engine())
            if (call.startsWith("nativePurchasing"))
                calls.add(call);
        return calls;
    }

    @Test
    public void firstPurchaseChecksRestoresThenBuys() {
        bindMarket();
        buy("gold");
        assertEquals(Arrays.asList("CHECK_BILLING_SUPPORTED", "RESTORE_TRANSACTIONS", "REQUEST_PURCHASE"), requests);
        assertEquals("purchase cancelled", ShadowToast.getTextOfLatestToast());
        // Once payment is allowed, the same product completes on the second buy, after the earlier
        // cancel.
        market.takePaymentFor("gold");
        buy("gold");
        assertEquals(Arrays.asList("nativePurchasingCanceled gold", "nativePurchasingCompleted gold"), purchases());
    }

    @Test
    public void emptyProductIdFails() {
        bindMarket();
        buy("");
        assertEquals(Arrays.asList("nativePurchasingFailed  -1"), purchases());
        assertEquals("purchase failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownedProductIsRestoredAndNotBoughtTwice() {
        bindMarket();
        market.takePaymentFor("gold");
        buy("gold");
        // After release, the next buy starts over with a restore, which reports gold as owned.
        // That sets the preference, and the repeat purchase fails with -1 instead of completing.
        InAppStore.release();
        buy("gold");
        assertTrue(game.getPreferences(Context.MODE_PRIVATE).getBoolean("gold", false));
        assertEquals(Arrays.asList("nativePurchasingCompleted gold", "nativePurchasingFailed gold -1"), purchases());
    }

    @Test
    public void withoutMarketBillingIsUnsupported() {
        // No market is bound here, so the support check finds no service.
        InAppStore.CheckBillingSupport();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(InAppStore.IsAvailable());
        buy("gold");
        assertEquals("billing not supported", ShadowToast.getTextOfLatestToast());
        assertTrue(purchases().isEmpty());
    }

    @Test
    public void requiredSignatureStopsUnsignedPurchases() {
        bindMarket();
        market.takePaymentFor("gold");
        InAppStore.RequireSignature(true);
        try {
            buy("gold");
        } finally {
            // The flag is static on InAppStore, so it is reset even if the purchase throws,
            // keeping it from leaking into other tests.
            InAppStore.RequireSignature(false);
        }
        assertEquals(Arrays.asList("CHECK_BILLING_SUPPORTED", "RESTORE_TRANSACTIONS", "REQUEST_PURCHASE"), requests);
        assertTrue(purchases().isEmpty());
    }

    @Test
    public void billingSupportIsCheckedOnceAndReleasedWithTheGame() {
        bindMarket();
        InAppStore.CheckBillingSupport();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InAppStore.IsAvailable());
        InAppStore.CheckBillingSupport();
        shadowOf(Looper.getMainLooper()).idle();
        // The second check sends nothing, so there is one support check and one restore.
        assertEquals(Arrays.asList("CHECK_BILLING_SUPPORTED", "RESTORE_TRANSACTIONS"), requests);
        controller.pause().stop().destroy();
        // Destroying the game unbinds the store's one connection.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }
}
