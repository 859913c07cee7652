package com.ixdalia.lishijie.acgfun.event;

/**
 * The network changed; networkType as NetworkUtils.getNetworkType gives it.
 */
public class NetworkChangeEvent {
    public int networkType;

    public NetworkChangeEvent(int networkType) {
        this.networkType = networkType;
    }
}
