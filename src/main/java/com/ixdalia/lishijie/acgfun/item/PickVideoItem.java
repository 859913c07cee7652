/*
 * Pairs a LocalVideo with a selected flag for a row drawn with the vh_pick_video layout; both are
 * fixed at creation, so a different selection needs a new item from of().
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.LocalVideo;

public class PickVideoItem extends ListItem {

    private LocalVideo video;

    private boolean selected;

    public static PickVideoItem of(LocalVideo video, boolean selected) {
        return new PickVideoItem(video, selected);
    }

    private PickVideoItem(LocalVideo video, boolean selected) {
        this.video = video;
        this.selected = selected;
    }

    public LocalVideo getVideo() {
        return video;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_pick_video;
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
