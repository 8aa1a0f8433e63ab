/*
 * Classifies the active network as none, mobile or Wi-Fi using the system ConnectivityManager.
 */
package com.sydatec.pailida.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * 网络状态
     */
    public enum NetworkState {
        NOTHING, MOBILE, WIFI
    }

    /**
     * 获取网络状态
     */
    public static NetworkState getNetworkState(Context con) {
        ConnectivityManager connectivity = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Null info means no active network; any available type other than TYPE_MOBILE, such as
        // Ethernet, is reported as WIFI.
        if (info != null && info.isAvailable()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NetworkState.MOBILE;
            } else {
                return NetworkState.WIFI;
            }
        } else {
            return NetworkState.NOTHING;
        }
    }
}
