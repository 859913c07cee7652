/*
 * Holds the current access id for the process and spreads changes to it. The value is read lazily
 * from AccountManager. Once fetchSession has subscribed, each AccessTokenEvent arriving on the
 * RxBus replaces it. Each event also syncs gold, may clear the focus cache and notifies every
 * registered listener.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.text.TextUtils;

import com.ixdalia.lishijie.acgfun.event.AccessTokenEvent;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.focus.FocusCache;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一管理AccessId
 */
public class SessionManager {
    private List<SessionListener> listeners = new ArrayList<>();
    private static volatile SessionManager instance;
    private String cachedId;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads, and the second null check inside the lock stops two threads from each creating
        // one.
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }

        return instance;
    }

    public String getSessionId() {
        // An empty cache is refilled from AccountManager on every call until a non-empty id comes
        // back.
        if (TextUtils.isEmpty(cachedId)) {
            cachedId = AccountManager.getInstance().getAccessId();
        }
        return cachedId;
    }

    /**
     * The token the calls send: the same credential as the session id.
     */
    public String getToken() {
        return getSessionId();
    }

    public void addListener(SessionListener listener) {
        if (listener != null) {
            if (listeners == null) {
                listeners = new ArrayList<>();
            }

            // Duplicates by equals are ignored, so a listener is notified once per change however
            // often it is added.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(SessionListener listener) {
        if (listener != null && listeners != null && listeners.size() > 0) {
            listeners.remove(listener);
        }
    }

    public void fetchSession() {
        // Each call adds another subscription, and every subscription runs this handler for each
        // event.
        RxBus.getInstance()
                .toObservable(AccessTokenEvent.class)
                .subscribe(new Consumer<AccessTokenEvent>() {
                    @Override
                    public void accept(@NonNull AccessTokenEvent event) throws Exception {
                        // The old id is captured before it is overwritten, so the check below can
                        // tell a login or logout from a refresh.
                        String previousId = cachedId;
                        cachedId = event.accessToken;
                        new GoldManager().syncGold();

                        // A session that ends or starts clears the focus cache: the follow states
                        // it held belong to the previous user. A refreshed token keeps it.
                        if (TextUtils.isEmpty(cachedId) || TextUtils.isEmpty(previousId)) {
                            FocusCache.getInstance().clearAll();
                        }

                        // Listeners get the event's token, which may be empty when a session ends.
                        notifyListeners(event.accessToken);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });
    }

    private void notifyListeners(String sessionId) {
        if (listeners != null && listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                SessionListener listener = listeners.get(i);
                // A listener that throws is skipped, so the rest are still notified.
                try {
                    listener.onSessionChanged(sessionId);
                } catch (Exception e) {

                }
            }
        }
    }


    public interface SessionListener {
        /**
         * By default this forwards to onTokenChanged, so a listener may override either method;
         * overriding neither ignores the notice.
         */
        default void onSessionChanged(String sessionId) throws Exception {
            onTokenChanged(sessionId);
        }

        /**
         * The same notice, under the name some listeners use.
         */
        default void onTokenChanged(String token) {
        }
    }
}
