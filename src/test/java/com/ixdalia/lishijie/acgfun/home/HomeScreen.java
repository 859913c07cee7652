/*
 * Wraps a Robolectric-driven HomeActivity and reads the Home tab as a user would see it. Lookups
 * go down a chain: home is the activity's first fragment, channelPager its ViewPager, pages the
 * adapter's fragments, and refreshView, list and adapter one page's pull-to-refresh list, found
 * under either of two ids. contentIds reads a page's adapter by index, while shownIds finds the
 * page view the pager is showing now. The gesture helpers dispatch synthetic MotionEvents, and
 * waitFor runs the looper against the wall clock so real network replies can land.
 */
package com.ixdalia.lishijie.acgfun.home;

import static com.ixdalia.lishijie.acgfun.AppTestSupport.idleUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.HomeActivity;
import com.ixdalia.lishijie.acgfun.adapter.ChannelPagerAdapter;
import com.ixdalia.lishijie.acgfun.adapter.ContentAdapter;
import com.ixdalia.lishijie.acgfun.fragment.BaseFragment;
import com.ixdalia.lishijie.acgfun.fragment.HomeFragment;
import com.ixdalia.lishijie.acgfun.item.ContentItem;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.widget.SlidingTabLayout;
import com.ixdalia.lishijie.acgfun.widget.refresh.PullToRefreshRecyclerView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * HomeActivity's first tab as the user sees it: the channel strip, the pages and their feeds.
 */
final class HomeScreen {

    /**
     * Kept so close can drive the activity through the rest of its lifecycle.
     */
    final ActivityController<HomeActivity> controller;
    final HomeActivity activity;

    private HomeScreen(ActivityController<HomeActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Starts HomeActivity. */
    static HomeScreen start() {
        // setup takes the activity through create, start and resume in one call.
        return new HomeScreen(Robolectric.buildActivity(HomeActivity.class).setup());
    }

    /** Starts HomeActivity and waits until the recommend page shows its first contents. */
    static HomeScreen open() {
        HomeScreen screen = start();
        // Polls until the pager adapter has pages and page 0 holds a content; the message names
        // the failure if it never does.
        assertTrue("the recommend feed loads", idleUntil(() -> screen.pages().size() > 0 && screen.contentIds(0).size() > 0));
        return screen;
    }

    void close() {
        controller.pause().stop().destroy();
    }

    HomeFragment home() {
        // Relies on HomeFragment being the first fragment the activity's manager lists.
        return (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    ViewPager channelPager() {
        return home().getView().findViewById(R.id.home_vp);
    }

    List<BaseFragment> pages() {
        return ((ChannelPagerAdapter) channelPager().getAdapter()).getChannels();
    }

    BaseFragment page(int index) {
        return pages().get(index);
    }

    PullToRefreshRecyclerView refreshView(int page) {
        View root = page(page).getView();
        View v = root.findViewById(R.id.home_recommend_prv);
        // The recommend page uses home_recommend_prv and the channel pages hometab_prv; the first
        // is tried, then the second.
        return (PullToRefreshRecyclerView) (v != null ? v : root.findViewById(R.id.hometab_prv));
    }

    RecyclerView list(int page) {
        return refreshView(page).getRefreshableView();
    }

    ContentAdapter adapter(int page) {
        return (ContentAdapter) list(page).getAdapter();
    }

    List<Long> contentIds(int page) {
        List<Long> ids = new ArrayList<>();
        // A page whose view the pager has not created yet gives an empty list, so callers can poll
        // instead of failing.
        if (page(page).getView() == null) {
            return ids;
        }
        // Only ContentItem rows count; other list items are skipped.
        for (ListItem item : adapter(page).getItems()) {
            if (item instanceof ContentItem) {
                ids.add(((ContentItem) item).getContent().contentId);
            }
        }
        return ids;
    }

    /** The list of the page the channel pager shows now, as the user sees it; null before it is laid out. */
    RecyclerView shownList() {
        ViewPager pager = channelPager();
        // The pager's children can include neighbouring pages, so each is matched by its laid-out
        // position against getCurrentItem.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (pagerPosition(child) == pager.getCurrentItem()) {
                View v = child.findViewById(R.id.home_recommend_prv);
                v = v != null ? v : child.findViewById(R.id.hometab_prv);
                return ((PullToRefreshRecyclerView) v).getRefreshableView();
            }
        }
        // Null when no child sits at the current item yet, as right after a page change.
        return null;
    }

    /** The pager position a page view is laid out at (ViewPager keeps it in the view's layout params). */
    private static int pagerPosition(View page) {
        try {
            // Reads the field by reflection; a missing field turns into a test failure.
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(page.getLayoutParams());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The contents of the page the channel pager shows now. */
    List<Long> shownIds() {
        // a frame, for the pager's layout after a change of pages
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        List<Long> ids = new ArrayList<>();
        RecyclerView list = shownList();
        // Empty while the current page is not laid out, so polling callers simply try again.
        if (list == null) {
            return ids;
        }
        for (ListItem item : ((ContentAdapter) list.getAdapter()).getItems()) {
            if (item instanceof ContentItem) {
                ids.add(((ContentItem) item).getContent().contentId);
            }
        }
        return ids;
    }

    /** A shown text view of the Home tab with this text, or null. */
    TextView shownText(String text) {
        return findText(home().getView(), text);
    }

    /**
     * Depth first, and a view that is not VISIBLE hides its whole subtree, so a match needs every
     * ancestor from the root visible.
     */
    private static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    List<String> tabTitles() {
        List<String> titles = new ArrayList<>();
        // The strip's children are TextViews in tab order.
        ViewGroup strip = ((SlidingTabLayout) home().getView().findViewById(R.id.home_stl)).getSlidingTabStrip();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** Taps the channel tab with this title on the strip. */
    void tapTab(String title) {
        ViewGroup strip = ((SlidingTabLayout) home().getView().findViewById(R.id.home_stl)).getSlidingTabStrip();
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (((TextView) strip.getChildAt(i)).getText().toString().equals(title)) {
                strip.getChildAt(i).performClick();
                return;
            }
        }
        // The failure lists the titles present, to show what the strip held.
        throw new AssertionError("no tab " + title + " in " + tabTitles());
    }

    /** Runs the main looper for this much real time, while the network answers. */
    static void waitFor(long millis) {
        // Wall-clock time, since the condition polls currentTimeMillis; idleUntil's result is
        // ignored because reaching the end is the only goal.
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    /** Brings the page's last row into view, then a finger swipes up on the list. */
    void scrollToEnd(int page) {
        RecyclerView list = list(page);
        // Jumps to the last row and idles so the swipe starts on a laid-out end of the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        float x = list.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN at y 300 moving to 100 over 150 ms: a 200 px upward drag that the list takes as
        // scrolling past its end.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 100, 0));
        // Steps the looper 16 ms at a time until any fling has settled.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
        });
    }

    /** A finger pulls the page's list down from its top and lets go. */
    void pullDown(int page) {
        View view = refreshView(page);
        float x = view.getWidth() / 2f;
        // The first move lands just past the touch slop (10 + slop + 2) so the drag is recognised
        // from its start; the later moves to 400 pull the header and UP lets go.
        float slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 10 + slop + 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, x, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, 400, 0));
    }
}
