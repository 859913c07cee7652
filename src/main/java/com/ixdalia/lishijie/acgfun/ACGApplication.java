package com.ixdalia.lishijie.acgfun;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ixdalia.lishijie.acgfun.event.DeviceInfoEvent;
import com.ixdalia.lishijie.acgfun.event.UpdateSyncRequest;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.push.PushInitializer;
import com.ixdalia.lishijie.acgfun.receiver.NetWorkStateReceiver;
import com.ixdalia.lishijie.acgfun.router.Router;
import com.ixdalia.lishijie.acgfun.util.SessionManager;
import com.liulishuo.filedownloader.FileDownloader;
import com.meizu.upspushsdklib.UpsPushManager;
import com.tianma.netdetector.lib.NetStateChangeReceiver;

import io.reactivex.functions.Consumer;

/**
 * The app object. Holds the application context for code that runs without one (interceptors,
 * preference stores), and starts routing, downloads, the session upkeep, push and the network watchers.
 */
public class ACGApplication extends Application {

    private static final String UPS_APP_ID = "acgfun";
    private static final String UPS_APP_KEY = "acgfun";

    private static ACGApplication instance;

    public static ACGApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance == null ? null : instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Router.init(this);
        FileDownloader.setupOnApplicationOnCreate(this);
        // AccessTokenEvent (login, refresh, logout) reaches the session listeners from here on.
        SessionManager.getInstance().fetchSession();
        // The pages' retry on a network change, and the app's NetworkChangeEvent.
        NetStateChangeReceiver.registerReceiver(this);
        registerReceiver(new NetWorkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // A push registration or the feed asks for a device report, which HomeActivity sends.
        RxBus.getInstance().toObservable(UpdateSyncRequest.class).subscribe(new Consumer<UpdateSyncRequest>() {
            @Override
            public void accept(UpdateSyncRequest request) throws Exception {
                RxBus.getInstance().post(new DeviceInfoEvent());
            }
        });
        PushInitializer.init(this);
        UpsPushManager.register(this, UPS_APP_ID, UPS_APP_KEY);
    }
}
