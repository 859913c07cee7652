package com.ixdalia.lishijie.acgfun.util;

import android.content.Context;

import java.util.Locale;

/**
 * Short form of a count: up to 9999 as is, then in ten-thousands with one decimal, e.g. 12345 gives
 * "1.2万" ("1.2w" outside Chinese locales) and 30000 gives "3万".
 */
public class CountFormatter {

    public static String format(Context context, int count) {
        if (count < 10000) {
            return String.valueOf(Math.max(count, 0));
        }
        Locale locale = context != null ? context.getResources().getConfiguration().locale : Locale.getDefault();
        String unit = locale != null && "zh".equals(locale.getLanguage()) ? "万" : "w";
        // One decimal, rounded down so 19999 reads 1.9 and never 2.0.
        int tenths = count / 1000;
        String number = tenths % 10 == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + (tenths % 10);
        return number + unit;
    }
}
