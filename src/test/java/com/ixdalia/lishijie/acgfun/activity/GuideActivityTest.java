/*
 * Drives the onboarding guide through Robolectric. A logged-in user picks a gender, a tag and an
 * author to follow. Back presses step through the guide's pages, and a guide already marked
 * finished forwards straight to HomeActivity. Each test checks both the views and what the stub
 * server recorded, read through the inherited server field. Views that fill only after a server
 * reply are waited for with idleUntil before they are touched.
 */
package com.ixdalia.lishijie.acgfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.ixdalia.lishijie.acgfun.AppTestSupport;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.ItemAdapter;
import com.ixdalia.lishijie.acgfun.bean.Tag;
import com.ixdalia.lishijie.acgfun.item.AuthorDetailsItem;
import com.ixdalia.lishijie.acgfun.server.ServerState;
import com.ixdalia.lishijie.acgfun.util.AccountManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest extends AppTestSupport {

    @Test
    public void onboardingFollowsAnAuthorSubscribesTagsAndOpensHome() {
        // The follow and the final guide choice are stored against this user, so its uid is read
        // back from the server state for the later checks.
        login("13800000001");
        long me = server.state().userByPhone("13800000001").uid;
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();

        // Selecting the girl option before confirming is what makes the stored gender 0, which the
        // end of the test expects.
        guide.findViewById(R.id.guide_girl_rl).performClick();
        guide.findViewById(R.id.guide_sex_confirm_tv).performClick();
        // The tag row fills asynchronously. More than one child is required because the pick below
        // uses child index 1.
        assertTrue(idleUntil(() -> {
            FlexboxLayout tags = guide.findViewById(R.id.guide_tag_fbl);
            return tags != null && tags.getChildCount() > 1;
        }));
        FlexboxLayout tags = guide.findViewById(R.id.guide_tag_fbl);
        tags.getChildAt(1).performClick();
        // Each tag view carries its Tag as the view tag, so the picked id can later be compared
        // with the stored choice.
        Tag picked = (Tag) tags.getChildAt(1).getTag();
        guide.findViewById(R.id.guide_tag_confirm_tv).performClick();

        assertTrue(idleUntil(() -> {
            RecyclerView list = guide.findViewById(R.id.guide_subscribe_rv);
            return list != null && list.getChildCount() > 0;
        }));
        RecyclerView list = guide.findViewById(R.id.guide_subscribe_rv);
        View first = list.getChildAt(0);
        // The first adapter item must be an AuthorDetailsItem; its author is the one shown in the
        // first row, whose follow button is clicked next.
        long author = ((AuthorDetailsItem) ((ItemAdapter) list.getAdapter()).getItems().get(0)).getAuthor().uid;
        TextView follow = first.findViewById(R.id.author_subscribe_tv);
        follow.performClick();
        // The button label changes only after the follow completes. The follow must then appear in
        // the server's follow set for this user.
        assertTrue(idleUntil(() -> "已关注".contentEquals(follow.getText())));
        assertTrue(server.state().follows(me).contains(author));

        guide.findViewById(R.id.guide_subscribe_confirm_tv).performClick();
        // Confirming the last page starts HomeActivity and finishes the guide. The choices reach
        // the server asynchronously, hence the wait for exactly one stored GuideChoice.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertTrue(idleUntil(() -> server.state().guideChoices().size() == 1));
        ServerState.GuideChoice choice = server.state().guideChoices().get(0);
        assertEquals(0, choice.gender);
        assertEquals(Arrays.asList(picked.id), choice.tagIds);
        assertEquals(Arrays.asList(author), choice.authors);
    }

    @Test
    public void backReturnsToTheGuidesPreviousPageAndLeavesFromTheFirst() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.guide_sex_confirm_tv).performClick();
        // Without a login the guide still advances. Idling the main looper lets the page swap
        // finish before the tag row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(guide.findViewById(R.id.guide_tag_fbl));

        // The first back press swaps the tag page back to the gender page without finishing. Only
        // a back press on the first page finishes the activity.
        guide.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(guide.findViewById(R.id.guide_tag_fbl));
        assertNotNull(guide.findViewById(R.id.guide_sex_confirm_tv));
        assertFalse(guide.isFinishing());
        guide.onBackPressed();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aFinishedGuideGoesStraightOnToHome() {
        // With the flag set before creation, setup ends with the activity finishing, no guide
        // container inflated, and HomeActivity as the next started activity.
        AccountManager.getInstance().setGuideFinished(true);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();

        assertTrue(guide.isFinishing());
        assertNull(guide.findViewById(R.id.guide_container));
        assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
