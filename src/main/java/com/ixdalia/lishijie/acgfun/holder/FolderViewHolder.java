/*
 * Shows one media folder in a picker list as a first-item thumbnail, folder name and item count,
 * choosing images or videos by the item's position value. A tap posts a FolderClickEvent on the
 * RxBus carrying the row's adapter position at tap time, and any subscriber to that event reacts
 * to it.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Folder;
import com.ixdalia.lishijie.acgfun.event.FolderClickEvent;
import com.ixdalia.lishijie.acgfun.item.FolderImageItem;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;

public class FolderViewHolder extends BaseViewHolder<FolderImageItem> {

    private RelativeLayout row;
    private ImageView image;
    private TextView name;
    private TextView count;

    public FolderViewHolder(View itemView) {
        super(itemView);

        row = (RelativeLayout) itemView.findViewById(R.id.folder_rl);
        image = (ImageView) itemView.findViewById(R.id.image_iv);
        name = (TextView) itemView.findViewById(R.id.folder_tv);
        count = (TextView) itemView.findViewById(R.id.image_count_tv);
    }

    @Override
    public void bind(FolderImageItem item) {
        Folder folder = item.getFolder();
        int position = item.getPosition();
        // 2 shows an image folder, 1 a video folder
        if (position == 2) {
            // The first image is the thumbnail, so an image folder must hold at least one image;
            // the count text is the list size followed by a resource suffix.
            GlideHelper.loadImageSafely(null, activity, folder.images.get(0).url, image);
            name.setText(folder.name);
            count.setText(folder.images.size() + activity.getResources().getString(R.string.activity_pick_image_count));
        } else if (position == 1) {
            GlideHelper.loadImageSafely(null, activity, folder.videos.get(0).thumbPath, image);
            name.setText(folder.name);
            count.setText(folder.videos.size() + activity.getResources().getString(R.string.activity_pick_video_count));
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.getInstance().post(new FolderClickEvent(getAdapterPosition()));
            }
        });
    }
}
