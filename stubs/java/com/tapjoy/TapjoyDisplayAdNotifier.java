/*
 * Stand-in for the Tapjoy SDK: the callback interface that the game implements.
 */
package com.tapjoy;

import android.view.View;

public interface TapjoyDisplayAdNotifier {
    void getDisplayAdResponse(View view);

    void getDisplayAdResponseFailed(String error);
}
