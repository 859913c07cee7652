/*
 * Loads the tag list and shows each tag as a toggleable chip in a FlexboxLayout as a guide step.
 * Each chip view holds its Tag through setTag, and a click flips that Tag's hasClick flag in place
 * and restyles the chip. On confirm, a TagConfirmEvent(2) is posted on RxBus, and then every Tag,
 * selected or not, is handed to GuideActivity through setNewTags in chip order.
 */
package com.ixdalia.lishijie.acgfun.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.google.android.flexbox.FlexboxLayout;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.GuideActivity;
import com.ixdalia.lishijie.acgfun.bean.Tag;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.TagConfirmEvent;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.AccountManager;
import com.ixdalia.lishijie.acgfun.util.DrawableUtil;
import com.ixdalia.lishijie.acgfun.widget.PlusView;
import com.ixdalia.lishijie.acgfun.widget.XView;

import java.util.ArrayList;
import java.util.List;

public class GuideTagFragment extends BaseFragment {

    public static GuideTagFragment newInstance(Bundle args) {
        GuideTagFragment fragment = new GuideTagFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }


    private TextView confirmTv;
    /**
     * Holds one chip per loaded tag; its children are the only record of the tags that are read
     * back on confirm.
     */
    private FlexboxLayout tagLayout;

    @Override
    public void trackPageView() {
        trackPage("Page_guide_two");
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle saveInstance) {
        return inflater.inflate(R.layout.fragment_guide_tag, container, false);
    }

    @Override
    protected void initView(View rootView) {
        confirmTv = rootView.findViewById(R.id.guide_tag_confirm_tv);
        tagLayout = rootView.findViewById(R.id.guide_tag_fbl);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.getInstance().post(new TagConfirmEvent(2));
                releaseCancelables();
            }
        });
        loadTags();
    }

    /**
     * Each chip is bound once without toggling, so it shows the Tag's current hasClick state, and
     * is then appended in list order.
     */
    private void addTagViews(List<Tag> tags) {
        for (final Tag tag : tags) {
            View tagView = LayoutInflater.from(getContext()).inflate(R.layout.guide_tag_item, null);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Tag is read from the view rather than from the loop variable, which
                    // relies on bindTagView having stored it with setTag.
                    Tag tag = (Tag) v.getTag();
                    bindTagView(tag, v, true);
                }
            });
            bindTagView(tag, tagView, false);
            tagLayout.addView(tagView);
        }
    }

    /**
     * With click true, the Tag's hasClick is flipped first, so the styling below always reflects
     * the new state; with false, the state is only drawn. Selected chips get white text and a
     * filled background and show the X icon instead of the plus; unselected chips get the reverse.
     */
    private void bindTagView(Tag tag, View tagView, boolean click) {
        Context context = tagView.getContext();
        if (click) {
            tag.hasClick = !tag.hasClick;
        }
        LinearLayout layout = tagView.findViewById(R.id.tag_ll);
        TextView tagTv = tagView.findViewById(R.id.tag_tv);
        PlusView plusPv = tagView.findViewById(R.id.add_pv);
        XView xXv = tagView.findViewById(R.id.x_xv);
        tagTv.setText(tag.name);
        // Stored on every bind so that both the click listener and releaseCancelables can recover
        // the Tag from the view.
        tagView.setTag(tag);
        if (tag.hasClick) {
            tagTv.setTextColor(context.getResources().getColor(R.color.colorWhite));
            layout.setBackground(DrawableUtil.createSelectedBackground(context, context.getResources().getColor(R.color.color_64cfcf)));
            xXv.setVisibility(View.VISIBLE);
            plusPv.setVisibility(View.GONE);
        } else {
            tagTv.setTextColor(context.getResources().getColor(R.color.black_alpha_80));
            layout.setBackground(DrawableUtil.createNormalBackground(context, context.getResources().getColor(R.color.colorWhite)));
            xXv.setVisibility(View.GONE);
            plusPv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the Tag back from each chip in layout order. With no chips (tags never loaded), it
     * returns before touching the activity, so any tags the activity already holds stay in place;
     * outside GuideActivity the collected list is dropped.
     */
    private void releaseCancelables() {
        int tagCount = tagLayout.getChildCount();
        if (tagCount == 0) return;
        List<Tag> tags = new ArrayList<>();
        for (int i = 0; i < tagCount; i++) {
            View tagView = tagLayout.getChildAt(i);
            tags.add((Tag) tagView.getTag());
        }
        Context context = getContext();
        if (context instanceof GuideActivity) {
            ((GuideActivity) context).setNewTags(tags);
        }
    }

    /**
     * Fetches tags for the current user id with the current time in milliseconds and binds them on
     * the main thread. Errors are ignored, and an empty result adds no chips.
     */
    private void loadTags() {
        addCancelable(ApiService.getInstance().getTags(AccountManager.getInstance().getUserId(), System.currentTimeMillis()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Wrapper<List<Tag>>>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Wrapper<List<Tag>> wrapper) throws Exception {
                // Skips binding once the fragment is no longer attached, since addTagViews
                // inflates through getContext().
                if (!isAdded()) {
                    return;
                }
                if (wrapper != null && wrapper.data != null && wrapper.data.size() > 0) {
                    addTagViews(wrapper.data);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
            }
        }));
    }
}
