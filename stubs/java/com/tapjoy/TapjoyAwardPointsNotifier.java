/*
 * Stand-in for the Tapjoy SDK: the callback interface that the game implements.
 */
package com.tapjoy;

public interface TapjoyAwardPointsNotifier {
    void getAwardPointsResponse(String currencyName, int pointTotal);

    void getAwardPointsResponseFailed(String error);
}
