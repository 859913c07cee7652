package com.ixdalia.lishijie.acgfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.jude.swipbackhelper.SwipeBackHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.GuideReport;
import com.ixdalia.lishijie.acgfun.bean.Tag;
import com.ixdalia.lishijie.acgfun.event.TagConfirmEvent;
import com.ixdalia.lishijie.acgfun.fragment.GuideSexFragment;
import com.ixdalia.lishijie.acgfun.fragment.GuideSubscribeFragment;
import com.ixdalia.lishijie.acgfun.fragment.GuideTagFragment;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.stats.StatEvents;
import com.ixdalia.lishijie.acgfun.util.AccountManager;

import java.util.List;

/**
 * The launcher. Once the guide is finished it only hands over to HomeActivity. On first run it
 * shows the three guide pages one after the other: sex (GuideSexFragment), interest tags
 * (GuideTagFragment) and authors to follow (GuideSubscribeFragment). A page's confirm posts
 * TagConfirmEvent(1 or 2) and the next page is shown; the pages hand their choices over through
 * setGender / setNewTags, and the last page reads them back with readSourcePage, sets the
 * guide-finished flag, opens HomeActivity and finishes this screen.
 */
public class GuideActivity extends BaseActivity {

    private static final String STATE_REPORT = "guide.report";
    private static final String STATE_PAGE = "guide.page";

    private static final int PAGE_SEX = 0;
    private static final int PAGE_TAG = 1;
    private static final int PAGE_SUBSCRIBE = 2;

    private GuideReport report = new GuideReport();
    /**
     * The page shown (or being shown: the fragment transaction runs a little later).
     */
    private int page = PAGE_SEX;

    @Override
    public void initPageName() {
        setPageName(StatEvents.PageEvents.pageGuideActivity);
    }

    @Override
    protected void configureSwipeBack() {
        // The first screen of the app: nothing to swipe back to.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AccountManager.getInstance().isGuideFinished()) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_guide);

        // The sex page starts with the boy option selected.
        report.gender = 1;
        if (savedInstanceState != null && savedInstanceState.getSerializable(STATE_REPORT) instanceof GuideReport) {
            // The fragment manager brings the page back by itself.
            report = (GuideReport) savedInstanceState.getSerializable(STATE_REPORT);
            page = savedInstanceState.getInt(STATE_PAGE, PAGE_SEX);
        } else {
            showPage(PAGE_SEX);
        }

        addDisposable(RxBus.getInstance().toObservable(TagConfirmEvent.class)
                .subscribe(new Consumer<TagConfirmEvent>() {
                    @Override
                    public void accept(@NonNull TagConfirmEvent event) throws Exception {
                        onPageConfirmed(event.step);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                }));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_REPORT, report);
        outState.putInt(STATE_PAGE, page);
    }

    /**
     * Step 1 (sex confirmed) leads to the tag page, step 2 (tags confirmed) to the author page.
     * A step that does not belong to the page shown (a second tap before the switch) is ignored.
     */
    private void onPageConfirmed(int step) {
        if (isFinishing()) {
            return;
        }
        if (step == 1 && page == PAGE_SEX) {
            showPage(PAGE_TAG);
        } else if (step == 2 && page == PAGE_TAG) {
            showPage(PAGE_SUBSCRIBE);
        }
    }

    private void showPage(int newPage) {
        Fragment fragment;
        if (newPage == PAGE_TAG) {
            fragment = GuideTagFragment.newInstance(null);
        } else if (newPage == PAGE_SUBSCRIBE) {
            fragment = GuideSubscribeFragment.newInstance(null);
        } else {
            fragment = GuideSexFragment.newInstance(null);
        }
        page = newPage;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.guide_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Back goes to the previous guide page; on the first page it leaves the app.
     */
    @Override
    public void onBackPressed() {
        if (page > PAGE_SEX && !isFinishing()) {
            showPage(page - 1);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called by GuideSexFragment: 1 boy, 0 girl, 3 not told.
     */
    public void setGender(int gender) {
        report.gender = gender;
    }

    /**
     * Called by GuideTagFragment with every tag it showed; the chosen ones have hasClick set.
     */
    public void setNewTags(List<Tag> tags) {
        report.newTags = tags;
    }

    /**
     * What the guide has collected so far; GuideSubscribeFragment fills in the followed authors.
     */
    public GuideReport readSourcePage() {
        return report;
    }

    /**
     * Hands over to HomeActivity, passing on what this launch carried (a link or a push hand-off).
     */
    private void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        Intent launch = getIntent();
        if (launch != null) {
            if (launch.getData() != null) {
                intent.setData(launch.getData());
            }
            if (launch.getExtras() != null) {
                intent.putExtras(launch.getExtras());
            }
        }
        startActivity(intent);
        finish();
    }
}
