/*
 * Drives the check-in screen against the test server under Robolectric. Each test logs in (or
 * stays a guest), launches the activity and waits for the calendar adapter to list today's
 * MonthItem. It then taps day cells and checks two things: the check-ins the server recorded and
 * the views in the tapped row. A successful check-in is seen both as a CheckinSuccessEvent on the
 * RxBus and in server state, and the local coin total must come to equal the server's gold for the
 * same user. positionOf is the shared lookup from a day of the month to an adapter position.
 */
package com.ixdalia.lishijie.acgfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.ItemAdapter;
import com.ixdalia.lishijie.acgfun.event.CheckinSuccessEvent;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.item.MonthItem;
import com.ixdalia.lishijie.acgfun.me.MeTestSupport;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.GoldManager;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckInActivityTest extends MeTestSupport {

    /** The calendar position of the day of the shown month, -1 while not shown. */
    private static int positionOf(RecyclerView calendar, int day) {
        // The adapter is cast to ItemAdapter, so this works only while the calendar is bound to
        // that adapter. Positions count every list item, MonthItem or not, so the result indexes
        // the adapter directly.
        List<ListItem> items = ((ItemAdapter) calendar.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            // The first match wins. If two MonthItem entries carry the same day number, the
            // earlier position is returned.
            if (items.get(i) instanceof MonthItem && ((MonthItem) items.get(i)).getDay().day == day) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void tappingTodayChecksInAndTheDayShowsDone() {
        login(AUTHOR_PHONE);
        List<CheckinSuccessEvent> posted = new ArrayList<>();
        // The subscription is made before launching so the event posted by the tap cannot be
        // missed. Collecting into a list lets the test demand exactly one event rather than at
        // least one.
        Disposable watch = RxBus.getInstance().toObservable(CheckinSuccessEvent.class).subscribe(posted::add);
        CheckInActivity checkIn = launch(CheckInActivity.class);
        RecyclerView calendar = checkIn.findViewById(R.id.check_in_calendar_rv);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // The calendar fills asynchronously, so the test polls until today's cell exists before
        // asking for its position.
        assertTrue(idleUntil(() -> positionOf(calendar, today) != -1));
        int position = positionOf(calendar, today);
        // Precondition: a fresh login has not checked in today, so the done mark starts hidden.
        assertEquals(View.GONE, row(calendar, position, R.id.month_has_check_iv).getVisibility());

        row(calendar, position, R.id.month_rl).performClick();
        assertTrue(idleUntil(() -> posted.size() == 1));
        // Disposed before the remaining asserts so the subscription on the RxBus singleton does
        // not outlive this test.
        watch.dispose();
        assertEquals(1, server.state().checkins(AUTHOR_UID).size());
        assertEquals(View.VISIBLE, row(calendar, position, R.id.month_has_check_iv).getVisibility());
        assertEquals(checkIn.getString(R.string.activity_check_in_done),
                ((TextView) checkIn.findViewById(R.id.check_in_tip_tv)).getText().toString());
        // The check-in's coins reach the coin total.
        assertTrue(idleUntil(() -> GoldManager.getInstance().getGold() == server.state().gold(AUTHOR_UID)));
    }

    @Test
    public void onlyTodayCanBeTappedAndACheckedDayStaysDoneOnTheNextVisit() {
        login(AUTHOR_PHONE);
        CheckInActivity checkIn = launch(CheckInActivity.class);
        RecyclerView calendar = checkIn.findViewById(R.id.check_in_calendar_rv);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Picks another day of the same month: day 1, or day 2 when today is the 1st. For example,
        // today 1 gives other 2, and today 17 gives other 1.
        int other = today == 1 ? 2 : 1;
        assertTrue(idleUntil(() -> positionOf(calendar, today) != -1));

        row(calendar, positionOf(calendar, other), R.id.month_rl).performClick();
        // A tap on another day has no event to wait for, so a fixed half second passes before the
        // test checks that nothing reached the server.
        settle(500);
        assertEquals(0, server.state().checkins(AUTHOR_UID).size());

        row(calendar, positionOf(calendar, today), R.id.month_rl).performClick();
        assertTrue(idleUntil(() -> server.state().checkins(AUTHOR_UID).size() == 1));
        // A second instance has to build its calendar again, so the mark shown here reflects the
        // check-in the server kept, not state held by the first activity.
        CheckInActivity again = launch(CheckInActivity.class);
        RecyclerView shown = again.findViewById(R.id.check_in_calendar_rv);
        assertTrue(idleUntil(() -> positionOf(shown, today) != -1));
        assertEquals(View.VISIBLE, row(shown, positionOf(shown, today), R.id.month_has_check_iv).getVisibility());
        assertEquals(View.GONE, row(shown, positionOf(shown, other), R.id.month_has_check_iv).getVisibility());
    }

    @Test
    public void aGuestIsSentToLogin() {
        CheckInActivity checkIn = launch(CheckInActivity.class);
        // With no login call the launch itself starts the login screen and finishes the check-in
        // activity.
        assertEquals(LoginActivity.class.getName(), className(nextStarted()));
        assertTrue(checkIn.isFinishing());
    }
}
