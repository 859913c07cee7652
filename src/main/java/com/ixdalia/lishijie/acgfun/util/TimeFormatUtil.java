/*
 * Turns millisecond timestamps into short relative labels, and parses or compares dates, all in
 * the device's default time zone. Both format methods compare the time with now through
 * android.text.format.Time fields. parseDateTime and isSameDay replace the shared static
 * SimpleDateFormat with a new pattern on each call.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.Time;

import com.ixdalia.lishijie.acgfun.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeFormatUtil {
    private static SimpleDateFormat formatter = new SimpleDateFormat();

    private final static String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private final static String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Time.set(long) fills the year, month and day fields for the default time zone.
     */
    private static Time toTime(long timeStamp) {
        Time time = new Time();
        time.set(timeStamp);
        return time;
    }

    /**
     * 格式化成“多少时间前的样式”
     */
    public static String formatTimeAgo(long time, Context context) {
        String displayTime;
        long origin = System.currentTimeMillis();
        Time now = toTime(System.currentTimeMillis());
        Time calendar = toTime(time);

        // A timestamp equal to now or in the future shows the moment string.
        if ((origin - time) <= 0) {
            displayTime = context.getResources().getString(R.string.date_moment);
            return displayTime;
        }

        long interval = origin - time;
        long minute = 1 * 60 * 1000;
        long hour = 60 * minute;
        long day = 24 * hour;

        // A time from another year shows year-month-day, an earlier day this year shows month-day,
        // and only same-day times reach the minute and hour labels.
        if (now.year != calendar.year) { // 不同年，显示具体时间日期
            displayTime = calendar.format("%Y-%m-%d");
            return displayTime;
        } else { // 同年一天外的，显示具体日期
            String nowTime = now.format("%m-%d");
            String calendarTime = calendar.format("%m-%d");
            if (!calendarTime.equals(nowTime)) {
                displayTime = calendar.format("%m-%d");
                return displayTime;
            } else { // 同年同天的
                if (interval < minute) {// 同年同天内一分钟内，显示 “片刻之前”
                    displayTime = context.getResources().getString(R.string.date_moment);
                    return displayTime;
                }

                if (interval < hour) { // 同年同天内一小时内的，显示“几分钟前”
                    // Integer division truncates: 150000 ms ago gives 2 followed by the
                    // minutes-ago string.
                    displayTime = interval / 1000 / 60 + context.getResources().getString(R.string.date_few_minutes_ago);
                    return displayTime;
                }

                if (interval < day) { // 同年同天内一天内的，显示“几小时前”
                    // 5400000 ms (90 minutes) ago gives 1 followed by the hours-ago string.
                    displayTime = interval / 1000 / 60 / 60 + context.getResources().getString(R.string.date_few_hours_ago);
                    return displayTime;
                }

                // 否则显示“月-日”
                displayTime = calendar.format("%m-%d");
            }
        }

        return displayTime;
    }

    public static long parseDateTime(String dateTime) {
        // Returns 0 when the text does not match yyyy-MM-dd HH:mm:ss, so a failed parse looks the
        // same as the epoch.
        formatter = new SimpleDateFormat(DATE_TIME_PATTERN);
        long time = 0;
        try {
            Date date = formatter.parse(dateTime);
            time = date.getTime();
        } catch (ParseException pe) {
        }
        return time;
    }

    /**
     * 格式化成“最多到天”的样式
     */
    public static String formatTimeAgoByDay(long time, Context context) {
        String displayTime;
        long origin = System.currentTimeMillis();
        Time now = toTime(System.currentTimeMillis());
        Time calendar = toTime(time);

        if ((origin - time) <= 0) {
            displayTime = context.getResources().getString(R.string.date_moment);
            return displayTime;
        }

        long interval = origin - time;
        long minute = 1 * 60 * 1000;
        long hour = 60 * minute;
        long day = 24 * hour;

        String calendarTime = calendar.format("%Y-%m-%d");
        String nowDay = now.format("%Y-%m-%d");
        // Unlike formatTimeAgo, any other day, including an earlier day this year, shows the full
        // year-month-day.
        if (calendarTime.equals(nowDay)) {
            if (interval < minute) {// 同年同天内一分钟内，显示 “片刻之前”
                displayTime = context.getResources().getString(R.string.date_moment);
                return displayTime;
            }

            if (interval < hour) { // 同年同天内一小时内的，显示“几分钟前”
                displayTime = interval / 1000 / 60 + context.getResources().getString(R.string.date_few_minutes_ago);
                return displayTime;
            }

            if (interval < day) { // 同年同天内一天内的，显示“几小时前”
                displayTime = interval / 1000 / 60 / 60 + context.getResources().getString(R.string.date_few_hours_ago);
                return displayTime;
            }
        }
        displayTime = calendar.format("%Y-%m-%d");
        return displayTime;
    }

    public static boolean isSameDay(long time1, long time2) {
        formatter = new SimpleDateFormat(DATE_PATTERN);
        // format(Object) takes the boxed long as milliseconds; equal yyyy-MM-dd strings mean the
        // same local calendar day.
        return formatter.format(time1).equals(formatter.format(time2));
    }
}
