// Stand-in for the network detector library (com.tianma.netdetector.lib), which no package
// registry serves. Registered once on CONNECTIVITY_ACTION (registerReceiver, from the
// Application), it tells the registered observers when the connection is lost, gained or changes
// type, on the main thread.
package com.tianma.netdetector.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetStateChangeReceiver extends BroadcastReceiver {
    private static final List<NetStateChangeObserver> OBSERVERS = new CopyOnWriteArrayList<>();
    private static NetStateChangeReceiver registered;

    /** The last state told to the observers; null while disconnected. */
    private NetworkState lastState;

    public static synchronized void registerReceiver(Context context) {
        if (registered != null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        registered = new NetStateChangeReceiver();
        // The sticky broadcast that follows registration then matches and is not reported.
        registered.lastState = NetworkState.of(appContext);
        appContext.registerReceiver(registered, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void unregisterReceiver(Context context) {
        if (registered != null) {
            context.getApplicationContext().unregisterReceiver(registered);
            registered = null;
        }
    }

    public static void registerObserver(NetStateChangeObserver observer) {
        if (observer != null && !OBSERVERS.contains(observer)) {
            OBSERVERS.add(observer);
        }
    }

    public static void unregisterObserver(NetStateChangeObserver observer) {
        OBSERVERS.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        NetworkState state = NetworkState.of(context);
        if (state == lastState) {
            return;
        }
        lastState = state;
        for (NetStateChangeObserver observer : OBSERVERS) {
            if (state == null) {
                observer.onNetDisconnected();
            } else {
                observer.onNetConnected(state);
            }
        }
    }
}
