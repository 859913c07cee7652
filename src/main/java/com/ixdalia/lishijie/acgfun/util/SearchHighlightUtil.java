/*
 * Finds every case-insensitive occurrence of a keyword in a text and colours each one in a
 * spannable copy of that text. It also picks an error message for a failed request.
 * highlightKeyword relies on findIndices for match positions. getErrorMessage checks the throwable
 * first and the network state second.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.ixdalia.lishijie.acgfun.R;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * 关键字高亮
 */
public class SearchHighlightUtil {
    public static List<Integer> findIndices(String text, String keyword) {
        List<Integer> indexList = null;

        // Empty text or keyword gives null rather than an empty list, so callers must handle both.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(keyword)) {
            text = text.toLowerCase();
            keyword = keyword.toLowerCase();


            indexList = new ArrayList<>();

            int index = text.indexOf(keyword);

            while (index != -1) {
                indexList.add(index);
                // Advancing by one rather than by the keyword length also finds overlapping
                // matches: "aaa" with "aa" yields 0 and 1.
                index += 1;
                index = text.indexOf(keyword, index);
            }
        }

        return indexList;
    }


    public static SpannableStringBuilder highlightKeyword(Context context, String text, String keyword) {
        List<Integer> indexList = findIndices(text, keyword);

        SpannableStringBuilder builder = null;
        // No match returns null instead of a builder holding plain text.
        if (indexList != null && indexList.size() != 0) {
            builder = new SpannableStringBuilder();
            builder.append(text);
            for (Integer index : indexList) {
                // 每处匹配各用一个span，同一span对象重复设置只会保留最后一处
                ForegroundColorSpan span = new ForegroundColorSpan(context.getResources()
                        .getColor(R.color.color_ef623d));
                // Each span covers the keyword's length from the match start. Inclusive-exclusive
                // means text inserted at a span's start takes the colour, while text at its end
                // does not.
                builder.setSpan(span, index, index + keyword.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        return builder;
    }

    public static String getErrorMessage(Context context) {
        return getErrorMessage(context, null);
    }

    public static String getErrorMessage(Context context, Throwable throwable) {
        String msg;

        // A socket timeout always reads as a loading failure. Any other error, or none, depends on
        // the network: if it is available the server is blamed, otherwise it is a loading failure.
        if (throwable != null && throwable instanceof SocketTimeoutException) {
            msg = context.getString(R.string.common_network_loading_failure);
        } else {
            if (NetworkUtils.isNetworkAvailable(context)) {
                msg = context.getString(R.string.common_null_for_server);
            } else {
                msg = context.getString(R.string.common_network_loading_failure);
            }
        }

        return msg;
    }
}
