/*
 * Binds one tag in a dislike picker, where the tag's name and its default or selected style follow
 * the item's selected index. A tap toggles that index and the style in place. Selecting a tag also
 * reports it, together with the content's author and title, to two stats trackers and posts a
 * "shield_tag" ClickEvent through RxBus. Deselecting reports nothing.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.bean.ContentDetail;
import com.ixdalia.lishijie.acgfun.bean.Tag;
import com.ixdalia.lishijie.acgfun.event.ClickEvent;
import com.ixdalia.lishijie.acgfun.item.UnlikeSelectItem;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.stats.tracker.EventTracker;

/**
 * Description：不喜欢的类型选取
 */

public class TagHolder extends BaseViewHolder<UnlikeSelectItem> {

    private TextView tagTv;

    public TagHolder(View itemView) {
        super(itemView);
        tagTv = itemView.findViewById(R.id.tag_tv);
    }

    @Override
    public void bind(UnlikeSelectItem item) {
        final Tag tag = item.getTag();
        final ContentDetail detail = item.getDetail();

        // A null tag shows an empty label but can still be toggled; it only skips the reporting.
        tagTv.setText(tag != null ? tag.name : "");
        // Any index other than 0 is drawn as selected, while a tap always writes back exactly 0 or
        // 1.
        if (item.getSelectedIndex() == 0) {
            tagTv.setBackgroundResource(R.drawable.unlike_tag_bg_default);
            tagTv.setTextColor(itemView.getContext().getResources().getColor(R.color.black_alpha_60));
        } else {
            tagTv.setBackgroundResource(R.drawable.unlike_tag_bg_select);
            tagTv.setTextColor(Color.WHITE);
        }
        tagTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getSelectedIndex() == 0) {
                    tagTv.setBackgroundResource(R.drawable.unlike_tag_bg_select);
                    tagTv.setTextColor(Color.WHITE);
                    item.setSelectedIndex(1);

                    // Reporting needs the tag, the content detail and its author; if any of them
                    // is null, the tap only changes the selection.
                    if (tag != null && detail != null) {
                        Author author = detail.author;
                        if (author != null) {
                            // The page name comes from the activity when there is one, otherwise
                            // from imageLoader, and stays empty when both are null.
                            String pageName = "";
                            if (activity != null) {
                                pageName = activity.getPageName();
                            } else if (imageLoader != null) {
                                pageName = imageLoader.getPageName();
                            }

                            StatReporter.reportDetailLike(tag.id, tag.name, author.uid, author.name, detail.contentId, detail.title,
                                    detail.type, pageName);
                            EventTracker.reportTagLike(tag.name, author.name, detail.title, detail.type, pageName);
                            RxBus.getInstance().post(new ClickEvent("shield_tag"));
                        }
                    }
                } else {
                    tagTv.setBackgroundResource(R.drawable.unlike_tag_bg_default);
                    tagTv.setTextColor(itemView.getContext().getResources().getColor(R.color.black_alpha_60));
                    item.setSelectedIndex(0);
                }
            }
        });
    }
}
