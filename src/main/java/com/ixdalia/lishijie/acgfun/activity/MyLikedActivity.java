package com.ixdalia.lishijie.acgfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.FragmentTitleAdapter;
import com.ixdalia.lishijie.acgfun.event.ScrollEvent;
import com.ixdalia.lishijie.acgfun.fragment.MyLikeFragment;
import com.ixdalia.lishijie.acgfun.fragment.MyLookFragment;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.stats.StatEvents;

/**
 * 我的喜欢: two tabs, the contents the user liked (MyLikeFragment) and the viewing history
 * (MyLookFragment), each paged from the server. Details opened from the lists come back here
 * (request 101, see ContentNavigator); the result goes on to the likes list, which drops a
 * content that came back unliked. Tapping the shown tab again scrolls its list to the top.
 */
public class MyLikedActivity extends BaseActivity {

    /**
     * Request code of the details opened from the lists.
     */
    public static final int REQUEST_CONTENT = 101;
    /**
     * ScrollEvent type the two lists listen to.
     */
    private static final int SCROLL_TYPE_MY_LIKED = 2;

    @Override
    public void initPageName() {
        setPageName(StatEvents.PageEvents.pageMyLikeActivity);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_liked);
        setToolbarTitle(getString(R.string.fragment_usercenter_like));

        ViewPager viewPager = (ViewPager) findViewById(R.id.my_liked_vp);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.my_liked_tl);
        // A recreated page gets its restored fragments back from the fragment manager.
        FragmentTitleAdapter adapter = new FragmentTitleAdapter(getSupportFragmentManager());
        adapter.addPage(MyLikeFragment.newInstance(null), getString(R.string.activity_my_liked_like));
        adapter.addPage(MyLookFragment.newInstance(null), getString(R.string.activity_my_liked_look));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                RxBus.getInstance().post(new ScrollEvent(SCROLL_TYPE_MY_LIKED));
            }
        });
    }

    /**
     * The details are started by this activity, so their results are handed on by hand to the
     * likes list (the history keeps what was viewed, liked or not).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CONTENT) {
            return;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyLikeFragment && fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
