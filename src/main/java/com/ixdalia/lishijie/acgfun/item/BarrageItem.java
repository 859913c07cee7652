/*
 * Wraps one Danmuku record as a list entry drawn with vh_barrage. The record is held by reference
 * and exposed through getDanmuku.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Danmuku;

public class BarrageItem extends ListItem {

    private Danmuku danmuku;

    /**
     * Private; callers go through of.
     */
    private BarrageItem(Danmuku danmuku) {
        this.danmuku = danmuku;
    }

    public static BarrageItem of(Danmuku danmuku) {
        return new BarrageItem(danmuku);
    }

    public Danmuku getDanmuku() {
        return danmuku;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public long getItemKey() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_barrage;
    }
}
