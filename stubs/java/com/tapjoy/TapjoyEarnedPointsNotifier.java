/*
 * Stand-in for the Tapjoy SDK: the callback interface that the game implements.
 */
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
    void earnedTapPoints(int amount);
}
