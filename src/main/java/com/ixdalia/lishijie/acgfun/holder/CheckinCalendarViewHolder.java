/*
 * Draws one day cell of a check-in calendar from a MonthItem and lets the user check in for that
 * day. bind stores the item, styles the cell from day.checkin through styleDay, and sets grid
 * spacing from the adapter position through updateMargins. It also adds a click listener that
 * reads the item back from the container's tag. checkIn sends one request at a time per holder,
 * guarded by checkinPending. On code 200 it marks the day checked, rebinds it through the adapter
 * and posts CheckinSuccessEvent on RxBus. Errors clear the guard and go to ErrorHandler, whose
 * retry calls checkIn again.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.activity.LoginActivity;
import com.ixdalia.lishijie.acgfun.bean.Day;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.CheckinSuccessEvent;
import com.ixdalia.lishijie.acgfun.item.MonthItem;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.ErrorHandler;
import com.ixdalia.lishijie.acgfun.net.ResultChecker;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.stats.tracker.EventTracker;
import com.ixdalia.lishijie.acgfun.util.SessionManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class CheckinCalendarViewHolder extends BaseViewHolder<MonthItem> {
    private RelativeLayout dayContainer;
    private TextView dayText;
    private TextView timeOutText;
    private ImageView checkedIcon;

    /**
     * Item from the latest bind; checkIn reads it when a request starts.
     */
    private MonthItem checkinItem;
    /**
     * True from the start of a request until its success or error callback runs; while true,
     * checkIn does nothing.
     */
    private boolean checkinPending = false;
    /**
     * Bottom margin the cell's layout params had on the first updateMargins call, null until then;
     * boxed so null can mean "not read yet".
     */
    private Integer defaultBottomMargin;

    public CheckinCalendarViewHolder(View itemView) {
        super(itemView);
        dayContainer = itemView.findViewById(R.id.month_rl);
        dayText = itemView.findViewById(R.id.month_day_tv);
        timeOutText = itemView.findViewById(R.id.month_time_out_tv);
        checkedIcon = itemView.findViewById(R.id.month_has_check_iv);
    }

    @Override
    public void bind(MonthItem item) {
        checkinItem = item;

        Day day = item.getDay();
        styleDay(day.checkin,day);

        int position = getAdapterPosition();
        updateMargins(position);

        // The listener reads the item from this tag; every bind replaces both the tag and the
        // listener.
        dayContainer.setTag(item);
        dayContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MonthItem item = (MonthItem) v.getTag();

                // The check-in branch runs only when the item's index equals its day number, for
                // example index 5 with day 5; index 5 with day 3 does nothing.
                if(item.getIndex() == item.getDay().day) {
                    if (item.getDay().checkin != 1) { // 还没签到
                        checkIn();
                    }
                }
            }
        });
    }

    private void checkIn() {
        // A second tap, or a retry while a request is outstanding, returns here without sending
        // anything.
        if (!checkinPending){
            checkinPending = true;
            final MonthItem targetItem = checkinItem;
            final int targetPosition = getAdapterPosition();

            // These two calls run before every attempt, retries included.
            StatReporter.flush();
            EventTracker.report();

            // The request carries the session id and the current time in milliseconds. It is
            // registered with the activity through addDisposable, and its results are delivered on
            // the main thread so the callbacks can touch views and the adapter.
            activity.addDisposable(ApiService.getInstance().checkin(SessionManager.getInstance().getSessionId(),System.currentTimeMillis())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultChecker<Wrapper<String>>() {
                        @Override
                        public void accept(@NonNull Wrapper<String> wrapper) throws Exception {
                            // ResultChecker's own accept runs before the guard is cleared and the
                            // code is examined.
                            super.accept(wrapper);
                            checkinPending = false;

                            // Any code other than 200 shows the server's message in a long toast
                            // and leaves the day as it was.
                            if (wrapper.code != 200){
                                Toast.makeText(activity, wrapper.message, Toast.LENGTH_LONG).show();
                            }else {
                                // Marks the model checked and rebinds it through the adapter, so
                                // styleDay draws state 1. The item and position are taken when the
                                // request is sent.
                                targetItem.getDay().checkin = 1;
                                adapter.updateItem(targetPosition,targetItem);
                                // Posted only after the adapter has been given the updated item.
                                RxBus.getInstance().post(new CheckinSuccessEvent());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            // Cleared before ErrorHandler runs, so a checkIn started from onRetry
                            // is not stopped by the guard.
                            checkinPending = false;
                            ErrorHandler.handleError(activity, throwable, new ErrorHandler.ErrorCallback() {
                                @Override
                                public void onRetry() {
                                    checkIn();
                                }

                                @Override
                                public void onLogin() {
                                    // Opens LoginActivity, passing the current page name.
                                    BaseActivity.startPage(activity, activity.getPageName(), LoginActivity.class);
                                }
                            });
                        }
                    }));
        }
    }

    /**
     * Treats the grid as seven columns. position % 7 == 6 is the last column and gets no right
     * margin: position 13 gives 0, position 8 gives spacing_4dp. The first row, positions 0 to 6,
     * keeps its original bottom margin.
     */
    private void updateMargins(int position) {
        int margin = activity.getResources().getDimensionPixelOffset(R.dimen.spacing_4dp);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) dayContainer.getLayoutParams();
        // Read once, before this method changes anything, so later rebinds can restore it.
        if (defaultBottomMargin == null) {
            defaultBottomMargin = layoutParams.bottomMargin;
        }

        if (position % 7 == 6) {
            layoutParams.rightMargin = 0;
        } else {
            layoutParams.rightMargin = margin;
        }

        // Only positions 7 and up set a bottom margin; positions 0 to 6 get back the margin the
        // cell started with.
        if (position > 6) {
            layoutParams.bottomMargin = margin;
        } else {
            layoutParams.bottomMargin = defaultBottomMargin;
        }

        // Applies the changed params to the cell.
        dayContainer.setLayoutParams(layoutParams);
    }

    /**
     * Pads the day to two digits (7 becomes "07", 12 stays "12") and picks a look by state. 0:
     * black text with the time-out label. 1: selected background, white text and check icon. 2:
     * black text only. 3: background with no text. 4: cell invisible but still taking its space.
     * Any other value only resets visibility.
     */
    private void styleDay(int state, Day day) {
        String dayString;
        if (day.day < 10){
            dayString = "0"+day.day;
        }else {
            dayString = ""+day.day;
        }
        // A reused cell that state 4 hid is shown again.
        dayContainer.setVisibility(View.VISIBLE);
        switch (state) {
            case 0:
                dayContainer.setBackground(activity.getResources().getDrawable(R.drawable.month_bg));
                dayText.setTextColor(activity.getResources().getColor(R.color.colorBlack));
                dayText.setVisibility(View.VISIBLE);
                timeOutText.setVisibility(View.VISIBLE);
                checkedIcon.setVisibility(View.GONE);
                dayText.setText(dayString);
                break;
            case 1:
                dayContainer.setBackground(activity.getResources().getDrawable(R.drawable.month_selected_bg));
                dayText.setVisibility(View.VISIBLE);
                dayText.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                timeOutText.setVisibility(View.GONE);
                checkedIcon.setVisibility(View.VISIBLE);
                dayText.setText(dayString);
                break;
            case 2:
                dayContainer.setBackground(activity.getResources().getDrawable(R.drawable.month_bg));
                dayText.setVisibility(View.VISIBLE);
                dayText.setTextColor(activity.getResources().getColor(R.color.colorBlack));
                timeOutText.setVisibility(View.GONE);
                checkedIcon.setVisibility(View.GONE);
                dayText.setText(dayString);
                break;
            case 3:
                dayContainer.setBackground(activity.getResources().getDrawable(R.drawable.month_bg));
                dayText.setVisibility(View.GONE);
                timeOutText.setVisibility(View.GONE);
                checkedIcon.setVisibility(View.GONE);
                break;
            case 4:
                dayContainer.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

    }
}
