/*
 * Binds one danmaku entry to a row by loading its avatar through GlideHelper, showing its text,
 * and coloring the text from the fourth comma-separated field of its timeline string. If that
 * field is absent the color falls back to "#FFFFFF", and if the color cannot be parsed the row
 * uses the colorWhite resource instead.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Danmuku;
import com.ixdalia.lishijie.acgfun.item.VideoCommentItem;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;

/**
 * Description：单条弹幕数据绑定
 */

public class DanmukuHolder extends BaseViewHolder<VideoCommentItem> {

    private TextView commentTv;
    private ImageView avatarIv;

    public DanmukuHolder(View itemView) {
        super(itemView);
        commentTv = itemView.findViewById(R.id.video_comment_tv);
        avatarIv = itemView.findViewById(R.id.video_avatar_iv);
    }

    @Override
    public void bind(VideoCommentItem item) {
        Danmuku danmuku = item.getDanmuku();

        GlideHelper.loadImageCropped(imageLoader, activity, danmuku.avatar, avatarIv);

        commentTv.setText(danmuku.content);
        try{
            // Color.parseColor throws IllegalArgumentException for text it cannot read, such as a
            // blank or spaced fourth field, and the catch then supplies the fallback color.
            commentTv.setTextColor(Color.parseColor(parseTextColor(danmuku.timeline)));
        }catch (Exception e){
            commentTv.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        }

    }

    /**
     * Returns the fourth field as it is, without trimming: "a,b,c,#FF0000" yields "#FF0000", while
     * "a,b" or a null or empty timeline yields "#FFFFFF".
     */
    private String parseTextColor(String timeline){
        String color = "#FFFFFF";
        if(TextUtils.isEmpty(timeline)){
            return color;
        }

        String[] timelines = timeline.split(",");
        if(timelines.length >= 4){
            color = timelines[3];
        }
        return color;
    }
}
