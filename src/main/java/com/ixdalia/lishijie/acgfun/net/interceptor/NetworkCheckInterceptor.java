/*
 * Fails fast when NetworkUtils reports no connection: the call is aborted with an ApiException
 * carrying code 101 and the shared no-network prompt string. Otherwise the request passes on
 * unchanged.
 */
package com.ixdalia.lishijie.acgfun.net.interceptor;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.ixdalia.lishijie.acgfun.ACGApplication;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.net.ApiException;
import com.ixdalia.lishijie.acgfun.util.NetworkUtils;

import java.io.IOException;

public class NetworkCheckInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        boolean available = NetworkUtils.isNetworkAvailable(ACGApplication.getContext());
        if (!available) {
            throw new ApiException(ACGApplication.getContext().getString(R.string.common_net_prompt), 101);
        }
        Request request = chain.request();
        return chain.proceed(request);
    }
}
