/*
 * Reads the active network from ConnectivityManager. Any connected type other than Wi-Fi, not only
 * mobile, is reported as 1.
 */
package com.talvitec.baozi.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetStatus {

    /**
     * 获取网络类型：0 无网络，1 移动网络，4 WiFi。
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no default network, which falls into the 0 case.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 4 : 1;
    }
}
