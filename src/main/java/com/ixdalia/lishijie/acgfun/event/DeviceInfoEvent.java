package com.ixdalia.lishijie.acgfun.event;

/**
 * The push token is known; the device info is sent to the server.
 */
public class DeviceInfoEvent {
    public DeviceInfoEvent() {
    }
}
