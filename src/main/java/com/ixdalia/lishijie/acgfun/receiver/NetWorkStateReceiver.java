/*
 * Each network broadcast reads the current network type from NetworkUtils and posts it in a
 * NetworkChangeEvent through the shared EventDispatcher, so subscribers learn of connectivity
 * changes.
 */
package com.ixdalia.lishijie.acgfun.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixdalia.lishijie.acgfun.event.NetworkChangeEvent;
import com.ixdalia.lishijie.acgfun.net.EventDispatcher;
import com.ixdalia.lishijie.acgfun.util.NetworkUtils;

public class NetWorkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EventDispatcher.getInstance().post(new NetworkChangeEvent(NetworkUtils.getNetworkType(context)));
    }
}
