package com.norlania.ck;

/**
 * Billing notifier interface.
 */
public interface MarketNotifier {

    /**
     * Invoked when purchasing was completed.
     *
     * @param productId product id.
     */
    void purchasingCompleted(String productId);

    /**
     * Invoked when purchasing has been canceled.
     *
     * @param productId product id.
     */
    void purchasingCanceled(String productId);

    /**
     * Invoked when purchasing has been failed.
     *
     * @param productId product id.
     */
    void purchasingFailed(String productId, int errorCode);

}
