/*
 * Wraps one Danmuku for a row drawn with the vh_video_comment layout; the private constructor
 * leaves of() as the only way to build one.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Danmuku;

public class VideoCommentItem extends ListItem {

    private Danmuku danmuku;

    public static VideoCommentItem of(Danmuku danmuku) {
        return new VideoCommentItem(danmuku);
    }

    private VideoCommentItem(Danmuku danmuku) {
        this.danmuku = danmuku;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_video_comment;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public long getItemKey() {
        return 0;
    }

    public Danmuku getDanmuku() {
        return danmuku;
    }
}
