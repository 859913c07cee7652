// Stand-in for the network detector library (com.tianma.netdetector.lib), which no package
// registry serves: the kind of network the device is connected through.
package com.tianma.netdetector.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public enum NetworkState {
    WIFI,
    MOBILE,
    /** Connected through something else (ethernet, bluetooth, VPN...). */
    OTHER;

    /**
     * The current network, or null when there is no connected network.
     */
    public static NetworkState of(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return MOBILE;
            default:
                return OTHER;
        }
    }
}
