/*
 * Fills a three-column RecyclerView with one UnlikeSelectItem per tag of the content and shows it
 * in a popup under the anchor. The adapter is kept as a field so the ok listener can read the
 * items back after dismissing the window. The toast appears only when at least one item is
 * selected.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.adapter.ItemAdapter;
import com.ixdalia.lishijie.acgfun.bean.ContentDetail;
import com.ixdalia.lishijie.acgfun.bean.Tag;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.item.UnlikeSelectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * "Not interested" picker of a content card: one toggle per tag of the content (holder.TagHolder
 * reports each tag picked); "ok" closes it.
 */
public class TagsPopup {

    private final BaseActivity activity;
    private final ContentDetail detail;
    private PopupWindow popupWindow;
    private ItemAdapter adapter;

    public TagsPopup(BaseActivity activity, ContentDetail detail) {
        this.activity = activity;
        this.detail = detail;
    }

    public void showAt(ImageView anchor) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_tags, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.popup_tags_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new ItemAdapter(activity);
        List<ListItem> items = new ArrayList<>();
        // A null detail or null tags leave the grid empty; ok still closes the popup and shows no
        // toast.
        if (detail != null && detail.tags != null) {
            for (Tag tag : detail.tags) {
                items.add(new UnlikeSelectItem(tag, detail));
            }
        }
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // The listener reads popupWindow, assigned just above, so it is set whenever ok can be
        // tapped.
        view.findViewById(R.id.popup_tags_ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Counting after dismiss still works because the adapter and its items outlive the
                // window.
                if (getSelectedCount() > 0) {
                    Toast.makeText(activity, "将减少此类内容的推荐", Toast.LENGTH_SHORT).show();
                }
            }
        });
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Shifts the popup left by its width minus the anchor's width, lining up the two right
        // edges.
        popupWindow.showAsDropDown(anchor, anchor.getWidth() - view.getMeasuredWidth(), 0);
    }

    /**
     * Needs the adapter set by showAt; it is only called from the ok listener, so the adapter is
     * there.
     */
    private int getSelectedCount() {
        int count = 0;
        for (ListItem item : adapter.getItems()) {
            // Items of other types are skipped; an UnlikeSelectItem counts only when its selected
            // index is 1.
            if (item instanceof UnlikeSelectItem && ((UnlikeSelectItem) item).getSelectedIndex() == 1) {
                count++;
            }
        }
        return count;
    }
}
