// Stand-in for the Baidu push SDK: keeps the binding asked for; there is no push server here.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    /** The last binding asked for: the caller's package, the login type and the API key. */
    public static String boundPackage;
    public static int boundType;
    public static String boundKey;

    public static void startWork(Context context, int loginType, String apiKey) {
        boundPackage = context.getPackageName();
        boundType = loginType;
        boundKey = apiKey;
    }
}
