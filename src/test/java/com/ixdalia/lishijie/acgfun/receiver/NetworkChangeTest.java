/*
 * Simulates connectivity changes by setting the shadow ConnectivityManager's active network and
 * then sending the system's CONNECTIVITY_ACTION broadcast. One test opens home while offline,
 * expects the retry message, and expects the channel tabs to load once Wi-Fi returns without any
 * tap. The other test expects each broadcast to post one NetworkChangeEvent on RxBus, carrying the
 * network type at that moment.
 */
package com.ixdalia.lishijie.acgfun.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.UiSupport;
import com.ixdalia.lishijie.acgfun.activity.HomeActivity;
import com.ixdalia.lishijie.acgfun.event.NetworkChangeEvent;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network going away and coming back, as the system broadcasts it. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest extends AppTestSupport {

    /** Sets the active network (null: none) and broadcasts the change as Android does. */
    private static void setNetwork(NetworkInfo network) {
        Application app = RuntimeEnvironment.getApplication();
        // The network is set before the broadcast, so whatever handles the broadcast sees the new
        // state.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> true);
    }

    /**
     * A connected, available Wi-Fi network with subtype 0.
     */
    private static NetworkInfo wifi() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void theHomeChannelsLoadOnceTheNetworkComesBack() {
        setNetwork(null);
        HomeActivity home = UiSupport.openHome();
        assertTrue(idleUntil(() -> UiSupport.texts(home.findViewById(R.id.home_rl)).contains("网络加载失败，点击重试")));
        // The channel tabs must be absent while there is no network.
        assertFalse(UiSupport.texts(home.findViewById(R.id.home_stl)).contains("动画"));

        setNetwork(wifi());
        // Restoring Wi-Fi alone must trigger the load; the test never taps the retry message.
        assertTrue(idleUntil(() -> UiSupport.texts(home.findViewById(R.id.home_stl)).contains("动画")));
        assertFalse(UiSupport.texts(home.findViewById(R.id.home_rl)).contains("网络加载失败，点击重试"));
    }

    @Test
    public void eachBroadcastPostsTheNetworkType() {
        List<NetworkChangeEvent> events = new ArrayList<>();
        // Subscribed before the broadcasts so that both events are caught, and disposed before the
        // asserts so that later posts cannot change the list.
        Disposable watch = RxBus.getInstance().toObservable(NetworkChangeEvent.class).subscribe(events::add);
        setNetwork(null);
        setNetwork(wifi());
        watch.dispose();
        // One event per broadcast, in order: first no network, then Wi-Fi.
        assertEquals(2, events.size());
        assertEquals(NetworkUtils.TYPE_NONE, events.get(0).networkType);
        assertEquals(NetworkUtils.TYPE_WIFI, events.get(1).networkType);
    }
}
