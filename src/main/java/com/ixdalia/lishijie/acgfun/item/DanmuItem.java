/*
 * Wraps one Danmuku record as a list entry. It uses the same bean as BarrageItem but selects the
 * vh_danmu layout instead.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Danmuku;

public class DanmuItem extends ListItem {

    private Danmuku danmu;

    /**
     * Private; instances come from of.
     */
    private DanmuItem(Danmuku danmu) {
        this.danmu = danmu;
    }

    public static DanmuItem of(Danmuku danmu) {
        return new DanmuItem(danmu);
    }

    public Danmuku getDanmu() {
        return danmu;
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
        return R.layout.vh_danmu;
    }
}
