/*
 * Shows the signed-in user's monthly check-in calendar and lets today be checked in. onCreate
 * sends a user with no session id to the login page and closes; otherwise it records today's date
 * and shows the current month. showMonth clamps the wanted month to the range from month 1 of the
 * row's first year up to the current month, redraws the year row and calls loadMonth. loadMonth
 * fetches the checked-in days and hands them to bindMonth, which builds the heading, blank and day
 * cells. todayChecked, set from the current month's data or from a CheckinSuccessEvent, drives the
 * tip text; a failed load turns the tip into a retry button.
 */
package com.ixdalia.lishijie.acgfun.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.ItemAdapter;
import com.ixdalia.lishijie.acgfun.bean.Day;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.CheckinSuccessEvent;
import com.ixdalia.lishijie.acgfun.event.YearClickEvent;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.item.MonthItem;
import com.ixdalia.lishijie.acgfun.item.WeekItem;
import com.ixdalia.lishijie.acgfun.item.YearItem;
import com.ixdalia.lishijie.acgfun.net.ApiException;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.ErrorHandler;
import com.ixdalia.lishijie.acgfun.net.ResultChecker;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.stats.StatEvents;
import com.ixdalia.lishijie.acgfun.util.GoldManager;
import com.ixdalia.lishijie.acgfun.util.SessionManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 每日签到: a row of years (YearHolder), the shown month with arrows, and its calendar: seven
 * weekday headings (WeekHolder) then one cell per day (CheckinCalendarViewHolder), marked from the
 * days the server says the user checked in. Only today's cell of the current month can be tapped;
 * the holder checks in, marks the day done and posts CheckinSuccessEvent, which updates the tip
 * and the coin total here. A tapped year (YearClickEvent) shows the same month of that year.
 */
public class CheckInActivity extends BaseActivity {

    /**
     * Years in the year row, the current one last.
     */
    private static final int YEAR_COUNT = 3;
    /**
     * Grid column count, so each row is one week starting on Sunday.
     */
    private static final int DAYS_IN_WEEK = 7;

    /**
     * Day.checkin values as CheckinCalendarViewHolder draws them.
     */
    private static final int DAY_MISSED = 0;
    private static final int DAY_CHECKED = 1;
    private static final int DAY_PLAIN = 2;
    private static final int DAY_BLANK = 3;

    private ItemAdapter yearAdapter;
    private ItemAdapter calendarAdapter;
    private TextView monthView;
    private TextView prevView;
    private TextView nextView;
    private TextView tipView;

    /**
     * Today's date with month as 1-12, read once in onCreate.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    /**
     * Month on screen as 1-12; loadMonth reads these, so showMonth must set them before calling
     * it.
     */
    private int shownYear;
    private int shownMonth;
    /**
     * Only the current month's data or a CheckinSuccessEvent changes this, so viewing another
     * month keeps the last known value.
     */
    private boolean todayChecked;
    /**
     * True after a failed load; only then does tapping the tip reload.
     */
    private boolean loadFailed;
    /**
     * The running month request, disposed before a new one starts so a slow reply for an earlier
     * month cannot redraw the grid.
     */
    private Disposable monthRequest;

    @Override
    public void initPageName() {
        setPageName(StatEvents.PageEvents.pageCheckIn);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);
        setToolbarTitle(getString(R.string.fragment_usercenter_sign));
        // With no session id, the login page opens and this page closes before any view or request
        // is set up.
        if (TextUtils.isEmpty(SessionManager.getInstance().getSessionId())) {
            BaseActivity.startPage(this, getSourcePage(), LoginActivity.class);
            finish();
            return;
        }

        Calendar today = Calendar.getInstance();
        todayYear = today.get(Calendar.YEAR);
        // Calendar months are 0-based; adding 1 gives the 1-12 used by the page and the request.
        todayMonth = today.get(Calendar.MONTH) + 1;
        todayDay = today.get(Calendar.DAY_OF_MONTH);

        RecyclerView yearList = (RecyclerView) findViewById(R.id.check_in_year_rv);
        yearList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        yearAdapter = new ItemAdapter(this);
        yearList.setAdapter(yearAdapter);

        RecyclerView calendarList = (RecyclerView) findViewById(R.id.check_in_calendar_rv);
        calendarList.setLayoutManager(new GridLayoutManager(this, DAYS_IN_WEEK));
        // Turned off so the grid does not take nested scroll gestures itself.
        calendarList.setNestedScrollingEnabled(false);
        calendarAdapter = new ItemAdapter(this);
        calendarList.setAdapter(calendarAdapter);

        monthView = (TextView) findViewById(R.id.check_in_month_tv);
        prevView = (TextView) findViewById(R.id.check_in_prev_tv);
        nextView = (TextView) findViewById(R.id.check_in_next_tv);
        tipView = (TextView) findViewById(R.id.check_in_tip_tv);
        prevView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from month 1 moves to month 12 of the year before; showMonth then
                // clamps anything before the row's first year.
                if (shownMonth == 1) {
                    showMonth(shownYear - 1, 12);
                } else {
                    showMonth(shownYear, shownMonth - 1);
                }
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going past month 12 moves to month 1 of the next year; showMonth pulls any month
                // after the current one back to it.
                if (shownMonth == 12) {
                    showMonth(shownYear + 1, 1);
                } else {
                    showMonth(shownYear, shownMonth + 1);
                }
            }
        });
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a failed load makes the tip act as a retry; otherwise taps do nothing.
                if (loadFailed) {
                    loadMonth();
                }
            }
        });

        subscribeEvents();
        showMonth(todayYear, todayMonth);
    }

    private void subscribeEvents() {
        addDisposable(RxBus.getInstance().toObservable(YearClickEvent.class).subscribe(new Consumer<YearClickEvent>() {
            @Override
            public void accept(YearClickEvent event) throws Exception {
                // Keeps the shown month, which showMonth clamps: picking the current year while a
                // later month is shown lands on the current month.
                if (event.year != shownYear) {
                    showMonth(event.year, shownMonth);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));
        addDisposable(RxBus.getInstance().toObservable(CheckinSuccessEvent.class).subscribe(new Consumer<CheckinSuccessEvent>() {
            @Override
            public void accept(CheckinSuccessEvent event) throws Exception {
                // The tip switches to done without a reload; the cell itself was marked by the
                // holder that posted the event.
                todayChecked = true;
                showTip();
                Toast.makeText(CheckInActivity.this, R.string.activity_check_in_success, Toast.LENGTH_SHORT).show();
                // The check-in paid coins on the server: the coin total (user centre cell) follows.
                GoldManager.getInstance().syncGold();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));
    }

    /**
     * Shows the month (1-12), kept between the first year of the row and the current month.
     */
    private void showMonth(int year, int month) {
        // With YEAR_COUNT 3 and current month 3 of year Y, the row is Y-2..Y. Asking for Y-3/5
        // gives Y-2/1, and asking for Y/7 gives Y/3.
        int firstYear = todayYear - YEAR_COUNT + 1;
        if (year < firstYear) {
            year = firstYear;
            month = 1;
        }
        if (year > todayYear || (year == todayYear && month > todayMonth)) {
            year = todayYear;
            month = todayMonth;
        }
        shownYear = year;
        shownMonth = month;
        monthView.setText(getString(R.string.activity_check_in_month, year, month));
        // Prev is off only at month 1 of the first year, and next only at the current month.
        prevView.setEnabled(year > firstYear || month > 1);
        nextView.setEnabled(year < todayYear || month < todayMonth);

        List<ListItem> years = new ArrayList<>();
        for (int y = firstYear; y <= todayYear; y++) {
            // Equal years are drawn highlighted.
            years.add(YearItem.of(y, year));
        }
        yearAdapter.setItems(years);
        loadMonth();
    }

    /**
     * Asks for the days of the shown month the user checked in on; an older request still
     * running is dropped.
     */
    private void loadMonth() {
        if (monthRequest != null) {
            monthRequest.dispose();
        }
        // Cleared before the request so a tip tap while loading does not start another one.
        loadFailed = false;
        // The asked-for year and month are captured so bindMonth draws that month even if
        // shownYear and shownMonth change later.
        final int year = shownYear;
        final int month = shownMonth;
        monthRequest = ApiService.getInstance().getCheckinDays(SessionManager.getInstance().getSessionId(),
                System.currentTimeMillis(), year, month)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultChecker<Wrapper<List<Day>>>() {
                    @Override
                    public void accept(Wrapper<List<Day>> wrapper) throws Exception {
                        // super.accept runs first. Anything thrown here, by it or by bindMonth,
                        // reaches the error consumer below, as RxJava does with a throwing
                        // consumer.
                        super.accept(wrapper);
                        bindMonth(year, month, wrapper.data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors that are not ApiException go straight to the retry tip;
                        // ApiException lets ErrorHandler choose between retry, login and failure.
                        if (!(throwable instanceof ApiException)) {
                            showLoadFailure();
                            return;
                        }
                        ErrorHandler.handleError(CheckInActivity.this, throwable, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onRetry() {
                                loadMonth();
                            }

                            @Override
                            public void onLogin() {
                                // A login error opens the login page and closes this one.
                                BaseActivity.startPage(CheckInActivity.this, getPageName(), LoginActivity.class);
                                finish();
                            }

                            @Override
                            public void onFailure() {
                                showLoadFailure();
                            }
                        });
                    }
                });
        addDisposable(monthRequest);
    }

    private void bindMonth(int year, int month, List<Day> checkins) {
        Set<Integer> checkedDays = new HashSet<>();
        if (checkins != null) {
            for (Day day : checkins) {
                // Only entries with checkin 1 count; null entries and other values are ignored.
                // Day numbers outside the month never show, since the loop below only asks for
                // 1..dayCount.
                if (day != null && day.checkin == DAY_CHECKED) {
                    checkedDays.add(day.day);
                }
            }
        }
        boolean currentMonth = year == todayYear && month == todayMonth;
        // Only the current month tells anything about today; other months leave todayChecked as it
        // was.
        if (currentMonth) {
            todayChecked = checkedDays.contains(todayDay);
        }
        // The cells react to taps only where this index equals their day: today's cell.
        int tapIndex = currentMonth ? todayDay : -1;

        Calendar first = Calendar.getInstance();
        // clear() drops the current time and other fields so the date is exactly the first of the
        // month; Calendar months are 0-based, hence month - 1.
        first.clear();
        first.set(year, month - 1, 1);
        // The headings start on Sunday.
        int leadingBlanks = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Real length of the shown month, for example 29 for February in a leap year.
        int dayCount = first.getActualMaximum(Calendar.DAY_OF_MONTH);

        List<ListItem> items = new ArrayList<>();
        // Adds one heading cell per array entry, filling the first grid row when the array has
        // seven names.
        for (String week : getResources().getStringArray(R.array.activity_check_in_weeks)) {
            items.add(WeekItem.of(week));
        }
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so a month starting on Wednesday (4)
        // gets 3 blank cells before day 1.
        for (int i = 0; i < leadingBlanks; i++) {
            Day blank = new Day();
            blank.checkin = DAY_BLANK;
            // Blank cells get -1 as their tap index, which no day matches.
            items.add(MonthItem.of(blank, -1));
        }
        for (int d = 1; d <= dayCount; d++) {
            Day day = new Day();
            day.day = d;
            // A checked day wins; otherwise earlier days are missed, and today, if unchecked, and
            // later days are plain. For example, on day 15, an unchecked day 14 is missed and an
            // unchecked day 15 is plain.
            if (checkedDays.contains(d)) {
                day.checkin = DAY_CHECKED;
            } else if (isBeforeToday(year, month, d)) {
                day.checkin = DAY_MISSED;
            } else {
                day.checkin = DAY_PLAIN;
            }
            // In the current month every day gets todayDay as the index, so only the cell whose
            // day equals it reacts; other months pass -1.
            items.add(MonthItem.of(day, tapIndex));
        }
        calendarAdapter.setItems(items);
        showTip();
    }

    /**
     * Compares year, then month, then day, so any day in an earlier month or year counts as before
     * today.
     */
    private boolean isBeforeToday(int year, int month, int day) {
        if (year != todayYear) {
            return year < todayYear;
        }
        if (month != todayMonth) {
            return month < todayMonth;
        }
        return day < todayDay;
    }

    private void showTip() {
        tipView.setText(todayChecked ? R.string.activity_check_in_done : R.string.activity_check_in_tip);
    }

    /**
     * Sets loadFailed so the next tip tap reloads; the grid keeps whatever it showed before.
     */
    private void showLoadFailure() {
        loadFailed = true;
        tipView.setText(R.string.common_network_loading_failure);
    }
}
