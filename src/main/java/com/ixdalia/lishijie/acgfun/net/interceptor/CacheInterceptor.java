package com.ixdalia.lishijie.acgfun.net.interceptor;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.ixdalia.lishijie.acgfun.ACGApplication;
import com.ixdalia.lishijie.acgfun.util.NetworkUtils;

import java.io.IOException;

public class CacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Online requests skip the cache. Offline requests may only use the cache, so OkHttp fails
        // with 504 when nothing is cached.
        if (NetworkUtils.isNetworkAvailable(ACGApplication.getContext())) {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .build();
        } else {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
        }

        Response response = chain.proceed(request);

        // Connectivity is checked again after the call, since it can change while the request
        // runs.
        if (NetworkUtils.isNetworkAvailable(ACGApplication.getContext())) {
            int maxAge = 60 * 60;
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, max-age=" + maxAge)
                    .build();
        } else {
            // Offline, stale cache is accepted up to 86400 s (one day).
            int maxCacheAge = 60 * 60 * 24;
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxCacheAge)
                    .build();
        }
    }
}
