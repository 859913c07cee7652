/*
 * Checks the not-interested flow on the first recommend card: its unlike icon opens a popup
 * listing the card's tags in server order, clicking a tag marks it and reports a shield_tag click
 * both on RxBus and in the EventTracker log, and the OK view closes the popup with a toast.
 */
package com.ixdalia.lishijie.acgfun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.event.ClickEvent;
import com.ixdalia.lishijie.acgfun.net.RxBus;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * "Not interested" on a feed card: the unlike icon opens TagsPopup with the card's tags.
 */
@RunWith(RobolectricTestRunner.class)
public class NotInterestedTest extends AppTestSupport {

    @Test
    public void choosingATagOfTheCardReportsItAndConfirms() {
        HomeScreen screen = HomeScreen.open();
        long contentId = screen.contentIds(0).get(0);
        List<String> tags = server.state().content(contentId).tags;
        List<String> clicks = new ArrayList<>();
        // Subscribes before any click so every ClickEvent name is collected; RxBus comes from
        // getInstance, so the subscription is disposed at the end.
        Disposable sub = RxBus.getInstance().toObservable(ClickEvent.class).subscribe(e -> clicks.add(e.name));

        View card = screen.list(0).findViewHolderForAdapterPosition(0).itemView;
        card.findViewById(R.id.content_unlike_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView tagList = popup.getContentView().findViewById(R.id.popup_tags_rv);
        List<String> shown = new ArrayList<>();
        // Reads the tag views in child order; matching the server's list needs every tag laid out.
        for (int i = 0; i < tagList.getChildCount(); i++) {
            shown.add(((TextView) tagList.getChildAt(i).findViewById(R.id.tag_tv)).getText().toString());
        }
        assertEquals(tags, shown);

        // The second tag, index 1, is the one chosen.
        TextView chosen = tagList.getChildAt(1).findViewById(R.id.tag_tv);
        chosen.performClick();
        // A chosen tag turns its text white.
        assertEquals(Color.WHITE, chosen.getCurrentTextColor());
        // Exactly one click event, named shield_tag.
        assertEquals("[shield_tag]", clicks.toString());
        // The log line must start with shield_tag and carry tag_name= followed by the chosen tag.
        assertTrue(ShadowLog.getLogsForTag("EventTracker").stream()
                .anyMatch(l -> l.msg.startsWith("shield_tag") && l.msg.contains("tag_name=" + tags.get(1))));

        popup.getContentView().findViewById(R.id.popup_tags_ok_tv).performClick();
        assertFalse(popup.isShowing());
        // Confirming closes the popup and shows this toast.
        assertEquals("将减少此类内容的推荐", ShadowToast.getTextOfLatestToast());
        sub.dispose();
        screen.close();
    }
}
