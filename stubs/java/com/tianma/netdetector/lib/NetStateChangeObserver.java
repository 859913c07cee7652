// Stand-in for the network detector library (com.tianma.netdetector.lib), which no package
// registry serves: what NetStateChangeReceiver tells its observers.
package com.tianma.netdetector.lib;

public interface NetStateChangeObserver {
    void onNetDisconnected();

    void onNetConnected(NetworkState networkState);
}
