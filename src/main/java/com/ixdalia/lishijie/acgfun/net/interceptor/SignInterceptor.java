/*
 * Adds device and session parameters to each request's query string and signs them. The original
 * query parameters and the extra fields go into a TreeMap, so SignUtil builds its source from
 * key-sorted pairs; the sign is then added and the URL rebuilt from the map. Form and multipart
 * requests go out unsigned and unchanged.
 */
package com.ixdalia.lishijie.acgfun.net.interceptor;

import android.os.Build;
import android.util.Log;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.ixdalia.lishijie.acgfun.ACGApplication;
import com.ixdalia.lishijie.acgfun.util.NetworkUtils;
import com.ixdalia.lishijie.acgfun.util.SessionManager;
import com.ixdalia.lishijie.acgfun.util.ScreenUtil;
import com.ixdalia.lishijie.acgfun.util.SignUtil;

import okio.Buffer;
import okio.BufferedSource;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class SignInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request signedRequest = signRequest(request);
        if (signedRequest == null) {
            return chain.proceed(request);
        } else {
            return chain.proceed(signedRequest);
        }
    }

    private Request signRequest(Request request) {
        RequestBody oldBody = request.body();
        // Requests with a form or multipart body are returned as they are, without the extra
        // parameters or the sign.
        if (oldBody instanceof FormBody || oldBody instanceof MultipartBody) {
            return request;
        }
        HttpUrl url = request.url();
        int size = url.querySize();
        // A TreeMap keeps keys sorted, so the signature source is built in a fixed order; a query
        // name given twice keeps only its last value.
        TreeMap<String, String> params = new TreeMap<>();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                params.put(url.queryParameterName(i), url.queryParameterValue(i));
            }
        }
        // These fields overwrite any query parameter of the same name.
        params.put("sn", ScreenUtil.getSerialNumber());
        params.put("imei", ScreenUtil.getImei(ACGApplication.getContext()));
        params.put("os", "Android" + Build.VERSION.SDK_INT);
        params.put("ver", "1.0.5");
        // The current time in milliseconds, so two otherwise equal calls feed different input to
        // the signature.
        params.put("ct", "" + System.currentTimeMillis());
        // The editName.do path is the only one sent without the session token.
        if (!url.url().getPath().contains("personal/profile/editName.do")) {
            params.put("token", SessionManager.getInstance().getSessionId());
        }
        params.put("network", NetworkUtils.getNetworkTypeName());
        params.put("operator", ScreenUtil.getOperator());
        String sign = SignUtil.sign(SignUtil.buildSignSource(params));
        // The sign is added after signing, so it is not part of its own source; being in the
        // TreeMap, it is sent in key order, not last.
        params.put("sign", sign);

        // The query is rebuilt entirely from params. Only host, port and path come from the
        // original URL.
        String newUrl = url.scheme() + "://" + url.url().getAuthority() + url.url().getPath() + "?";
        for (Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> entry = iterator.next();
            newUrl += entry.getKey();
            newUrl += "=";
            // Every value is URL-encoded (a null value is sent empty), and a raw value is used if
            // encoding fails.
            String value = entry.getValue() == null ? "" : entry.getValue();
            try {
                newUrl += URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                newUrl += value;
            }
            // Separator only between pairs, so the URL ends on the last value, e.g. "...?a=1&b=2".
            if (iterator.hasNext()) {
                newUrl += "&";
            }
        }
        Request newRequest = request.newBuilder().url(newUrl).build();
        return newRequest;
    }

    private void logResponse(String url, Response response) {
        if (response == null || url == null) {
            return;
        }

        try {
            ResponseBody body = response.body();
            BufferedSource source = body.source();
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            Buffer clone = buffer.clone();
            String json = clone.readString(Charset.forName("UTF-8"));
            Log.e("请求", "请求：" + url + "\n结果：" + json);
        } catch (IOException e) {

        }
    }
}
