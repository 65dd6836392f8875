/*
 * Stand-in for the Tapjoy SDK: the callback interface that the game implements.
 */
package com.tapjoy;

public interface TapjoyVideoNotifier {
    void videoReady();

    void videoError(int statusCode);

    void videoComplete();
}
