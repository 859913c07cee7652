/*
 * Loads recommended related authors for one content id and shows them in a horizontal
 * RecyclerView. On success with a non-empty list, the adapter receives an 18dp IndexItem followed
 * by one RelativeAuthorItem per recommendation, and the section is made visible. A null wrapper,
 * null data, an empty list or any stream error hides the whole section. Each loadRelative call
 * replaces the adapter items only when data arrives.
 */
package com.ixdalia.lishijie.acgfun.util.detail;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.adapter.ItemAdapter;
import com.ixdalia.lishijie.acgfun.bean.ContentRecommend;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.item.IndexItem;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.item.RelativeAuthorItem;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.ResultChecker;
import com.ixdalia.lishijie.acgfun.util.ScreenUtil;
import com.ixdalia.lishijie.acgfun.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 作者相关推荐
 */

public class RelativeAuthorView {

    private BaseActivity activity;

    private LinearLayout layout;
    private RecyclerView recyclerView;
    private ItemAdapter adapter;

    public RelativeAuthorView(View contentView, BaseActivity activity) {
        this.activity = activity;
        layout = (LinearLayout) contentView.findViewById(R.id.relative_author_ll);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.relative_author_rv);
        adapter = new ItemAdapter(activity);
        // Horizontal orientation makes the recommendations scroll sideways in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void loadRelative(long contentId) {
        // The request sends the session token, the content id, the current time in milliseconds
        // and the constant 1. Results are observed on the main thread because the callbacks change
        // view visibility and adapter items.
        activity.addDisposable(ApiService.getInstance().getRelativeAuthors(SessionManager.getInstance().getToken(), contentId, System.currentTimeMillis(), 1)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultChecker<Wrapper<List<ContentRecommend>>>() {
                    @Override
                    public void accept(@NonNull Wrapper<List<ContentRecommend>> wrapper) throws Exception {
                        // Null wrapper or data hides the section instead of showing stale entries.
                        if (wrapper == null || wrapper.data == null) {
                            layout.setVisibility(View.GONE);
                        } else {
                            List<ContentRecommend> relativeAuthors = wrapper.data;
                            if (relativeAuthors.size() > 0) {
                                layout.setVisibility(View.VISIBLE);
                                List<ListItem> items = new ArrayList<>();
                                // The leading item is an IndexItem built from 18dp converted to
                                // pixels for this screen, placed ahead of all author items.
                                items.add(IndexItem.of(ScreenUtil.dpToPx(activity, 18.0F)));
                                for (ContentRecommend recommend : relativeAuthors) {
                                    items.add(RelativeAuthorItem.of(recommend));
                                }
                                // setItems is given a newly built list on each successful load.
                                adapter.setItems(items);
                            } else {
                                // An empty list hides the section; the adapter keeps whatever
                                // items it had before.
                                layout.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Any failure in the request stream just hides the section, with no
                        // message shown.
                        layout.setVisibility(View.GONE);
                    }
                }));
    }

    /**
     * Uses the last measure pass, so it returns 0 until the layout has been
     * measured.
     */
    public int getLayoutHeight() {
        return layout.getMeasuredHeight();
    }
}
