/*
 * Backs a RecyclerView with a list of ListItem rows plus an optional footer row, which always sits
 * at position items.size(). getItemViewType reports each row's layout id. onCreateViewHolder
 * inflates that layout and, through createHolder, picks the holder class for it. Each holder is
 * wired to the activity, the fragment and this adapter. Every method that changes the items sends
 * a notify call matching its change, so RecyclerView's positions stay in step with the list. A
 * visibility flag is kept so subclasses can hold back work until the page is on screen.
 */
package com.ixdalia.lishijie.acgfun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.fragment.BaseFragment;
import com.ixdalia.lishijie.acgfun.holder.AuthorDetailViewHolder;
import com.ixdalia.lishijie.acgfun.holder.AuthorSearchViewHolder;
import com.ixdalia.lishijie.acgfun.holder.BannerViewHolder;
import com.ixdalia.lishijie.acgfun.holder.BaseViewHolder;
import com.ixdalia.lishijie.acgfun.holder.BlankViewHolder;
import com.ixdalia.lishijie.acgfun.holder.CheckinCalendarViewHolder;
import com.ixdalia.lishijie.acgfun.holder.ClearHistoryViewHolder;
import com.ixdalia.lishijie.acgfun.holder.CommentViewHolder;
import com.ixdalia.lishijie.acgfun.holder.CommentViewHolder2;
import com.ixdalia.lishijie.acgfun.holder.ContentDescHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentDetailViewHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentFlexGridHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentFlexIconHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentIconsHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentLinearIconHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentRecommendViewHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentSingleIconHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentTripleImageHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentTypeHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentVideoHolder;
import com.ixdalia.lishijie.acgfun.holder.ContentViewHolder;
import com.ixdalia.lishijie.acgfun.holder.DanmuViewHolder;
import com.ixdalia.lishijie.acgfun.holder.DanmukuHolder;
import com.ixdalia.lishijie.acgfun.holder.DanmukuHolder2;
import com.ixdalia.lishijie.acgfun.holder.DividerViewHolder;
import com.ixdalia.lishijie.acgfun.holder.EmptyObjectViewHolder;
import com.ixdalia.lishijie.acgfun.holder.EmptyViewHolder;
import com.ixdalia.lishijie.acgfun.holder.EmptyViewHolder2;
import com.ixdalia.lishijie.acgfun.holder.FixedWidthViewHolder;
import com.ixdalia.lishijie.acgfun.holder.FolderViewHolder;
import com.ixdalia.lishijie.acgfun.holder.FooterViewHolder;
import com.ixdalia.lishijie.acgfun.holder.HotSearchViewHolder;
import com.ixdalia.lishijie.acgfun.holder.HotTagViewHolder;
import com.ixdalia.lishijie.acgfun.holder.ImageGridViewHolder;
import com.ixdalia.lishijie.acgfun.holder.ImageSelectViewHolder;
import com.ixdalia.lishijie.acgfun.holder.LongImageViewHolder;
import com.ixdalia.lishijie.acgfun.holder.MessageHolder;
import com.ixdalia.lishijie.acgfun.holder.MessageViewHolder;
import com.ixdalia.lishijie.acgfun.holder.MySubscribeAuthorsViewHolder;
import com.ixdalia.lishijie.acgfun.holder.MySubscribeViewHolder;
import com.ixdalia.lishijie.acgfun.holder.NullTipViewHolder;
import com.ixdalia.lishijie.acgfun.holder.NumberedImageViewHolder;
import com.ixdalia.lishijie.acgfun.holder.ParagraphViewHolder;
import com.ixdalia.lishijie.acgfun.holder.PlaceholderViewHolder;
import com.ixdalia.lishijie.acgfun.holder.PublishImageViewHolder;
import com.ixdalia.lishijie.acgfun.holder.SearchAuthorViewHolder;
import com.ixdalia.lishijie.acgfun.holder.SearchHistoryHeaderViewHolder;
import com.ixdalia.lishijie.acgfun.holder.SearchHistoryViewHolder;
import com.ixdalia.lishijie.acgfun.holder.SpaceViewHolder;
import com.ixdalia.lishijie.acgfun.holder.SubscribeAuthorViewHolder;
import com.ixdalia.lishijie.acgfun.holder.SubscribePromptTextViewHolder;
import com.ixdalia.lishijie.acgfun.holder.SubscribePromptViewHolder;
import com.ixdalia.lishijie.acgfun.holder.SubscribedAuthorViewHolder;
import com.ixdalia.lishijie.acgfun.holder.TagHolder;
import com.ixdalia.lishijie.acgfun.holder.TagRecommendViewHolder;
import com.ixdalia.lishijie.acgfun.holder.TagSearchViewHolder;
import com.ixdalia.lishijie.acgfun.holder.TagViewHolder;
import com.ixdalia.lishijie.acgfun.holder.TextViewHolder;
import com.ixdalia.lishijie.acgfun.holder.TitleViewHolder;
import com.ixdalia.lishijie.acgfun.holder.UserFuncHolder;
import com.ixdalia.lishijie.acgfun.holder.UserInfoViewHolder;
import com.ixdalia.lishijie.acgfun.holder.VideoHolder;
import com.ixdalia.lishijie.acgfun.holder.VideoViewHolder;
import com.ixdalia.lishijie.acgfun.holder.WeekHolder;
import com.ixdalia.lishijie.acgfun.holder.YearHolder;
import com.ixdalia.lishijie.acgfun.item.ContentItem;
import com.ixdalia.lishijie.acgfun.item.FindIconItem;
import com.ixdalia.lishijie.acgfun.item.FooterItem;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.item.NullContentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for item.ListItem rows. The view type of a row is its layout id
 * (ListItem.getLayoutId()); createItemViewHolder inflates that layout and makes the holder.* that
 * binds it. One footer row may follow the items: the "loading more" row (showLoadMore and its
 * synonyms) or an end tip (setFooterState(code): a NullContentItem with that tip code). The footer
 * counts in getItemCount() and getItem() but is not part of getItems().
 */
public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to reach a BaseActivity for the holders; holders get it only when the context is one.
     */
    protected Context context;
    /**
     * Null when the one-argument constructor is used. It is passed to each holder as its image
     * loader.
     */
    protected BaseFragment fragment;
    /**
     * setItems and clear replace this list instead of clearing it. A list taken earlier from
     * getItems() stops being the adapter's list after either call.
     */
    protected List<ListItem> items = new ArrayList<>();

    /**
     * Null while there is no footer. When set, it is the row at position items.size().
     */
    private ListItem footer;
    private boolean visibleToUser;

    public ItemAdapter(Context context) {
        this(context, null);
    }

    public ItemAdapter(Context context, BaseFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemViewType(int position) {
        // The layout id is the view type, so all rows with the same layout, the footer included,
        // share one pool of recycled holders.
        return getItem(position).getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds for holders made here, since createHolder's return type is
        // BaseViewHolder.
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only holders of the BaseViewHolder family get onRecycle, so each can release what it
        // bound.
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).onRecycle();
        }
    }

    @Override
    public int getItemCount() {
        // For example, 20 items plus a footer gives 21 rows, with the footer at position 20.
        return items.size() + (footer != null ? 1 : 0);
    }

    /**
     * Inflates the row's layout and makes its holder, wired to this adapter, the page's fragment
     * (as image loader) and the activity.
     */
    @SuppressWarnings("unchecked")
    public BaseViewHolder<ListItem> createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent supplies layout params, and RecyclerView attaches the
        // view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        BaseViewHolder holder = createHolder(viewType, itemView);
        // With any other context the holder is given no activity.
        if (context instanceof BaseActivity) {
            holder.setActivity((BaseActivity) context);
        }
        holder.setImageLoader(fragment);
        holder.setAdapter(this);
        return holder;
    }

    @SuppressWarnings("unchecked")
    public void bindItem(BaseViewHolder holder, int position) {
        // bindItem is public. Setting the adapter on every bind ties the holder to whichever
        // adapter binds it.
        holder.setAdapter(this);
        holder.bind(getItem(position));
    }

    /**
     * The holder class of each row layout. Layouts no holder binds (the footer, a content of an
     * unknown type) get a holder that shows the layout as it is.
     */
    private static BaseViewHolder createHolder(int layoutId, View itemView) {
        // The first branch whose layout id matches decides the holder class. An id in no branch
        // falls through to the checks after the chain.
        if (layoutId == R.layout.vh_add_image) {
            return new ImageSelectViewHolder(itemView);
        } else if (layoutId == R.layout.vh_add_publish_image) {
            return new PublishImageViewHolder(itemView);
        } else if (layoutId == R.layout.vh_author_details) {
            return new AuthorDetailViewHolder(itemView);
        } else if (layoutId == R.layout.vh_author_header) {
            return new UserInfoViewHolder(itemView);
        } else if (layoutId == R.layout.vh_author) {
            return new SubscribeAuthorViewHolder(itemView);
        } else if (layoutId == R.layout.vh_authors) {
            return new MySubscribeAuthorsViewHolder(itemView);
        } else if (layoutId == R.layout.vh_banner) {
            return new BannerViewHolder(itemView);
        } else if (layoutId == R.layout.vh_barrage) {
            return new DanmuViewHolder(itemView);
        } else if (layoutId == R.layout.vh_comment) {
            return new CommentViewHolder2(itemView);
        } else if (layoutId == R.layout.vh_comment_title) {
            return new EmptyViewHolder2(itemView);
        } else if (layoutId == R.layout.vh_content_graphic) {
            return new ContentViewHolder(itemView);
        } else if (layoutId == R.layout.vh_content_small_image) {
            return new ContentSingleIconHolder(itemView);
        } else if (layoutId == R.layout.vh_content_more_image) {
            return new ContentIconsHolder(itemView);
        } else if (layoutId == R.layout.vh_content_text) {
            return new ContentDescHolder(itemView);
        } else if (layoutId == R.layout.vh_content_video) {
            return new ContentVideoHolder(itemView);
        } else if (layoutId == R.layout.vh_content_three_image) {
            return new ContentTripleImageHolder(itemView);
        } else if (layoutId == R.layout.vh_content_one_and_three) {
            return new ContentLinearIconHolder(itemView);
        } else if (layoutId == R.layout.vh_content_six) {
            return new ContentFlexGridHolder(itemView);
        } else if (layoutId == R.layout.vh_content_nine) {
            return new ContentFlexIconHolder(itemView);
        } else if (layoutId == R.layout.vh_content_title) {
            return new ContentTypeHolder(itemView);
        } else if (layoutId == R.layout.vh_danmu) {
            return new DanmukuHolder2(itemView);
        } else if (layoutId == R.layout.vh_extra_content) {
            return new ContentDetailViewHolder(itemView);
        } else if (layoutId == R.layout.vh_folder_image) {
            return new FolderViewHolder(itemView);
        } else if (layoutId == R.layout.vh_graphic_image) {
            return new LongImageViewHolder(itemView);
        } else if (layoutId == R.layout.vh_graphic_text) {
            return new TextViewHolder(itemView);
        } else if (layoutId == R.layout.vh_graphic_title) {
            return new TitleViewHolder(itemView);
        } else if (layoutId == R.layout.vh_image) {
            return new NumberedImageViewHolder(itemView);
        } else if (layoutId == R.layout.vh_null_item) {
            return new FixedWidthViewHolder(itemView);
        } else if (layoutId == R.layout.vh_msg_layout) {
            return new MessageHolder(itemView);
        } else if (layoutId == R.layout.vh_month) {
            return new CheckinCalendarViewHolder(itemView);
        } else if (layoutId == R.layout.vh_mymessage) {
            return new MessageViewHolder(itemView);
        } else if (layoutId == R.layout.vh_my_subscribe) {
            return new SubscribedAuthorViewHolder(itemView);
        } else if (layoutId == R.layout.vh_null_comment) {
            return new PlaceholderViewHolder(itemView);
        } else if (layoutId == R.layout.vh_null_content) {
            return new NullTipViewHolder(itemView);
        } else if (layoutId == R.layout.vh_null_danmu) {
            return new BlankViewHolder(itemView);
        } else if (layoutId == R.layout.vh_null_search) {
            return new SubscribePromptViewHolder(itemView);
        } else if (layoutId == R.layout.vh_nullsubscribe) {
            return new SpaceViewHolder(itemView);
        } else if (layoutId == R.layout.vh_null_subscribe) {
            return new SubscribePromptTextViewHolder(itemView);
        } else if (layoutId == R.layout.vh_personal_content) {
            return new CommentViewHolder(itemView);
        } else if (layoutId == R.layout.vh_pick_image) {
            return new ImageGridViewHolder(itemView);
        } else if (layoutId == R.layout.vh_pick_video) {
            return new VideoViewHolder(itemView);
        } else if (layoutId == R.layout.vh_publish_paragraph) {
            return new ParagraphViewHolder(itemView);
        } else if (layoutId == R.layout.vh_recommend_tag) {
            return new TagRecommendViewHolder(itemView);
        } else if (layoutId == R.layout.vh_related) {
            return new FooterViewHolder(itemView);
        } else if (layoutId == R.layout.vh_related_author) {
            return new DividerViewHolder(itemView);
        } else if (layoutId == R.layout.vh_relative_author) {
            return new ContentRecommendViewHolder(itemView);
        } else if (layoutId == R.layout.vh_search_author) {
            return new SearchAuthorViewHolder(itemView);
        } else if (layoutId == R.layout.vh_search_delete_history) {
            return new ClearHistoryViewHolder(itemView);
        } else if (layoutId == R.layout.vh_search_header) {
            return new HotSearchViewHolder(itemView);
        } else if (layoutId == R.layout.vh_search_history) {
            return new SearchHistoryViewHolder(itemView);
        } else if (layoutId == R.layout.vh_search_history_header) {
            return new SearchHistoryHeaderViewHolder(itemView);
        } else if (layoutId == R.layout.vh_search_hot) {
            return new HotTagViewHolder(itemView);
        } else if (layoutId == R.layout.vh_search_related_author) {
            return new AuthorSearchViewHolder(itemView);
        } else if (layoutId == R.layout.vh_search_related_tags) {
            return new TagSearchViewHolder(itemView);
        } else if (layoutId == R.layout.vh_search_sub_tag) {
            return new TagViewHolder(itemView);
        } else if (layoutId == R.layout.vh_search_tab_author) {
            return new MySubscribeViewHolder(itemView);
        } else if (layoutId == R.layout.vh_tag_padding) {
            return new EmptyViewHolder(itemView);
        } else if (layoutId == R.layout.vh_unlike_select) {
            return new TagHolder(itemView);
        } else if (layoutId == R.layout.vh_userfunc_cell) {
            return new UserFuncHolder(itemView);
        } else if (layoutId == R.layout.vh_video) {
            return new VideoHolder(itemView);
        } else if (layoutId == R.layout.vh_video_comment) {
            return new DanmukuHolder(itemView);
        } else if (layoutId == R.layout.vh_week) {
            return new WeekHolder(itemView);
        } else if (layoutId == R.layout.vh_year) {
            return new YearHolder(itemView);
        }
        // Checked after the chain; only the nested IconHolder binds this layout.
        if (layoutId == R.layout.vh_find_icon) {
            return new IconHolder(itemView);
        }
        // Any layout not matched above gets this holder.
        return new EmptyObjectViewHolder(itemView);
    }

    /**
     * Section header of the find page: shows the item's icon in the first ImageView of the row.
     */
    private static class IconHolder extends BaseViewHolder<FindIconItem> {
        private final ImageView iconView;

        IconHolder(View itemView) {
            super(itemView);
            // The search is depth-first and takes the first ImageView found, which may be the row
            // itself. If the row holds none, iconView is null and bind does nothing.
            iconView = findImageView(itemView);
        }

        @Override
        public void bind(FindIconItem item) {
            if (iconView != null && item != null) {
                // getIconId is used as a drawable resource id.
                iconView.setImageResource(item.getIconId());
            }
        }

        private static ImageView findImageView(View view) {
            if (view instanceof ImageView) {
                return (ImageView) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    ImageView found = findImageView(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }

    // ---- reading ----

    /**
     * The row at this adapter position: an item, or the footer after the last item.
     */
    public ListItem getItem(int position) {
        // Only position items.size() with a footer present returns the footer. Any other position
        // outside the items makes List.get throw IndexOutOfBoundsException.
        if (position == items.size() && footer != null) {
            return footer;
        }
        return items.get(position);
    }

    /**
     * The items themselves (not a copy, without the footer): changes to the list show after a
     * notify call.
     */
    public List<ListItem> getItems() {
        return items;
    }

    // ---- adding ----

    public void addItem(ListItem item) {
        if (item == null) {
            return;
        }
        items.add(item);
        // The new item goes in before the footer, so a footer moves down one position.
        notifyItemInserted(items.size() - 1);
    }

    public void add(ListItem item) {
        addItem(item);
    }

    public void addItems(List<? extends ListItem> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        // For example, 10 items plus 3 new ones notifies the range 10..12, and a footer moves from
        // 10 to 13.
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    /**
     * Inserts the items at the position; an index outside 0..size throws IndexOutOfBoundsException.
     */
    public void addItems(int position, List<? extends ListItem> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        items.addAll(position, newItems);
        notifyItemRangeInserted(position, newItems.size());
    }

    public void insertItems(int position, List<? extends ListItem> newItems) {
        // Clamped, so -5 becomes 0 and 99 with 10 items becomes 10 (an append). This path never
        // throws on the index.
        addItems(Math.max(0, Math.min(position, items.size())), newItems);
    }

    public void insertItem(int position, ListItem item) {
        if (item == null) {
            return;
        }
        // Same clamp as insertItems: out-of-range positions go to the nearest end.
        position = Math.max(0, Math.min(position, items.size()));
        items.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Adds only the items not already in the list (ListItem.equals: same layout and key) and returns
     * how many were added.
     */
    public int appendItems(List<? extends ListItem> newItems) {
        if (newItems == null) {
            return 0;
        }
        List<ListItem> fresh = new ArrayList<>();
        for (ListItem item : newItems) {
            // contains uses equals. Checking both lists drops repeats of current rows and repeats
            // inside newItems itself; null entries are skipped. The cost grows with the product of
            // both sizes.
            if (item != null && !items.contains(item) && !fresh.contains(item)) {
                fresh.add(item);
            }
        }
        // addItems returns early on an empty list, so when nothing is new there is no notify call.
        addItems(fresh);
        return fresh.size();
    }

    // ---- replacing ----

    public void setItems(List<? extends ListItem> newItems) {
        // Copies the entries, so later changes to the caller's list do not show. The footer is
        // kept, and the whole list is redrawn without item animations.
        items = new ArrayList<>();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Puts back a list kept from an earlier view of the page.
     */
    public void restoreItems(List<? extends ListItem> savedItems) {
        setItems(savedItems);
    }

    /**
     * The list was changed in place (e.g. through getItems()): shows it again. Another list
     * replaces the items.
     */
    public void updateItems(List<? extends ListItem> newItems) {
        // This is an identity test. Passing the list from getItems() only refreshes it; any other
        // list, even an equal one, is copied in by setItems.
        if (newItems != items) {
            setItems(newItems);
        } else {
            notifyDataSetChanged();
        }
    }

    public void setItem(int position, ListItem item) {
        // Null items and positions outside the items are ignored, so the footer cannot be replaced
        // this way.
        if (item == null || position < 0 || position >= items.size()) {
            return;
        }
        items.set(position, item);
        notifyItemChanged(position);
    }

    public void replaceItem(int position, ListItem item) {
        setItem(position, item);
    }

    public void updateItem(int position, ListItem item) {
        setItem(position, item);
    }

    /**
     * Replaces every item with this key (ListItem.getItemKey(), e.g. a content id) by the new item.
     */
    public void updateItem(long itemKey, ListItem item) {
        if (item == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            // Both the key and the layout must match, so a row of another type with the same key
            // is left alone. Each match gets its own notifyItemChanged call.
            if (items.get(i).getItemKey() == itemKey && items.get(i).getLayoutId() == item.getLayoutId()) {
                items.set(i, item);
                notifyItemChanged(i);
            }
        }
    }

    // ---- removing ----

    public void removeItem(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItems(List<? extends ListItem> oldItems) {
        if (oldItems == null || oldItems.isEmpty()) {
            return;
        }
        // Removed by identity, so equal-looking rows elsewhere stay.
        boolean changed = false;
        for (ListItem item : oldItems) {
            for (int i = 0; i < items.size(); i++) {
                // Matched by ==. For each entry of oldItems only its first occurrence is removed
                // before moving to the next entry.
                if (items.get(i) == item) {
                    items.remove(i);
                    changed = true;
                    break;
                }
            }
        }
        if (changed) {
            // One full refresh after all removals, and none if nothing matched.
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the contents of this author (an author the user no longer follows); true when any
     * row went.
     */
    public boolean remove(long authorId) {
        boolean removed = false;
        // Walks from the end so that removing index i does not shift the indexes still to be
        // visited. For example, rows 3 and 4 both match and both go.
        for (int i = items.size() - 1; i >= 0; i--) {
            ListItem item = items.get(i);
            if (item instanceof ContentItem) {
                ContentItem contentItem = (ContentItem) item;
                if (contentItem.getContent() != null && contentItem.getContent().author != null
                        && contentItem.getContent().author.uid == authorId) {
                    items.remove(i);
                    removed = true;
                }
            }
        }
        if (removed) {
            notifyDataSetChanged();
        }
        return removed;
    }

    /**
     * Removes the items and the footer.
     */
    public void clear() {
        // Replaces the list rather than clearing it, and drops the footer, so the row count
        // becomes 0.
        items = new ArrayList<>();
        footer = null;
        notifyDataSetChanged();
    }

    public void clearItems() {
        clear();
    }

    // ---- footer ----

    /**
     * Shows the "loading more" row after the items.
     */
    public void showLoadMore() {
        // A tip footer already shown is replaced, which setFooter reports as a change at the
        // footer position.
        setFooter(FooterItem.create());
    }

    public void showFooter() {
        showLoadMore();
    }

    public void addFooter() {
        showLoadMore();
    }

    public void enableLoadMore() {
        showLoadMore();
    }

    /**
     * Ends the list with the tip of this code (see holder.NullTipViewHolder: 1..9 a page's "no
     * more content" text, 10 the network failure text) in place of the loading row.
     */
    public void setFooterState(int tipCode) {
        setFooter(NullContentItem.of(tipCode));
    }

    public void addEndItem(int tipCode) {
        setFooterState(tipCode);
    }

    public void hideFooter() {
        setFooter(null);
    }

    /**
     * There are four cases. None to some inserts at items.size(), some to none removes there, some
     * to some is a change, and none to none sends nothing. With 8 items the footer row is position
     * 8.
     */
    private void setFooter(ListItem newFooter) {
        ListItem old = footer;
        footer = newFooter;
        int position = items.size();
        if (old == null && newFooter != null) {
            notifyItemInserted(position);
        } else if (old != null && newFooter == null) {
            notifyItemRemoved(position);
        } else if (old != null) {
            notifyItemChanged(position);
        }
    }

    // ---- page visibility ----

    /**
     * Whether the page showing this list is on screen. Subclasses that hold back work until then
     * (ContentAdapter's exposure reports) act on it in setUserVisible.
     */
    public void setVisibleToUser(boolean visible) {
        // Stores the flag, then calls the setUserVisible hook that subclasses override. The base
        // hook stores the same value again.
        visibleToUser = visible;
        setUserVisible(visible);
    }

    public void setUserVisible(boolean visible) {
        visibleToUser = visible;
    }

    /**
     * Reports the last value given to setVisibleToUser or setUserVisible; it is false until one of
     * them is called.
     */
    public boolean isVisibleToUser() {
        return visibleToUser;
    }
}
