/*
 * Shows a full-screen popup, anchored at the bottom, where the user edits the home channels. The
 * drag flow layout holds the displayed tabs read from TabManager.getDisplayTabs, and the tag flow
 * layout below it holds the cached tabs. Tapping a lower tag moves it up, up to 15 tabs. The drag
 * layout's item-tag callback moves a tab back to the front of the lower list, except the recommend
 * tab. The action view writes both lists back to TabManager, posts TabsChangedEvent(-1) and
 * refreshes. Listeners are wired once in the constructor, while show() rebuilds the adapter and
 * both lists each time, so show() must run before saveAndDismiss().
 */
package com.ixdalia.lishijie.acgfun.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.TagAdapter;
import com.ixdalia.lishijie.acgfun.bean.Tab;
import com.ixdalia.lishijie.acgfun.event.TabsChangedEvent;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.widget.XView;
import com.ixdalia.lishijie.acgfun.widget.dragflowlayout.DragAdapter;
import com.ixdalia.lishijie.acgfun.widget.dragflowlayout.DragFlowLayout;
import com.ixdalia.lishijie.acgfun.widget.dragflowlayout.DragItemClickListener;
import com.ixdalia.lishijie.acgfun.widget.dragflowlayout.DragItemListener;
import com.ixdalia.lishijie.acgfun.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ChannelPopupWindow {
    /**
     * Becomes true only when onTagAction moves a tag into the displayed list; show() and the
     * action view clear it. While it is true, the index click callback shows a save tip instead of
     * saving.
     */
    private boolean tagsChanged = false;
    private PopupWindow popupWindow;
    private ImageView backView;
    private TextView titleView;
    private TextView actionView;
    private TagFlowLayout otherTagLayout;
    /**
     * Created anew by each show() and dropped by saveAndDismiss().
     */
    private ChannelTagAdapter dragAdapter;
    private TagAdapter tagAdapter;
    private DragFlowLayout dragFlowLayout;
    private Context context;
    private View contentView;
    private DismissListener dismissListener;

    public ChannelPopupWindow(Activity context) {
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.channel_layout, null);
        // Fills the screen; focus is turned on a few lines later so the popup receives key events
        // such as back.
        this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        this.popupWindow.setAnimationStyle(R.style.ChannelPopAnimStyleUp);
        // A non-null background, even an empty bitmap, is what lets outside touches and the back
        // key dismiss the popup on older platform versions.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(true);

        backView = (ImageView) contentView.findViewById(R.id.back_iv);
        titleView = (TextView) contentView.findViewById(R.id.title_tv);
        actionView = (TextView) contentView.findViewById(R.id.action_tv);
        otherTagLayout = (TagFlowLayout) contentView.findViewById(R.id.channel_other_tag_tfl);
        dragFlowLayout = (DragFlowLayout) contentView.findViewById(R.id.drag_flowLayout);

        titleView.setText(context.getResources().getString(R.string.pop_home_channel));
        backView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        actionView.setVisibility(View.VISIBLE);

        // Every dismissal path (the back view, saveAndDismiss() or an outside touch) ends here and
        // is forwarded to the optional listener.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves both lists before posting the event and refreshing, then clears
                // tagsChanged because the moves are now stored.
                saveAndDismiss();
                RxBus.getInstance().post(new TabsChangedEvent(-1));
                tagsChanged = false;
                ChannelRefresher.getInstance().refresh();
            }
        });

        // Registered once here; show() only swaps the adapter, so these listeners stay in place
        // across repeated shows.
        setupDragListeners();
    }

    public interface DismissListener {
        void onDismiss();
    }

    private void setupTabs(Context context) {
        // Copies what TabManager returns, so the adapters change these lists and not TabManager's;
        // the Tab objects themselves are shared, so status and draggable edits reach them.
        List<Tab> dragTabs = new ArrayList<>();
        dragTabs.addAll(TabManager.getDisplayTabs());

        List<Tab> otherTabs = new ArrayList<>();
        otherTabs.addAll(TabManager.getCachedTabs());

        tagAdapter = new TagAdapter(context, otherTabs, 1);
        otherTagLayout.setAdapter(tagAdapter);

        tagAdapter.setOnTagActionListener(new TagAdapter.OnTagActionListener() {
            @Override
            public void onTagAction(int position, int action) {
                // The condition reduces to action == 2; any other action is ignored.
                if (action != 1 && action == 2) {
                    List<Tab> dragTabs = dragFlowLayout.getDragItemManager().getItems();
                    // at most 15 channels may be shown
                    if (dragTabs != null && dragTabs.size() >= 15) {
                        // Example: with 15 tabs displayed the toast shows and nothing moves; with
                        // 14, the tapped tab becomes the 15th.
                        Toast.makeText(context, context.getString(R.string.pop_home_limit), Toast.LENGTH_SHORT).show();
                    } else {
                        Tab tab = tagAdapter.getItem(position);
                        tab.status = 1;
                        // Removed from the lower adapter before it is added above, so the tab
                        // never sits in both lists.
                        tagAdapter.removeTab(position);
                        dragFlowLayout.getDragItemManager().addItem(tab);
                        tagsChanged = true;
                    }
                }
            }
        });

        setTabs(dragTabs);
    }

    public void show() {
        // setupDragAdapter runs before setupTabs, so the items that setTabs adds go through the
        // new ChannelTagAdapter. tagsChanged is cleared last, so filling the lists does not count
        // as a user move.
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

        setupDragAdapter();
        setupTabs(context);
        tagsChanged = false;
    }

    public void saveAndDismiss() {
        // Reads the current on-screen order of both lists. tagAdapter is null until show() has
        // run, so calling this earlier fails.
        TabManager.setDisplayTabs(dragFlowLayout.getDragItemManager().getItems());
        TabManager.setCachedTabs(tagAdapter.getTabs());

        popupWindow.dismiss();
        dragAdapter = null;
    }

    protected void setupDragListeners() {
        dragFlowLayout.setOnItemClickListener(new DragItemClickListener(R.id.tag_item_ll) {
            @Override
            protected void onItemClick(DragFlowLayout dragFlowLayout, View view, Object itemTag) {
                // The tab comes from the view tag set in bindTagView. The tab whose name equals
                // the recommend string is never removed; any other tab leaves the drag layout and
                // is inserted at index 0 of the lower list.
                if (itemTag != null) {
                    Tab tab = (Tab) itemTag;
                    if (!context.getString(R.string.common_recommend).equals(tab.name)) {
                        dragFlowLayout.removeView(view);
                        tagAdapter.addTab(0, tab);
                    }
                }
            }

            @Override
            protected void onItemClick(int index) {
                // With unsaved moves, only the tip is shown and nothing is saved; otherwise the
                // current order is saved and the tapped index is posted.
                if (tagsChanged) {
                    Toast.makeText(context, context.getString(R.string.pop_chanel_save_tips), Toast.LENGTH_SHORT).show();
                } else {
                    saveAndDismiss();
                    RxBus.getInstance().post(new TabsChangedEvent(index));
                }
            }
        });
        dragFlowLayout.setOnDragStateChangeListener(new DragFlowLayout.OnDragStateChangeListener() {
            @Override
            public void onDragStateChanged(DragFlowLayout dragFlowLayout, int state) {

            }
        });
        dragFlowLayout.setDragItemListener(new DragItemListener() {
            @Override
            public void onDragStart(View itemView, int index) {

            }

            @Override
            public void onDragEnd(View itemView, int index) {

            }
        });
    }

    public void setTabs(List<Tab> tabs) {
        // A null or empty list is ignored and leaves the current items. Otherwise the first tab is
        // pinned by clearing draggable on the shared Tab object, and all views are removed first
        // so repeated calls don't duplicate items.
        if (tabs != null && tabs.size() != 0) {
            tabs.get(0).draggable = false;
            dragFlowLayout.removeAllViews();
            dragFlowLayout.getDragItemManager().addItems(tabs);
        }
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Binds Tab objects to drag_tag_item views and reads them back from the view tag.
     */
    private class ChannelTagAdapter extends DragAdapter {

        @Override
        public int getLayoutId() {
            return R.layout.drag_tag_item;
        }

        @Override
        public void bindItem(View view, int position, Object tag) {
            Tab tab = (Tab) tag;
            bindTagView(view, position, tab);
        }

        public void bindTagView(View view, int position, Tab tab) {
            //store the tab on the item view
            view.setTag(tab);

            //get the views
            TextView textView = (TextView) view.findViewById(R.id.tag_tv);
            XView deleteView = (XView) view.findViewById(R.id.tag_xv);

            textView.setText(tab.name);
            // The delete mark is hidden and the text centred when the position is 1 or the tab is
            // pinned; otherwise the mark shows and the text aligns to the start.
            deleteView.setVisibility(position == 1 || !tab.draggable ? View.INVISIBLE : View.VISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            if (position == 1 || !tab.draggable) {
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
            }
            textView.setLayoutParams(params);
        }

        @android.support.annotation.NonNull
        @Override
        public Object getItem(View itemView) {
            // Returns the Tab that bindTagView stored on the view.
            return getItemTag(itemView);
        }

        @android.support.annotation.NonNull
        public Tab getItemTag(View itemView) {
            Tab tag = (Tab) itemView.getTag();
            return tag;
        }
    }

    private void setupDragAdapter() {
        dragAdapter = new ChannelTagAdapter();
        dragFlowLayout.setDragAdapter(dragAdapter);
        dragFlowLayout.setDragMode(16);
    }
}
