/*
 * Shows one thumbnail in a three-per-row image picker, with a number badge. The sizing constructor
 * takes itemSize and a value named columns, which updateLayout uses as the full row width in
 * pixels. bind sizes the cell, loads the url, and draws the badge. A selected image with a flag
 * other than -1 shows that number on numble_bg; anything else shows an empty numble_no_select_bg.
 * A tap posts ImageSelectEvent with the adapter position, leaving the change of selection to
 * whoever receives it.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Image;
import com.ixdalia.lishijie.acgfun.event.ImageSelectEvent;
import com.ixdalia.lishijie.acgfun.item.ImageItem;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;

public class NumberedImageViewHolder extends BaseViewHolder<ImageItem> {
    private ImageView imageView;
    private TextView numberView;

    private int columns;
    private int itemSize;

    public NumberedImageViewHolder(View itemView, int columns, int size) {
        this(itemView);
        this.columns = columns;
        this.itemSize = size;
    }

    /**
     * Used alone, this constructor leaves columns and itemSize at 0.
     */
    public NumberedImageViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image_iv);
        numberView = itemView.findViewById(R.id.number_tv);
    }

    @Override
    public void bind(final ImageItem item) {
        updateLayout();

        final Image image = item.getImage();
        GlideHelper.loadImageSafely(imageLoader, activity, image.url, imageView);

        if (image.isSelected) {
            // A selected image whose flag is -1 gets the same empty badge as an unselected one.
            if (image.flag == -1) {
                numberView.setText("");
                numberView.setBackground(activity.getResources().getDrawable(R.drawable.numble_no_select_bg));
            } else {
                numberView.setBackground(activity.getResources().getDrawable(R.drawable.numble_bg));
                numberView.setText(image.flag + "");
            }
        } else {
            numberView.setText("");
            numberView.setBackground(activity.getResources().getDrawable(R.drawable.numble_no_select_bg));
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not bind time, so it stays right after items
                // move.
                RxBus.getInstance().post(new ImageSelectEvent(getAdapterPosition()));
            }
        });

    }

    private void updateLayout() {
        // New params on each bind replace whatever the cell had before.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        int position = getAdapterPosition();
        int margin = itemView.getResources().getDimensionPixelOffset(R.dimen.spacing_2dp);

        // Columns 0 and 1 of each row have a fixed size and a right margin; column 2 takes what is
        // left of the row.
        if (position % 3 == 0 || position % 3 == 1) {
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            layoutParams.rightMargin = margin;
        } else {
            // Equals columns - 2 * itemSize - 2 * margin. For example, 1080 - 712 - 8 = 360 with
            // itemSize 356 and margin 4.
            layoutParams.width = columns - itemSize * 2 - margin * 2;
            layoutParams.height = itemSize;
            layoutParams.rightMargin = 0;
        }

        // Positions 0 to 2 form the first row and get no top margin.
        if (position > 2) {
            layoutParams.topMargin = margin;
        } else {
            layoutParams.topMargin = 0;
        }

        itemView.setLayoutParams(layoutParams);
    }
}
