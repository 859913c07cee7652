/*
 * Draws one image cell of a three-column picker grid. bind sizes the cell for its column and row,
 * loads the picture and shows a selection badge, and a tap posts an ImageSelectEvent with the
 * adapter position on the RxBus. The cell size and row width come from the three-argument
 * constructor; with the one-argument constructor both stay zero.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Image;
import com.ixdalia.lishijie.acgfun.event.ImageSelectEvent;
import com.ixdalia.lishijie.acgfun.item.PickImageItem;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;

public class ImageGridViewHolder extends BaseViewHolder<PickImageItem> {
    private int itemSize;
    private int rowWidth;
    private ImageView image;
    private TextView number;

    public ImageGridViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.image_iv);
        number = (TextView) itemView.findViewById(R.id.number_tv);
    }

    public ImageGridViewHolder(View itemView, int rowWidth, int itemSize) {
        this(itemView);
        this.rowWidth = rowWidth;
        this.itemSize = itemSize;
    }

    @Override
    public void bind(PickImageItem item) {
        // Layout is applied on every bind because the column, and so the width, depends on the
        // position the holder is bound at.
        applyLayout();
        Image img = item.getImage();
        GlideHelper.loadImageSafely(imageLoader, activity, img.url, image);
        // A selected image shows its flag number on the numbered badge; a flag of -1 or an
        // unselected image gets the empty badge instead.
        if (img.isSelected) {
            if (img.flag == -1) {
                number.setText("");
                number.setBackground(activity.getResources().getDrawable(R.drawable.numble_no_select_bg));
            } else {
                number.setBackground(activity.getResources().getDrawable(R.drawable.numble_bg));
                number.setText(img.flag + "");
            }
        } else {
            number.setText("");
            number.setBackground(activity.getResources().getDrawable(R.drawable.numble_no_select_bg));
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.getInstance().post(new ImageSelectEvent(getAdapterPosition()));
            }
        });
    }

    private void applyLayout() {
        RecyclerView.LayoutParams params =
                new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // For example, position 4 gives 4 % 3 = 1, a cell of itemSize with a right gap, and
        // because 4 > 2 it also gets a top gap.
        int position = getAdapterPosition();
        int space = itemView.getResources().getDimensionPixelOffset(R.dimen.spacing_2dp);
        // three columns; the last column takes the remaining row width
        if (position % 3 == 0 || position % 3 == 1) {
            params.width = itemSize;
            params.height = itemSize;
            params.rightMargin = space;
        } else {
            // Equals rowWidth - 2 * itemSize - 2 * space, e.g. 1080 - 716 - 4 = 360.
            params.width = rowWidth - itemSize * 2 - space * 2;
            params.height = itemSize;
            params.rightMargin = 0;
        }
        if (position > 2) {
            params.topMargin = space;
        } else {
            params.topMargin = 0;
        }
        itemView.setLayoutParams(params);
    }
}
