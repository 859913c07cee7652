package com.ixdalia.lishijie.acgfun.net;

import android.content.Context;

import com.ixdalia.lishijie.acgfun.ACGApplication;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus. post() hands an event to every current subscriber of its class;
 * events posted before a subscription are not replayed.
 */
public class RxBus {

    private static volatile RxBus instance;
    private static Context owner;

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    private RxBus() {
    }

    public static RxBus getInstance() {
        Context context = ACGApplication.getContext();
        if (instance == null || context != owner) {
            synchronized (RxBus.class) {
                if (instance == null || context != owner) {
                    // A new application (a new app start in the same process) gets a bus of its own.
                    instance = new RxBus();
                    owner = context;
                }
            }
        }
        return instance;
    }

    /**
     * Same bus as getInstance().
     */
    public static RxBus getDefault() {
        return getInstance();
    }

    public void post(Object event) {
        if (event != null) {
            bus.onNext(event);
        }
    }

    /**
     * Events of the given class (and its subclasses), on the thread that posts them.
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    public <T> Observable<T> observe(Class<T> eventType) {
        return toObservable(eventType);
    }
}
