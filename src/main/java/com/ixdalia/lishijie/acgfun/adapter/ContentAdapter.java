/*
 * Binds content rows in a RecyclerView list and records an exposure event each time a content row
 * is bound, sending those events only once the page is visible. A tap on a row reports the click
 * and then opens the content. items, fragment and context come from ItemAdapter, and setSource
 * tags both exposure and click reports. setUserVisible(true) flushes the queued events through
 * SeenIdCache, while removeContent, updateViewCount and removeByAuthor edit items and notify the
 * RecyclerView.
 */
package com.ixdalia.lishijie.acgfun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.bean.Content;
import com.ixdalia.lishijie.acgfun.fragment.BaseFragment;
import com.ixdalia.lishijie.acgfun.holder.BaseViewHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentDescHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentFlexGridHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentFlexIconHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentIconsHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentLinearIconHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentSingleIconHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentTripleImageHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentVideoHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentViewHolder;
import com.ixdalia.lishijie.acgfun.item.ContentItem;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.stats.SeenIdCache;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.stats.event.ContentExposureEvent;
import com.ixdalia.lishijie.acgfun.stats.tracker.EventTracker;
import com.ixdalia.lishijie.acgfun.util.ContentNavigator;
import com.ixdalia.lishijie.acgfun.video.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends ItemAdapter {

    /**
     * Set by setSource and copied into every exposure and click report; until then the values are
     * 0 and null.
     */
    private int sourceType;
    private String source;

    private boolean reportOnShow = false;
    /**
     * Exposure events queued by recordPendingReport; the list is replaced by a new empty one after
     * each flush.
     */
    private List<ContentExposureEvent> pendingReports;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    public ContentAdapter(Context context, BaseFragment fragment) {
        super(context, fragment);
        pendingReports = new ArrayList<>();
    }

    /**
     * Reports the pending content exposures once the page becomes visible.
     */
    public void setUserVisible(boolean visible) {

        reportOnShow = visible;

        // Events recorded while the page is already visible stay queued until the next call with
        // true.
        if (reportOnShow && pendingReports != null && pendingReports.size() > 0) {
            for (ContentExposureEvent e : pendingReports) {
                // An event is sent only when markSeen returns false, so SeenIdCache decides which
                // content ids were already reported.
                if (!SeenIdCache.getInstance().markSeen(e.contentId)) {
                    StatReporter.reportEvent(e);

                    EventTracker.trackExposure(e);
                }
            }

            pendingReports = new ArrayList<>();
        }
    }

    @Override
    public void bindItem(final BaseViewHolder holder, int position) {
        super.bindItem(holder, position);
        if (holder instanceof ContentViewHolder
                || holder instanceof ContentIconsHolder
                || holder instanceof ContentSingleIconHolder
                || holder instanceof ContentDescHolder
                || holder instanceof ContentVideoHolder
                || holder instanceof ContentTripleImageHolder
                || holder instanceof ContentLinearIconHolder
                || holder instanceof ContentFlexIconHolder
                || holder instanceof ContentFlexGridHolder) {
            // Only these holder types are treated as content rows, so the items at their positions
            // must be ContentItem.
            final Content content = ((ContentItem) items.get(position)).getContent();
            // Called on every bind, so a row scrolled back into view queues another event for the
            // same id.
            recordPendingReport(content, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        // A row whose removal or data change is pending still opens; its position
                        // at binding is reported.
                        adapterPosition = position;
                    }
                    if (holder instanceof ContentVideoHolder) {
                        ScreenUtils.setFullScreen(true);
                    }
                    reportClick(content, adapterPosition);
                }
            });
        }
    }

    private void recordPendingReport(Content content, int position) {
        if (content != null) {

            String pageName = "";
            if (fragment != null) {
                pageName = fragment.getPageName();
            } else if (context != null) {
                // The context is cast without a check here, so an adapter with no fragment needs a
                // BaseActivity context.
                pageName = ((BaseActivity) context).getPageName();
            }

            ContentExposureEvent e = new ContentExposureEvent();
            e.contentId = content.contentId;
            e.title = content.title;
            e.type = content.type;
            e.sourceType = sourceType;
            e.source = source;
            e.position = position;
            if (content.author != null) {
                e.authorUid = content.author.uid;
                e.authorName = content.author.name;
            }

            e.requestId = content.requestId;
            e.algoVersion = content.algoVersion;

            e.pageName = pageName;

            pendingReports.add(e);
        }
    }

    private void reportClick(Content content, int adapterPosition) {

        String pageName = "";
        if (fragment != null) {
            pageName = fragment.getPageName();
        } else if (context != null && context instanceof BaseActivity) {
            pageName = ((BaseActivity) context).getPageName();
        }
        StatReporter.reportContentClick(content, sourceType, source, pageName, adapterPosition, 0L, 0L);

        EventTracker.trackContentClick(content.type, source, pageName);

        // The navigation page name comes only from the fragment. An activity-hosted list therefore
        // opens content with an empty from_page, while the click report above still carries the
        // activity's page name.
        String from_page = "";
        if (fragment != null) {
            from_page = fragment.getPageName();
        }
        ContentNavigator.openContent(context, content, sourceType, source, from_page);
    }

    /**
     * Removes only the first row with the id and returns true. Returns false if no row matches or
     * the list is empty.
     */
    public boolean removeContent(long id) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ListItem item = items.get(i);
                if (item instanceof ContentItem) {
                    if (((ContentItem) item).getContent().contentId == id) {
                        items.remove(i);
                        notifyItemRemoved(i);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void updateViewCount(long contentId, int count) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ListItem item = items.get(i);
                if (item instanceof ContentItem) {
                    Content content = ((ContentItem) item).getContent();

                    if (content.contentId == contentId) {
                        // View counts only grow. A stored 10 with count 12 becomes 12, and the row
                        // is rebuilt and redrawn; count 8 leaves it untouched. Every row with the
                        // id is checked.
                        if (content.viewCount < count) {
                            content.viewCount = count;
                            items.set(i, ContentItem.of(content));
                            notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }

    public boolean removeByAuthor(long authorId) {
        if (items != null && items.size() > 0) {
            // Works on a copy so that the loop's indexes into items stay valid while matches are
            // taken out.
            List<ListItem> newItems = new ArrayList<>();
            newItems.addAll(items);
            for (int i = 0; i < items.size(); i++) {
                ListItem item = items.get(i);
                if (item instanceof ContentItem) {
                    Content content = ((ContentItem) item).getContent();

                    Author author = content.author;
                    if (author != null && author.uid == authorId) {
                        // remove(Object) takes out the first equal element, which is this item
                        // when the items are unique.
                        newItems.remove(item);
                    }
                }
            }

            boolean removed = newItems.size() < items.size();
            items = newItems;
            // The whole list is redrawn even when nothing matched; the return value tells whether
            // any row was removed.
            notifyDataSetChanged();
            return removed;
        }
        return false;
    }

    /**
     * Call before rows are bound, since queued exposure events copy these values at bind time.
     */
    public void setSource(int type, String page) {
        sourceType = type;
        source = page;
    }
}
