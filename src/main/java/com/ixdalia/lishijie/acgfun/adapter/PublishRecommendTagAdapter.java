/*
 * Shows recommended tags for the topic being published. Each tag is drawn as selected, with a
 * filled background, white text and an X, or unselected, with a plus sign. The view and the click
 * handler use their own tags field, and selectedTags records which of these tags are currently
 * chosen. A click only posts a TagSelectEvent on RxBus; selection changes arrive through selectTag
 * and deselectTag, which call notifyDataChanged so every chip is redrawn with its new state.
 */
package com.ixdalia.lishijie.acgfun.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Tag;
import com.ixdalia.lishijie.acgfun.event.TagSelectEvent;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.DrawableUtil;
import com.ixdalia.lishijie.acgfun.widget.PlusView;
import com.ixdalia.lishijie.acgfun.widget.XView;
import com.ixdalia.lishijie.acgfun.widget.flowlayout.FlowLayout;
import com.ixdalia.lishijie.acgfun.widget.flowlayout.TagAdapterBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布主题 推荐列表
 */
public class PublishRecommendTagAdapter extends TagAdapterBase<Tag> {
    private Context context;
    private LayoutInflater inflater;
    private String[] tagColors;

    /**
     * Declared here apart from the inherited list; removeTag and the click handler read this one.
     */
    private List<Tag> tags;
    private List<Tag> selectedTags;

    public PublishRecommendTagAdapter(Context context, List<Tag> tags) {
        super(tags);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.tags = tags;
        selectedTags = new ArrayList<>();//初始已选择列表为空
        tagColors = context.getResources().getStringArray(R.array.tag_main_color);
    }

    /**
     * Matches on id rather than equals, so a different Tag object with the same id is removed. It
     * stops after the first match, which also avoids walking indexes that shifted after the
     * removal.
     */
    public void removeTag(Tag tag) {
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                if (tags.get(i).id == tag.id) {
                    tags.remove(i);
                    notifyDataChanged();
                    break;
                }
            }

        }
    }

    /**
     * Takes the caller's list object and does not call notifyDataChanged, so the chips show the
     * new selection only after the next redraw.
     */
    public void setSelectedTags(List<Tag> tags) {
        if (selectedTags == null) {
            selectedTags = new ArrayList<>();
        }
        this.selectedTags = tags;
    }

    /**
     * Does not check for duplicates; selecting a tag twice adds it twice, and deselectTag then
     * removes only one copy.
     */
    public void selectTag(Tag tag) {
        if (selectedTags == null) {
            selectedTags = new ArrayList<>();
        }
        selectedTags.add(tag);
        notifyDataChanged();//发送通知
    }

    public void deselectTag(Tag tag) {
        if (selectedTags != null && selectedTags.contains(tag)) {
            selectedTags.remove(tag);
            notifyDataChanged();//发送通知
        }
    }

    @Override
    public View getView(FlowLayout parent, final int position, Tag t) {
        View rootView = inflater.inflate(R.layout.publish_recommend_tag_item, null);
        LinearLayout tagll = (LinearLayout) rootView.findViewById(R.id.tag_ll);
        TextView tagTv = (TextView) rootView.findViewById(R.id.tag_tv);
        PlusView addPv = (PlusView) rootView.findViewById(R.id.add_pv);
        XView xxv = (XView) rootView.findViewById(R.id.x_xv);
        tagTv.setText(t.name);
        // position stays final for the click listener, so the colour loop works on a copy; with 6
        // colours, position 14 becomes 8, then 2.
        int tempPosition = position;
        while (true) {
            if (tempPosition >= tagColors.length) {
                tempPosition = tempPosition - tagColors.length;
            } else {
                break;
            }
        }
        boolean flag = TextUtils.isEmpty(t.color);
        if (flag) {
            t.color = tagColors[tempPosition];//按位置循环分配一个颜色
        }
        // Selection is tested with equals through contains, unlike removeTag's id check.
        if (selectedTags.contains(t)) {
            //已经选择
            tagTv.setTextColor(context.getResources().getColor(R.color.colorWhite));
            tagll.setBackground(DrawableUtil.createBackground(context, t.color));
            xxv.setColor(context.getResources().getColor(R.color.colorWhite));

            xxv.setVisibility(View.VISIBLE);
            addPv.setVisibility(View.GONE);
        } else {
            addPv.setVisibility(View.VISIBLE);
            xxv.setVisibility(View.GONE);
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通知更新
                if (tags.size() > position) {
                    RxBus.getInstance().post(new TagSelectEvent(tags.get(position)));
                }
            }
        });
        return rootView;
    }
}
