/*
 * Shows one picked image in the publish screen's image list, with remove and move-up/down
 * controls. Every click posts an ImageActionEvent on RxBus. Its first argument tells which control
 * was hit: 1 for the image, 2 for remove, 3 for move up, 4 for move down. Its second argument is
 * the holder's current adapter position. The subscriber performs the actual list change.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Image;
import com.ixdalia.lishijie.acgfun.event.ImageActionEvent;
import com.ixdalia.lishijie.acgfun.item.AddPublishImageItem;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;

public class PublishImageViewHolder extends BaseViewHolder<AddPublishImageItem> implements View.OnClickListener {
    private ImageView showImageView;
    private ImageView removeImageView;
    private TextView moveUpView;
    private TextView moveDownView;

    public PublishImageViewHolder(View itemView) {
        super(itemView);
        showImageView = itemView.findViewById(R.id.show_image_iv);
        removeImageView = itemView.findViewById(R.id.remove_image_iv);
        moveUpView = itemView.findViewById(R.id.image_move_up_tv);
        moveDownView = itemView.findViewById(R.id.image_move_down_tv);

        showImageView.setOnClickListener(this);
        removeImageView.setOnClickListener(this);
        moveUpView.setOnClickListener(this);
        moveDownView.setOnClickListener(this);
    }

    @Override
    public void bind(AddPublishImageItem item) {
        // Controls are shown on bind only when the item's position is 3 or 4; any other position
        // hides them.
        if(item.getPosition() == 4 || item.getPosition() == 3) {
            showControls();
        } else {
            hideControls();
        }
        Image image = item.getImage();
        // An empty or null url skips loading, so showImageView keeps whatever image an earlier
        // bind loaded into it.
        if(!TextUtils.isEmpty(image.url)) {
            GlideHelper.loadImageSafely(imageLoader, activity, image.url, showImageView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_image_iv:
                // getAdapterPosition is read at click time, so the event carries the row's current
                // index even after items have moved.
                RxBus.getInstance().post(new ImageActionEvent(1, getAdapterPosition()));
                // Tapping the image also reveals the controls locally, without waiting for a
                // rebind.
                showControls();
                break;
            case R.id.remove_image_iv:
                RxBus.getInstance().post(new ImageActionEvent(2, getAdapterPosition()));
                break;
            case R.id.image_move_up_tv:
                RxBus.getInstance().post(new ImageActionEvent(3, getAdapterPosition()));
                break;
            case R.id.image_move_down_tv:
                RxBus.getInstance().post(new ImageActionEvent(4, getAdapterPosition()));
                break;
        }
    }

    private void showControls() {
        showImageView.setBackground(activity.getResources().getDrawable(R.drawable.publish_image_bg));
        removeImageView.setVisibility(View.VISIBLE);
        moveDownView.setVisibility(View.VISIBLE);
        moveUpView.setVisibility(View.VISIBLE);
    }

    private void hideControls() {
        // Resource id 0 removes the background drawable that showControls set.
        showImageView.setBackgroundResource(0);
        removeImageView.setVisibility(View.GONE);
        moveDownView.setVisibility(View.GONE);
        moveUpView.setVisibility(View.GONE);
    }
}
