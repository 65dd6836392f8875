/*
 * Stand-in for the Tapjoy SDK: the callback interface that the game implements.
 */
package com.tapjoy;

public interface TapjoyNotifier {
    void getUpdatePoints(String currencyName, int pointTotal);

    void getUpdatePointsFailed(String error);
}
