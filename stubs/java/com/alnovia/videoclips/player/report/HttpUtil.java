// Stand-in for the video player library (com.alnovia.videoclips.player), which no package
// registry serves: the small HTTP calls of the player's reports. request and requestWithParams
// block (ReportUtil calls them off the main thread); post sends in the background itself.
package com.alnovia.videoclips.player.report;

import android.content.Context;
import android.util.Log;

import com.alnovia.videoclips.player.util.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtil {
    private static final String TAG = "HttpUtil";
    private static final int TIMEOUT_MS = 10000;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private HttpUtil() {
    }

    /**
     * GET; the response body, or null if the request failed.
     */
    public static String request(String url) {
        return send(url, null);
    }

    /**
     * POST of the common parameters and then the call's own (which win on the same name) as a
     * form; the response body, or null if the request failed.
     */
    public static String requestWithParams(String url, Map<String, String> commonParams, Map<String, String> params) {
        Map<String, String> form = new LinkedHashMap<>();
        if (commonParams != null) {
            form.putAll(commonParams);
        }
        if (params != null) {
            form.putAll(params);
        }
        return send(url, encode(form));
    }

    /**
     * POSTs the parameters as a form to the stats host's path, in the background. Nothing is sent
     * without a network.
     */
    public static void post(Context context, String path, final Map<String, String> params) {
        if (context != null && !DeviceInfo.isNetworkConnected(context)) {
            return;
        }
        final String url = ReportUtil.STAT_HOST + path;
        final Map<String, String> copy = params == null ? null : new LinkedHashMap<>(params);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                requestWithParams(url, null, copy);
            }
        });
    }

    private static String send(String url, String form) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.d(TAG, url + " answered " + code);
                return null;
            }
            return read(connection.getInputStream());
        } catch (IOException | RuntimeException e) {
            Log.d(TAG, url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static String encode(Map<String, String> form) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : form.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return body.toString();
    }
}
