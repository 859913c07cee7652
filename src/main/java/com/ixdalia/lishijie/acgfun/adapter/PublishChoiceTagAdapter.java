/*
 * Shows the tags chosen for the topic being published as read-only coloured chips in a FlowLayout.
 * addTag, removeTag, addTags and setTags change the inherited tags list and call notifyDataChanged
 * to rebuild the chips. getView gives each tag without a colour one from the tag_main_color array,
 * cycled by position.
 */
package com.ixdalia.lishijie.acgfun.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Tag;
import com.ixdalia.lishijie.acgfun.util.DrawableUtil;
import com.ixdalia.lishijie.acgfun.widget.flowlayout.FlowLayout;
import com.ixdalia.lishijie.acgfun.widget.flowlayout.TagAdapterBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布主题 已选择
 */
public class PublishChoiceTagAdapter extends TagAdapterBase<Tag> {
    private Context context;
    private LayoutInflater inflater;
    private String[] tagColors;

    public PublishChoiceTagAdapter(List<Tag> tags, Context context) {
        super(tags);
        inflater = LayoutInflater.from(context);
        this.context = context;
        tagColors = context.getResources().getStringArray(R.array.tag_main_color);
    }

    public void addTag(Tag tag) {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        tags.add(tag);
        notifyDataChanged();
    }

    /**
     * Matching uses equals, and only the first equal tag is removed; no redraw happens when the
     * tag is absent.
     */
    public void removeTag(Tag tag) {
        if (tags != null && tags.size() > 0 && tags.contains(tag)) {
            tags.remove(tag);
            notifyDataChanged();
        }
    }

    public void addTags(List<Tag> tag) {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        tags.addAll(tag);
        notifyDataChanged();
    }

    /**
     * Keeps the caller's list object rather than a copy of its contents.
     */
    public void setTags(List<Tag> tags) {
        this.tags = tags;
        notifyDataChanged();
    }

    @Override
    public View getView(FlowLayout parent, int position, Tag t) {
        View rootView = inflater.inflate(R.layout.publish_choice_tag_item, null);
        TextView tagTv = (TextView) rootView.findViewById(R.id.tag_tv);
        tagTv.setText(t.name);
        // Reduces position to position modulo the colour count; with 4 colours, position 9 becomes
        // 5, then 1.
        while (true) {
            if (position >= tagColors.length) {
                position = position - tagColors.length;
            } else {
                break;
            }
        }
        boolean flag = TextUtils.isEmpty(t.color);
        // The colour is stored on the tag, so the same tag object shown later in another adapter
        // keeps it.
        if (flag) {
            t.color = tagColors[position];//按位置循环分配一个颜色
        }
        tagTv.setBackground(DrawableUtil.createBackground(context, t.color));
        // The view carries the colour string as its tag.
        rootView.setTag(t.color);

        return rootView;
    }
}
