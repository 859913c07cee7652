package com.ixdalia.lishijie.acgfun.net;

/**
 * Poster for system-level events (network changes from NetWorkStateReceiver). They travel over
 * the app's RxBus, so screens observe them there like any other event.
 */
public class EventDispatcher {

    private static volatile EventDispatcher instance;

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        RxBus.getInstance().post(event);
    }
}
