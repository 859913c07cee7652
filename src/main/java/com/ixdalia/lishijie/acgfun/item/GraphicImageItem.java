/*
 * Wraps one Graphic record as a list entry drawn with vh_graphic_image. The record is stored by
 * reference and read back through getGraphic.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Graphic;

public class GraphicImageItem extends ListItem {

    private Graphic graphic;

    /**
     * Private; instances come only from of.
     */
    private GraphicImageItem(Graphic graphic) {
        this.graphic = graphic;
    }

    public static GraphicImageItem of(Graphic graphic) {
        return new GraphicImageItem(graphic);
    }

    public Graphic getGraphic() {
        return graphic;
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
        return R.layout.vh_graphic_image;
    }
}
