/*
 * Turns a timestamp into display text whose pattern depends on a style code and on where the
 * moment lies relative to now: today, yesterday, this week, earlier this year, or another year.
 * formatTimeWithStyle does all the work, and the formatTime overloads forward to it. Between calls
 * it keeps static state: the current local day and its bounds, the last formatted moment, the last
 * style and the last produced text. When now is still in the cached day and the previous call used
 * the same style for the same calendar day, text stored by a branch is returned again instead of
 * being reformatted.
 */
package com.meizu.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;

import com.meizu.common.R;

import java.util.Calendar;

public class TimeFormatter {
    // Midnight of the day held in cachedNowTime and of the day after, in milliseconds
    private static long dayStartMillis;
    private static long dayEndMillis;

    static {
        // lastStyle starts at -1, so a first call with any style from 0 to 12 never counts as a
        // repeat of the previous style. cachedNowTime starts null, which forces the day bounds to
        // be computed on first use.
        TimeFormatter.dayStartMillis = 0L;
        TimeFormatter.lastStyle = -1;
        TimeFormatter.cachedText = null;
    }

    /**
     * Holds the moment formatted by the previous call, which is compared with the current one to
     * detect a repeat of the same calendar day or month.
     */
    private static Time lastTime;
    /**
     * Holds now as it was when the day bounds were last computed. It stays unchanged for the rest
     * of that day, so its hour and minute reflect that moment, not the current call.
     */
    private static Time cachedNowTime;
    /**
     * Holds the style of the previous call, which is read before being overwritten to set
     * sameStyle.
     */
    private static int lastStyle;
    private static final int HOUR_MILLIS = 3600000;
    /**
     * These are the style codes read by formatTimeWithStyle's switch, where each branch is
     * described. A value outside 0 to 12 yields null.
     */
    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_SHORT = 1;
    public static final int STYLE_LONG = 2;
    public static final int STYLE_DATE_ONLY = 3;
    public static final int STYLE_RELATIVE = 4;
    public static final int STYLE_WEEK = 5;
    public static final int STYLE_MONTH = 6;
    public static final int STYLE_YEAR = 7;
    public static final int STYLE_TIME_ONLY = 8;
    public static final int STYLE_YESTERDAY = 9;
    public static final int STYLE_WEEKDAY = 10;
    public static final int STYLE_COMPACT = 11;
    public static final int STYLE_FULL = 12;
    // Last formatted text, reused when the same day is formatted again with the same style
    private static String cachedText;

    /**
     * Formats with style 0. The boolean is passed on but never affects the result.
     */
    public static String formatTime(Context context, long when, boolean ignored) {
        return TimeFormatter.formatTime(context, when, 0, ignored);
    }

    /**
     * The boolean is dropped here, so both overloads depend only on context, when and style.
     */
    public static String formatTime(Context context, long when, int style, boolean ignored) {
        return TimeFormatter.formatTimeWithStyle(context, when, style);
    }

    public static String formatTimeWithStyle(Context context, long when, int style) {
        // time is read in the default time zone. Only its year, month, yearDay and weekDay fields
        // drive the choice of branch, while the patterns may print more.
        Time time = new Time();
        time.set(when);
        long now = System.currentTimeMillis();
        // This is read on every call, so a change of the system 12/24-hour setting takes effect on
        // the next call.
        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        // This is compared before lastStyle is overwritten. Together with oneDay, it decides
        // whether the stored text may be reused.
        boolean sameStyle = style == TimeFormatter.lastStyle;
        TimeFormatter.lastStyle = style;
        boolean existNowTime = TimeFormatter.cachedNowTime != null;
        boolean existTodayNowTime = false;
        if(existNowTime) {
            // The cached now is valid only while now lies in [dayStartMillis, dayEndMillis), the
            // current local day (23 or 25 hours long on a daylight-saving change).
            if(now < TimeFormatter.dayStartMillis || now >= TimeFormatter.dayEndMillis) {
                existTodayNowTime = false;
            } else {
                existTodayNowTime = true;
            }
        }

        Time nowTime;
        // This block runs on the first call and whenever now has left the cached day, for example
        // after midnight. The new Time and bounds then serve every call until the next day begins.
        if(existTodayNowTime == false) {
            nowTime = new Time();
            nowTime.set(now);
            TimeFormatter.cachedNowTime = nowTime;
            // Local midnight of the current day, taken from Calendar so that the millisecond part
            // and any daylight-saving change earlier today are accounted for.
            Calendar dayStart = Calendar.getInstance();
            dayStart.setTimeInMillis(now);
            dayStart.set(Calendar.HOUR_OF_DAY, 0);
            dayStart.set(Calendar.MINUTE, 0);
            dayStart.set(Calendar.SECOND, 0);
            dayStart.set(Calendar.MILLISECOND, 0);
            TimeFormatter.dayStartMillis = dayStart.getTimeInMillis();
            dayStart.add(Calendar.DAY_OF_MONTH, 1);
            TimeFormatter.dayEndMillis = dayStart.getTimeInMillis();
        } else {
            nowTime = TimeFormatter.cachedNowTime;
        }

        // oneDay and oneMonth stay false on the first call, which keeps the first result from
        // coming from the stored text.
        boolean oneDay = false;
        boolean oneMonth = false;
        if(TimeFormatter.lastTime != null) {
            oneDay = TimeFormatter.lastTime.year == time.year && TimeFormatter.lastTime.yearDay == time.yearDay;
            oneMonth = TimeFormatter.lastTime.year == time.year && TimeFormatter.lastTime.month == time.month;
        }

        // This is stored before any formatting, so the next call compares against this moment even
        // if this call returns null for an unknown style.
        TimeFormatter.lastTime = time;
        // Time.weekDay counts from 0 for Sunday, so this is the yearDay of the Sunday that starts
        // the current week. With now at yearDay 100 on a Wednesday (weekDay 3), it is 97. It may
        // be negative early in January.
        int firstDayOfWeek = nowTime.yearDay - nowTime.weekDay;
        // This is true for any earlier year and also for this year, including days after today.
        // Only a later year makes it false.
        boolean beforeThisYear = time.year <= nowTime.year;
        // Days after today are excluded, so a future moment this year falls through to the later
        // branches.
        boolean isThisYear = nowTime.year == time.year && time.yearDay <= nowTime.yearDay;
        boolean isToday = isThisYear && time.yearDay == nowTime.yearDay;
        boolean isYesterday = isThisYear && time.yearDay == nowTime.yearDay - 1;
        // Covers this week's days from Sunday up to, but not including, today. With firstDayOfWeek
        // 97 and today 100, yearDays 97 to 99 match, though 99 is caught first by isYesterday in
        // every style that tests it.
        boolean isLastSevenDays = isThisYear && time.yearDay >= firstDayOfWeek && time.yearDay < nowTime.yearDay;
        Resources resources = context.getResources();
        String timeStr = null;

        // Each case picks a pattern resource for time.format. The reuse test repeated in many
        // branches needs four things: now still in the cached day, the previous call's moment on
        // the same calendar day, the same style as before, and a non-empty stored text. Branches
        // that format fresh overwrite the stored text, while the today, yesterday and most
        // hour-and-minute branches neither read nor write it.
        switch(style) {
            // Style 0 gives hour and minute for today, the yesterday word, a weekday pattern for
            // this week, month and day for earlier this year, and year, month and day for
            // everything else.
            case 0:
                if(isToday) {
                    if(is24HourFormat) {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_hour_minute));
                    } else {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_hour_minute_12));
                    }
                } else if(isYesterday) {
                    timeStr = resources.getString(R.string.mc_pattern_yesterday);
                } else if(isLastSevenDays) {
                    if(existTodayNowTime && oneDay && sameStyle && !TextUtils.isEmpty(TimeFormatter.cachedText)) {
                        timeStr = TimeFormatter.cachedText;
                    } else {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_week));
                        TimeFormatter.cachedText = timeStr;
                    }
                } else if(isThisYear) {
                    if(existTodayNowTime && oneDay && sameStyle && !TextUtils.isEmpty(TimeFormatter.cachedText)) {
                        timeStr = TimeFormatter.cachedText;
                    } else {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_month_day));
                        TimeFormatter.cachedText = timeStr;
                    }
                } else if(beforeThisYear) {
                    if(existTodayNowTime && oneDay && sameStyle && !TextUtils.isEmpty(TimeFormatter.cachedText)) {
                        timeStr = TimeFormatter.cachedText;
                    } else {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_year_month_day));
                        TimeFormatter.cachedText = timeStr;
                    }
                } else if(existTodayNowTime && oneDay && sameStyle && !TextUtils.isEmpty(TimeFormatter.cachedText)) {
                    timeStr = TimeFormatter.cachedText;
                } else {
                    timeStr = time.format(resources.getString(R.string.mc_pattern_year_month_day));
                    TimeFormatter.cachedText = timeStr;
                }
                break;
            // Styles 1 and 2 add hour and minute to the yesterday, week, this-year and later-year
            // texts. A moment in an earlier year, or later this year, gets the date alone.
            case 1:
            case 2:
                if(isToday) {
                    if(is24HourFormat) {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_hour_minute));
                    } else {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_hour_minute_12));
                    }
                } else if(isYesterday) {
                    if(is24HourFormat) {
                        timeStr = resources.getString(R.string.mc_pattern_yesterday) + " "
                                + time.format(resources.getString(R.string.mc_pattern_hour_minute));
                    } else {
                        timeStr = resources.getString(R.string.mc_pattern_yesterday) + " "
                                + time.format(resources.getString(R.string.mc_pattern_hour_minute_12));
                    }
                } else if(isLastSevenDays) {
                    if(is24HourFormat) {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_week_hour_minute));
                    } else {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_week_hour_minute_12));
                    }
                } else if(isThisYear) {
                    if(is24HourFormat) {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_month_day_hour_minute));
                    } else {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_month_day_hour_minute_12));
                    }
                } else if(beforeThisYear) {
                    if(existTodayNowTime && oneDay && sameStyle && !TextUtils.isEmpty(TimeFormatter.cachedText)) {
                        timeStr = TimeFormatter.cachedText;
                    } else {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_year_month_day));
                        TimeFormatter.cachedText = timeStr;
                    }
                } else if(is24HourFormat) {
                    timeStr = time.format(resources.getString(R.string.mc_pattern_year_month_day_hour_minute));
                } else {
                    timeStr = time.format(resources.getString(R.string.mc_pattern_year_month_day_hour_minute_12));
                }
                break;
            // Style 3 gives hour and minute for today, the yesterday word alone, and month, day,
            // hour and minute for any earlier day this year, with no separate week branch.
            case 3:
                if(isToday) {
                    if(is24HourFormat) {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_hour_minute));
                    } else {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_hour_minute_12));
                    }
                } else if(isYesterday) {
                    timeStr = resources.getString(R.string.mc_pattern_yesterday);
                } else if(isThisYear) {
                    if(is24HourFormat) {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_month_day_hour_minute));
                    } else {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_month_day_hour_minute_12));
                    }
                } else {
                    // The break statements inside leave the switch directly, so the
                    // hour-and-minute formatting below runs only for a later year.
                    if(beforeThisYear) {
                        if(existTodayNowTime && oneDay && sameStyle && !TextUtils.isEmpty(TimeFormatter.cachedText)) {
                            timeStr = TimeFormatter.cachedText;
                            break;
                        } else {
                            timeStr = time.format(resources.getString(R.string.mc_pattern_year_month_day));
                            TimeFormatter.cachedText = timeStr;
                            break;
                        }
                    }
                    if(is24HourFormat) {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_year_month_day_hour_minute));
                    } else {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_year_month_day_hour_minute_12));
                    }
                }
                break;
            // Style 4 works like style 0 without the week branch, so earlier days this year show
            // month and day.
            case 4:
                if(isToday) {
                    if(is24HourFormat) {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_hour_minute));
                    } else {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_hour_minute_12));
                    }
                } else if(isYesterday) {
                    timeStr = resources.getString(R.string.mc_pattern_yesterday);
                } else if(isThisYear) {
                    if(existTodayNowTime && oneDay && sameStyle && !TextUtils.isEmpty(TimeFormatter.cachedText)) {
                        timeStr = TimeFormatter.cachedText;
                    } else {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_month_day));
                        TimeFormatter.cachedText = timeStr;
                    }
                } else if(beforeThisYear) {
                    if(existTodayNowTime && oneDay && sameStyle && !TextUtils.isEmpty(TimeFormatter.cachedText)) {
                        timeStr = TimeFormatter.cachedText;
                    } else {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_year_month_day));
                        TimeFormatter.cachedText = timeStr;
                    }
                } else if(existTodayNowTime && oneDay && sameStyle && !TextUtils.isEmpty(TimeFormatter.cachedText)) {
                    timeStr = TimeFormatter.cachedText;
                } else {
                    timeStr = time.format(resources.getString(R.string.mc_pattern_year_month_day));
                    TimeFormatter.cachedText = timeStr;
                }
                break;
            // Style 5 matches styles 1 and 2 up to this year. Every other moment, past or later,
            // gets year, month, day, hour and minute, and the text is stored even though this
            // style never reads it back.
            case 5:
                if(isToday) {
                    if(is24HourFormat) {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_hour_minute));
                    } else {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_hour_minute_12));
                    }
                } else if(isYesterday) {
                    if(is24HourFormat) {
                        timeStr = resources.getString(R.string.mc_pattern_yesterday) + " "
                                + time.format(resources.getString(R.string.mc_pattern_hour_minute));
                    } else {
                        timeStr = resources.getString(R.string.mc_pattern_yesterday) + " "
                                + time.format(resources.getString(R.string.mc_pattern_hour_minute_12));
                    }
                } else if(isLastSevenDays) {
                    if(is24HourFormat) {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_week_hour_minute));
                    } else {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_week_hour_minute_12));
                    }
                } else if(isThisYear) {
                    if(is24HourFormat) {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_month_day_hour_minute));
                    } else {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_month_day_hour_minute_12));
                    }
                } else if(is24HourFormat) {
                    timeStr = time.format(resources.getString(R.string.mc_pattern_year_month_day_hour_minute));
                    TimeFormatter.cachedText = timeStr;
                } else {
                    timeStr = time.format(resources.getString(R.string.mc_pattern_year_month_day_hour_minute_12));
                    TimeFormatter.cachedText = timeStr;
                }
                break;
            // Style 6 gives relative text for today. For example, an elapsed 7,500,000 ms divides
            // to 2 hours and 150,000 ms to 2 minutes, each written into the resource string in
            // place of its commas.
            case 6:
                if(isToday) {
                    // now is the current clock reading, not the cached nowTime, so the elapsed
                    // span is exact to the millisecond. A moment later today gives a negative
                    // span.
                    long elapsed = now - when;
                    if(elapsed >= 3600000L) {
                        int hours = (int)elapsed / 60 / 60 / 1000;
                        // Exactly one hour, from 3,600,000 to 7,199,999 ms, uses the singular
                        // text.
                        if(hours == 1) {
                            timeStr = resources.getString(R.string.mc_pattern_a_hour_before);
                        } else {
                            timeStr = resources.getString(R.string.mc_pattern_hour_before).replace(",", String.valueOf(hours));
                        }
                    } else {
                        int minutes = (int)elapsed / 60 / 1000;
                        // Under two minutes, including a negative span for a moment later today,
                        // uses the singular text.
                        if(minutes <= 1) {
                            timeStr = resources.getString(R.string.mc_pattern_a_minute_before);
                        } else {
                            timeStr = resources.getString(R.string.mc_pattern_minute_before).replace(",",
                                    String.valueOf(minutes));
                        }
                    }
                } else if(isYesterday) {
                    timeStr = resources.getString(R.string.mc_pattern_yesterday);
                } else if(isThisYear) {
                    if(existTodayNowTime && oneDay && sameStyle && !TextUtils.isEmpty(TimeFormatter.cachedText)) {
                        timeStr = TimeFormatter.cachedText;
                    } else {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_month_day));
                        TimeFormatter.cachedText = timeStr;
                    }
                } else {
                    // This follows the same break pattern as style 3, and both remaining paths
                    // produce year, month and day.
                    if(beforeThisYear) {
                        if(existTodayNowTime && oneDay && sameStyle && !TextUtils.isEmpty(TimeFormatter.cachedText)) {
                            timeStr = TimeFormatter.cachedText;
                            break;
                        } else {
                            timeStr = time.format(resources.getString(R.string.mc_pattern_year_month_day));
                            TimeFormatter.cachedText = timeStr;
                            break;
                        }
                    }
                    if(existTodayNowTime && oneDay && sameStyle && !TextUtils.isEmpty(TimeFormatter.cachedText)) {
                        timeStr = TimeFormatter.cachedText;
                    } else {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_year_month_day));
                        TimeFormatter.cachedText = timeStr;
                    }
                }
                break;
            // Style 7 checks for reuse before the day category, so a repeat of the same day
            // returns the stored text. Otherwise it gives month and day for this year up to today,
            // and year, month and day for anything else, including later this year.
            case 7:
                if(existTodayNowTime && oneDay && sameStyle && !TextUtils.isEmpty(TimeFormatter.cachedText)) {
                    timeStr = TimeFormatter.cachedText;
                } else if(isThisYear) {
                    timeStr = time.format(resources.getString(R.string.mc_pattern_month_day));
                    TimeFormatter.cachedText = timeStr;
                } else {
                    timeStr = time.format(resources.getString(R.string.mc_pattern_year_month_day));
                    TimeFormatter.cachedText = timeStr;
                }
                break;
            // Style 8 compares only calendar years. The same year gives month and day, while
            // another year gives year and month, and there the stored text is reused for any
            // moment in the same month as the previous call, not just the same day.
            case 8:
                if(nowTime.year == time.year) {
                    if(existTodayNowTime && oneDay && sameStyle && !TextUtils.isEmpty(TimeFormatter.cachedText)) {
                        timeStr = TimeFormatter.cachedText;
                    } else {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_month_day));
                        TimeFormatter.cachedText = timeStr;
                    }
                } else if(existTodayNowTime && oneMonth && sameStyle && !TextUtils.isEmpty(TimeFormatter.cachedText)) {
                    timeStr = TimeFormatter.cachedText;
                } else {
                    timeStr = time.format(resources.getString(R.string.mc_pattern_year_month));
                    TimeFormatter.cachedText = timeStr;
                }
                break;
            // Style 9 always gives year, month and day, and style 10 always gives month and day,
            // each reusing the stored text on a same-day repeat.
            case 9:
                if(existTodayNowTime && oneDay && sameStyle && !TextUtils.isEmpty(TimeFormatter.cachedText)) {
                    timeStr = TimeFormatter.cachedText;
                } else {
                    timeStr = time.format(resources.getString(R.string.mc_pattern_year_month_day));
                    TimeFormatter.cachedText = timeStr;
                }
                break;
            case 10:
                if(existTodayNowTime && oneDay && sameStyle && !TextUtils.isEmpty(TimeFormatter.cachedText)) {
                    timeStr = TimeFormatter.cachedText;
                } else {
                    timeStr = time.format(resources.getString(R.string.mc_pattern_month_day));
                    TimeFormatter.cachedText = timeStr;
                }
                break;
            // Style 11 formats today, yesterday, this week and earlier this year afresh each time.
            // Only a moment outside this year's days up to today uses the reuse test, and it gets
            // month and day with no year, even for another year.
            case 11:
                if(isToday) {
                    if(is24HourFormat) {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_hour_minute));
                    } else {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_hour_minute_12));
                    }
                } else if(isYesterday) {
                    timeStr = resources.getString(R.string.mc_pattern_yesterday);
                } else if(isLastSevenDays) {
                    timeStr = time.format(resources.getString(R.string.mc_pattern_week));
                } else if(isThisYear) {
                    timeStr = time.format(resources.getString(R.string.mc_pattern_month_day));
                } else if(existTodayNowTime && oneDay && sameStyle && !TextUtils.isEmpty(TimeFormatter.cachedText)) {
                    timeStr = TimeFormatter.cachedText;
                } else {
                    timeStr = time.format(resources.getString(R.string.mc_pattern_month_day));
                    TimeFormatter.cachedText = timeStr;
                }
                break;
            // Style 12 follows style 0 but uses the simple month-day and year-month-day patterns
            // outside this week. Its last branch has no break, so control drops into default,
            // which also just ends the switch.
            case 12:
                if(isToday) {
                    if(is24HourFormat) {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_hour_minute));
                    } else {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_hour_minute_12));
                    }
                } else if(isYesterday) {
                    timeStr = resources.getString(R.string.mc_pattern_yesterday);
                } else if(isLastSevenDays) {
                    if(existTodayNowTime && oneDay && sameStyle && !TextUtils.isEmpty(TimeFormatter.cachedText)) {
                        timeStr = TimeFormatter.cachedText;
                    } else {
                        timeStr = time.format(resources.getString(R.string.mc_pattern_week));
                        TimeFormatter.cachedText = timeStr;
                    }
                } else if(isThisYear) {
                    if(existTodayNowTime && oneDay && sameStyle && !TextUtils.isEmpty(TimeFormatter.cachedText)) {
                        timeStr = TimeFormatter.cachedText;
                    } else {
                        timeStr = time.format(resources.getString(R.string.mc_simple_pattern_month_day));
                        TimeFormatter.cachedText = timeStr;
                    }
                } else {
                    if(beforeThisYear) {
                        if(existTodayNowTime && oneDay && sameStyle && !TextUtils.isEmpty(TimeFormatter.cachedText)) {
                            timeStr = TimeFormatter.cachedText;
                            break;
                        } else {
                            timeStr = time.format(resources.getString(R.string.mc_simple_pattern_year_month_day));
                            TimeFormatter.cachedText = timeStr;
                            break;
                        }
                    }
                    if(existTodayNowTime && oneDay && sameStyle && !TextUtils.isEmpty(TimeFormatter.cachedText)) {
                        timeStr = TimeFormatter.cachedText;
                    } else {
                        timeStr = time.format(resources.getString(R.string.mc_simple_pattern_year_month_day));
                        TimeFormatter.cachedText = timeStr;
                    }
                }
            // Any style outside 0 to 12 leaves timeStr null.
            default:
                break;
        }

        return timeStr;
    }

    /**
     * month is zero-based as in Calendar.set. Hour, minute and second keep the values of the
     * current time, which does not affect the weekday.
     */
    public static String getWeekdayName(Context context, int year, int month, int date) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, date);
        // Field 7 is Calendar.DAY_OF_WEEK, where Sunday is 1, so subtracting 1 gives 0 for Sunday
        // through 6 for Saturday as the array index.
        int day_of_week = cal.get(7) - 1;
        String[] weekdays = context.getResources().getStringArray(R.array.mc_custom_weekday);
        // A weekday array shorter than the index yields an empty string rather than an exception.
        return day_of_week >= 0 && day_of_week < weekdays.length ? weekdays[day_of_week] : "";
    }
}
