/*
 * Fills a FlexboxLayout with as many of a content's tags as fit on one line, reusing tag views
 * between binds. The constructor works out the usable width and the per-tag padding once. bindTags
 * adds up each tag's text width plus that padding and keeps tags until the sum passes the limit.
 * renderTags then shows, inflates or hides child views to match and wires taps to a search page.
 * The view's context must be a BaseActivity.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.bean.Content;
import com.ixdalia.lishijie.acgfun.bean.Tag;
import com.ixdalia.lishijie.acgfun.fragment.BaseFragment;
import com.ixdalia.lishijie.acgfun.router.Router;

import java.util.ArrayList;
import java.util.List;

public class ContentTagBinder {

    private Context context;
    private FlexboxLayout tagsLayout;
    private Paint paint;

    private int itemSpacing = 0;
    private int maxWidth = 0;

    private String sourcePage;

    public ContentTagBinder(View view) {
        context = view.getContext();
        // Extra width charged per tag: a 3dp gap plus the left and right padding of a tag item.
        itemSpacing = context.getResources().getDimensionPixelOffset(R.dimen.spacing_3dp)
                + context.getResources().getDimensionPixelOffset(R.dimen.common_tag_integrate_padding_lr)
                + context.getResources().getDimensionPixelOffset(R.dimen.common_tag_integrate_padding_lr);
        // This cast throws ClassCastException if the view is not hosted by a BaseActivity.
        int screenWidth = ScreenUtil.getScreenWidth((BaseActivity) context);
        // Width left for tags: screen width minus 70dp and 30dp. Example at 1080 px and density 3:
        // 1080 - 210 - 90 = 780 px.
        maxWidth = screenWidth
                - context.getResources().getDimensionPixelOffset(R.dimen.spacing_70dp)
                - context.getResources().getDimensionPixelOffset(R.dimen.spacing_30dp);
        paint = new Paint();
        // measureText uses this 11sp size to estimate each tag's text width.
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.size_11sp));
        tagsLayout = (FlexboxLayout) view.findViewById(R.id.content_fbl);
    }

    public void bindTags(final Content content, BaseActivity activity, BaseFragment fragment) {
        List<Tag> tags = content.tags;

        List<Tag> cacheList = new ArrayList<>();
        // 当标签数量大于0时
        int tlength = 0;
        if (tags != null && tags.size() > 0) {
            // 算出每个标签所占的宽度并累加，如果大于可用宽度则停止
            for (int t = 0; t < tags.size(); t++) {
                Tag tag = tags.get(t);
                String name = tag.name;
                if (!TextUtils.isEmpty(name)) {
                    // Because tlength is an int, += truncates the float sum at each step. Trace
                    // with spacing 30 and limit 780: widths 200, 250 and 400 give 230, 510 and
                    // 940, so the loop stops at the third tag and keeps two. A shorter tag after
                    // the break is never tried. Empty names are skipped and add no width.
                    tlength += paint.measureText(name) + itemSpacing;
                    if (tlength > maxWidth) {
                        break;
                    } else {
                        cacheList.add(tag);
                    }
                }
            }
        }

        renderTags(content, cacheList);
        // The fragment's page name wins over the activity's; with both null, the previous
        // sourcePage stays. It is set after renderTags, but the click listener reads the field at
        // tap time, so it still sees this value.
        if (fragment != null) {
            this.sourcePage = fragment.getPageName();
        } else if (activity != null) {
            this.sourcePage = activity.getPageName();
        }
    }

    private void renderTags(final Content content, List<Tag> cacheList) {
        // When no tag fits, all existing children are hidden.
        if (cacheList.size() != 0) {
            int tagsLayoutChildCount = tagsLayout.getChildCount();
            int tagsSize = cacheList.size();
            for (int i = 0; i < tagsSize; i++) {
                final Tag t = cacheList.get(i);
                View tagItem;
                // Child i is reused when it exists; otherwise a new item is inflated and appended,
                // so child indexes stay in step with tag indexes.
                if (i + 1 <= tagsLayoutChildCount) {
                    tagItem = tagsLayout.getChildAt(i);
                    tagItem.setVisibility(View.VISIBLE);
                } else {
                    tagItem = LayoutInflater.from(context).inflate(R.layout.content_detail_tag_item, null);
                    tagsLayout.addView(tagItem);
                }
                TextView tagTV = (TextView) tagItem.findViewById(R.id.tag_tv);
                tagTV.setText(t.name);
                // The name is stored as the view tag and read back in onClick as the search
                // keyword.
                tagItem.setTag(t.name);
                // Tags with id -1 get no click listener, and any earlier one is cleared.
                if (t.id != -1) {
                    tagItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Author author = content.author;
                            // Without an author, only the tag name goes to the search page; with
                            // one, the tag id, the author and the content details go too.
                            if (author == null) {
                                Router.getRouter().openSearchPage((String) v.getTag(), sourcePage, true);
                            } else {
                                Router.getRouter().openSearch((String) v.getTag(), t.id,
                                        author.uid, author.name, content.contentId, content.title, content.type, sourcePage, true);
                            }
                        }
                    });
                } else {
                    tagItem.setOnClickListener(null);
                }
            }

            // Children left over from a longer earlier bind are hidden rather than removed, so a
            // later bind can reuse them.
            if (tagsLayoutChildCount > tagsSize) {
                for (int j = tagsSize; j < tagsLayoutChildCount; j++) {
                    View viewChild = tagsLayout.getChildAt(j);
                    viewChild.setVisibility(View.GONE);
                }
            }
        } else {
            for (int j = 0; j < tagsLayout.getChildCount(); j++) {
                tagsLayout.getChildAt(j).setVisibility(View.GONE);
            }
        }
    }
}
