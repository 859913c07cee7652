/*
 * Shows recommended authors as the last guide step. When the confirm button is pressed, it marks
 * the guide finished, reports what the user chose and opens HomeActivity. loadAuthors fills the
 * ItemAdapter once, when the view is created. On confirm, releaseCancelables walks the adapter
 * items, keeps the authors that FocusCache marks as focused, and combines them with the
 * GuideReport read from GuideActivity. Edited tags then go, in order, to local and push tags
 * (reportTags), to statistics and to a subscribeTags request, while subscribedCount and
 * selectedTagCount are filled during that pass and read by EventTracker after it.
 */
package com.ixdalia.lishijie.acgfun.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.GuideActivity;
import com.ixdalia.lishijie.acgfun.activity.HomeActivity;
import com.ixdalia.lishijie.acgfun.adapter.ItemAdapter;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.bean.GuideReport;
import com.ixdalia.lishijie.acgfun.bean.Tag;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.item.AuthorDetailsItem;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.push.TagManager;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.stats.tracker.EventTracker;
import com.ixdalia.lishijie.acgfun.util.AccountManager;
import com.ixdalia.lishijie.acgfun.util.focus.FocusCache;

import java.util.List;

public class GuideSubscribeFragment extends BaseFragment {

    /**
     * Arguments are attached only when non-null, so getArguments() stays null for a null bundle.
     */
    public static GuideSubscribeFragment newInstance(Bundle args) {
        GuideSubscribeFragment fragment = new GuideSubscribeFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void trackPageView() {
        trackPage("Page_guide_three");
    }

    private RecyclerView recyclerView;
    private ItemAdapter adapter;
    private TextView confirmTv;
    /**
     * Number of focused authors found in the last confirm pass; reset to zero at the start of each
     * pass so repeated passes do not add up.
     */
    private int subscribedCount;
    /**
     * Number of clicked tags, incremented only inside buildTagIds, so it must be built before
     * EventTracker.reportSubscribeCount reads it.
     */
    private int selectedTagCount;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle saveInstance) {
        return inflater.inflate(R.layout.fragment_guide_subscribe, container, false);
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.guide_subscribe_rv);
        adapter = new ItemAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        confirmTv = rootView.findViewById(R.id.guide_subscribe_confirm_tv);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide is flagged finished before reporting and navigation, so the flag is
                // set even when reporting is skipped because the host is not a GuideActivity.
                AccountManager.getInstance().setGuideFinished(true);
                releaseCancelables();
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        loadAuthors();
    }

    /**
     * Gathers and sends the guide results; nothing is reported unless the host context is a
     * GuideActivity and the adapter exists.
     */
    private void releaseCancelables() {
        subscribedCount = 0;
        selectedTagCount = 0;
        Context context = getContext();
        // 性别和标签
        if ((context instanceof GuideActivity) && adapter != null) {
            // Built with a trailing comma: focused uids 12 and 34 give "12,34," and a
            // subscribedCount of 2, while no focused authors give "".
            String toUids = "";
            GuideReport report = ((GuideActivity) context).readSourcePage();

            List<ListItem> items = adapter.getItems();
            if (items != null && items.size() > 0) {
                for (ListItem item : items) {
                    if (item instanceof AuthorDetailsItem) {
                        long uid = ((AuthorDetailsItem) item).getAuthor().uid;
                        if (FocusCache.getInstance().isFocused(uid)) {
                            toUids += uid + ",";
                            subscribedCount++;
                        }
                    }
                }
            }
            // 订阅的UID
            report.toUids = toUids;
            // 编辑的标签
            if (report.newTags != null && report.newTags.size() > 0) {
                // Statistics and the subscribeTags request run only when the report has at least
                // one new tag; with none, toUids is stored on the report but nothing is sent.
                reportTags(report);
                // 订阅的标签
                String tagIds = buildTagIds(report.newTags);
                // 统计
                StatReporter.reportGuideSubscribe(report.gender, tagIds, report.toUids);
                // Comes after buildTagIds because selectedTagCount is only filled there.
                EventTracker.reportSubscribeCount(report.gender, subscribedCount, selectedTagCount);
                // The response and any error are ignored; the request is registered through
                // addCancelable.
                addCancelable(ApiService.getInstance().subscribeTags(report.gender, report.toUids, tagIds)
                        .subscribe(new Consumer<Wrapper<String>>() {
                            @Override
                            public void accept(Wrapper<String> response) throws Exception {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        }));
            }
        }
    }


    /**
     * Joins the ids of tags with hasClick set, keeping a trailing comma, and counts them in
     * selectedTagCount: ids 3 (clicked), 5 and 8 (clicked) give "3,8," and add 2.
     */
    private String buildTagIds(List<Tag> newTags) {
        String tagIds = "";
        for (Tag tag : newTags) {
            if (tag.hasClick) {
                tagIds += tag.id + ",";
                selectedTagCount++;
            }
        }
        return tagIds;
    }

    /**
     * Same selection as buildTagIds, but it joins names and changes no counter.
     */
    private String buildTagNames(List<Tag> newTags){
        String tagNames = "";
        for (Tag tag : newTags) {
            if (tag.hasClick) {
                tagNames += tag.name + ",";
            }
        }
        return tagNames;
    }

    /**
     * Gender 1 adds no gender tag, 0 adds both the boy and girl strings, and any other value adds
     * no_describe. The clicked names are then added as one comma-joined string, and the whole
     * TagManager tag string, split on commas, is sent to the push service with the result ignored.
     */
    private void reportTags(GuideReport report) {
        // 性别
        if (report.gender != 1) {
            if (report.gender == 0) {
                TagManager.getInstance().addTag(getString(R.string.boy));
                TagManager.getInstance().addTag(getString(R.string.girl));
            } else {
                TagManager.getInstance().addTag(getString(R.string.no_describe));
            }

        }
        // 编辑的标签
        TagManager.getInstance().addTag(buildTagNames(report.newTags));
        // 推送标签
        PushAgent.getInstance(getContext()).getTagManager().addTags(new com.umeng.message.tag.TagManager.TCallBack() {
            @Override
            public void onMessage(boolean isSuccess, ITagManager.Result result) {
            }
        }, TagManager.getInstance().getTags().split(","));
    }

    /**
     * Requests recommended authors for the current user id, passing the current time in
     * milliseconds, and handles the result on the main thread. Each author becomes an
     * AuthorDetailsItem in server order; a null or empty list, or any error, leaves the list
     * empty, so the confirm pass then finds no uids.
     */
    private void loadAuthors() {
        addCancelable(ApiService.getInstance().getRecommendAuthors(AccountManager.getInstance().getUserId(), System.currentTimeMillis()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Wrapper<List<Author>>>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Wrapper<List<Author>> wrapper) throws Exception {
                if (wrapper != null && wrapper.data != null && wrapper.data.size() > 0) {
                    List<Author> authors = wrapper.data;
                    for (int i = 0; i < authors.size(); i++) {
                        adapter.addItem(AuthorDetailsItem.of(authors.get(i)));
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
            }
        }));
    }
}
