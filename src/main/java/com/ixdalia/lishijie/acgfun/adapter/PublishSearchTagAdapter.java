/*
 * Shows tags found by a search while a topic is being published, as coloured chips in a
 * FlowLayout. addTag, removeTag, addTags and setTags change the inherited tags list and call
 * notifyDataChanged to rebuild the chips. Clicking a chip posts a TagActionEvent with code 1 on
 * RxBus so the tag is added to the chosen list; the adapter itself does not remove it.
 */
package com.ixdalia.lishijie.acgfun.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Tag;
import com.ixdalia.lishijie.acgfun.event.TagActionEvent;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.DrawableUtil;
import com.ixdalia.lishijie.acgfun.widget.flowlayout.FlowLayout;
import com.ixdalia.lishijie.acgfun.widget.flowlayout.TagAdapterBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布主题 搜索出来的列表
 */
public class PublishSearchTagAdapter extends TagAdapterBase<Tag> {
    private Context context;
    private LayoutInflater inflater;
    private String[] tagColors;

    public PublishSearchTagAdapter(List<Tag> tags, Context context) {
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
     * Keeps the caller's list object, so later addTag calls change that same list.
     */
    public void setTags(List<Tag> tags) {
        this.tags = tags;
        notifyDataChanged();
    }

    @Override
    public View getView(FlowLayout parent, final int position, Tag t) {
        View rootView = inflater.inflate(R.layout.publish_search_tag_item, null);
        TextView tagTv = (TextView) rootView.findViewById(R.id.tag_tv);
        tagTv.setText(t.name);
        // Works on a copy because position is final for the click listener; with 5 colours,
        // position 7 becomes 2.
        int tempPosition = position;
        while (true) {
            if (tempPosition >= tagColors.length) {
                tempPosition = tempPosition - tagColors.length;
            } else {
                break;
            }
        }
        boolean flag = TextUtils.isEmpty(t.color);
        // The colour is written onto the tag only when it has none, so it carries over when the
        // tag is posted to the added list.
        if (flag) {
            t.color = tagColors[tempPosition];//按位置循环分配一个颜色
        }
        tagTv.setBackground(DrawableUtil.createBackground(context, t.color));
        rootView.setTag(t.color);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通知发布主题 添加
                //把搜索到的信息添加到已选列表里
                if (tags.size() > position) {
                    RxBus.getInstance().post(new TagActionEvent(tags.get(position), 1));
                }
            }
        });
        return rootView;
    }
}
