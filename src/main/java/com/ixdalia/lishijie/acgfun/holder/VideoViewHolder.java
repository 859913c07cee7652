/*
 * Draws one video cell of a three-column picker grid. bind sizes the cell by position, loads the
 * thumbnail, prints the duration and shows a selected or unselected mark, and a tap posts a
 * VideoClickEvent with the adapter position on the RxBus. Column widths come from the row width
 * and cell size given to the three-argument constructor; the one-argument constructor leaves both
 * at zero.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.LocalVideo;
import com.ixdalia.lishijie.acgfun.event.VideoClickEvent;
import com.ixdalia.lishijie.acgfun.item.PickVideoItem;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;

import java.util.Formatter;
import java.util.Locale;

public class VideoViewHolder extends BaseViewHolder<PickVideoItem> {
    private ImageView video;
    private ImageView selected;
    private TextView time;

    private int itemSize;
    private int rowWidth;

    public VideoViewHolder(View itemView) {
        super(itemView);
        video = (ImageView) itemView.findViewById(R.id.video_iv);
        selected = (ImageView) itemView.findViewById(R.id.selected_iv);
        time = (TextView) itemView.findViewById(R.id.time_tv);
    }

    public VideoViewHolder(View itemView, int rowWidth, int size) {
        this(itemView);
        this.rowWidth = rowWidth;
        this.itemSize = size;
    }

    @Override
    public void bind(PickVideoItem item) {
        applyLayout();

        LocalVideo localVideo = item.getVideo();
        GlideHelper.loadImageSafely(null, activity, localVideo.thumbPath, video);
        time.setText(formatDuration(localVideo.duration));
        // Selection is read from the item rather than the video, and one of the two drawables is
        // set on every bind, so reuse cannot keep an old mark.
        if (item.isSelected()) {
            selected.setImageDrawable(activity.getResources().getDrawable(R.drawable.video_selected));
        } else {
            selected.setImageDrawable(activity.getResources().getDrawable(R.drawable.numble_no_select_bg));
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.getInstance().post(new VideoClickEvent(getAdapterPosition()));
            }
        });
    }

    private void applyLayout() {
        RecyclerView.LayoutParams params =
                new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // Position 5, for instance, gives 5 % 3 = 2, the last column, and because 5 > 2 it also
        // gets a top gap; positions 0 to 2 form the top row with no top gap.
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

    /**
     * Turns a millisecond duration into clock text; zero, negative values and values of a day or
     * more all give 00:00.
     */
    private String formatDuration(long duration) {
        String videoDuration = "00:00";
        if (duration > 0 && duration < 24 * 60 * 60 * 1000) {
            // Seconds are truncated: 3725900 ms gives 3725 s, which is 5 seconds, 2 minutes and 1
            // hour, printed as 1:02:05, while 125000 ms gives 02:05.
            duration = duration / 1000;
            long seconds = duration % 60;
            long minutes = (duration / 60) % 60;
            long hours = duration / 3600;
            StringBuilder builder = new StringBuilder();
            Formatter formatter = new Formatter(builder, Locale.getDefault());
            // Hours are unpadded and appear only when non-zero; minutes and seconds are always
            // printed with two digits.
            if (hours > 0) {
                videoDuration = formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                videoDuration = formatter.format("%02d:%02d", minutes, seconds).toString();
            }
        }
        return videoDuration;
    }
}
