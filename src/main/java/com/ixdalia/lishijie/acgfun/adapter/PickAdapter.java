/*
 * Builds a three-column grid of picker cells for images and videos on top of ItemAdapter. The
 * constructor computes a cell size from the screen width. createItemViewHolder maps layout-id view
 * types to holders and gives each holder that size, the activity, the image loader and this
 * adapter. Any other view type is left to ItemAdapter.
 */
package com.ixdalia.lishijie.acgfun.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.holder.BaseViewHolder;
import com.ixdalia.lishijie.acgfun.holder.ImageGridViewHolder;
import com.ixdalia.lishijie.acgfun.holder.NumberedImageViewHolder;
import com.ixdalia.lishijie.acgfun.holder.VideoViewHolder;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.util.ScreenUtil;

public class PickAdapter extends ItemAdapter {

    private LayoutInflater inflater;
    private int screenWidth, itemSize;

    public PickAdapter(Context context) {
        super(context);
        // The context must be an Activity here, and a BaseActivity when holders are created.
        screenWidth = ScreenUtil.getScreenWidth((Activity) context);
        inflater = LayoutInflater.from(context);
        // Three cells share the screen width minus two gaps, using integer division. For example,
        // 1080 px wide with 6 px spacing gives (1080 - 12) / 3 = 356.
        itemSize = (screenWidth - context.getResources().getDimensionPixelSize(R.dimen.spacing_2dp) * 2) / 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Routes every view type through createItemViewHolder, so the layout-id checks there
        // decide the holder.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public BaseViewHolder<ListItem> createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // View types are layout resource ids, so each branch inflates the layout it matched.
        if (viewType == R.layout.vh_image) {
            View itemView = inflater.inflate(R.layout.vh_image, parent, false);
            holder = new NumberedImageViewHolder(itemView, screenWidth, itemSize);
            holder.setActivity((BaseActivity) context);
            holder.setImageLoader(fragment);
            holder.setAdapter(this);
        } else if (viewType == R.layout.vh_pick_image) {
            View itemView = inflater.inflate(R.layout.vh_pick_image, parent, false);
            holder = new ImageGridViewHolder(itemView, screenWidth, itemSize);
            holder.setActivity((BaseActivity) context);
            holder.setImageLoader(fragment);
            holder.setAdapter(this);
        } else if (viewType == R.layout.vh_pick_video) {
            View itemView = inflater.inflate(R.layout.vh_pick_video, parent, false);
            holder = new VideoViewHolder(itemView, screenWidth, itemSize);
            holder.setActivity((BaseActivity) context);
            holder.setImageLoader(fragment);
            holder.setAdapter(this);
        } else {
            holder = super.createItemViewHolder(parent, viewType);
        }
        return holder;
    }
}
