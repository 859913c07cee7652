/*
 * Wraps one ContentRecommend for a row drawn with the vh_video layout, created only through of()
 * and read by getRecommend().
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.ContentRecommend;

public class VideoItem extends ListItem {

    private ContentRecommend recommend;

    public static VideoItem of(ContentRecommend recommend) {
        return new VideoItem(recommend) ;
    }

    private VideoItem(ContentRecommend recommend) {
        this.recommend=recommend;
    }

    public ContentRecommend getRecommend() {
        return recommend;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_video;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public long getItemKey() {
        return 0;
    }
}
