/*
 * Renders the content's tags into a FlexboxLayout and reuses child views across binds. The first
 * children are reused and made visible, more are inflated when needed, and surplus children are
 * hidden rather than removed. A tag whose id is not -1 opens a search on click, with the author's
 * context when an author is present. Tags with id -1 get their click listener cleared.
 */
package com.ixdalia.lishijie.acgfun.util.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.bean.ContentDetail;
import com.ixdalia.lishijie.acgfun.bean.Tag;
import com.ixdalia.lishijie.acgfun.event.ClickEvent;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.router.Router;

import java.util.List;

/**
 * 详情页的标签视图。
 */

public class TagView {

    private FlexboxLayout tagsLayout;

    private BaseActivity activity;

    public TagView(View contentView, BaseActivity activity) {
        this.activity = activity;
        tagsLayout = (FlexboxLayout) contentView.findViewById(R.id.tag_fbl);
    }

    public int getLayoutHeight() {
        return tagsLayout.getMeasuredHeight();
    }

    public void bind(final ContentDetail detail) {
        final List<Tag> tags = detail.tags;
        if (tags != null && tags.size() > 0) {
            tagsLayout.setVisibility(View.VISIBLE);
            // The child count is read before inflating, so views added in this loop are not
            // counted as reusable.
            int childCount = tagsLayout.getChildCount();
            int size = tags.size();
            for (int i = 0; i < size; i++) {
                final Tag tag = tags.get(i);
                View child;
                // Example: with 3 existing children and 5 tags, indices 0 to 2 reuse children and
                // 3 and 4 are inflated; with 2 tags, children 0 and 1 are reused and child 2 is
                // hidden below.
                if (i + 1 <= childCount) {
                    child = tagsLayout.getChildAt(i);
                    child.setVisibility(View.VISIBLE);
                } else {
                    child = LayoutInflater.from(activity).inflate(R.layout.detail_tag_item, null);
                    tagsLayout.addView(child);
                }
                TextView tagsView = (TextView) child.findViewById(R.id.tag_tv);
                tagsView.setText(tag.name);
                // The tag name is stored on the view and read back from it in the click handler.
                child.setTag(tag.name);
                if (tag.id != -1) {
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The page name is sent as the origin, or an empty string when there
                            // is no activity.
                            String from = "";
                            if (activity != null) {
                                from = activity.getPageName();
                            }
                            Author author = detail.author;
                            // Without an author only the tag name is searched; otherwise the tag
                            // id, author uid and name, and content id, title and type are passed
                            // along too.
                            if (author == null) {
                                Router.getRouter().openSearchPage((String) view.getTag(), from, true);
                            } else {
                                Router.getRouter().openSearch((String) view.getTag(), tag.id, author.uid, author.name,
                                        detail.contentId, detail.title, detail.type, from, true);
                            }
                            RxBus.getInstance().post(new ClickEvent("tag"));
                        }
                    });
                } else {
                    // Clearing matters for reused children, which would otherwise keep the handler
                    // from an earlier bind.
                    child.setOnClickListener(null);
                }
            }
            if (childCount > size) {
                for (int i = size; i < childCount; i++) {
                    tagsLayout.getChildAt(i).setVisibility(View.GONE);
                }
            }
        } else {
            // Null or empty tags hide the layout but keep its children for reuse by the next bind.
            tagsLayout.setVisibility(View.GONE);
        }
    }
}
