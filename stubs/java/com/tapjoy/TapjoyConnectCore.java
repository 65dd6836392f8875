/*
 * Stand-in for the Tapjoy SDK: the connection details that TapjoyConnect.requestTapjoyConnect
 * sets up.
 */
package com.tapjoy;

import android.content.Context;

public class TapjoyConnectCore {
    private static String sAppId;
    private static String sClientPackage;

    static void connect(Context context, String appId) {
        sAppId = appId;
        sClientPackage = context.getPackageName();
    }

    public static String getURLParams() {
        return "app_id=" + sAppId + "&package_name=" + sClientPackage;
    }

    public static String getClientPackage() {
        return sClientPackage;
    }
}
