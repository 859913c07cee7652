/*
 * Wraps one Graphic record as a list entry drawn with vh_graphic_text. It also stores a stableId
 * that is taken once when the object is built.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Graphic;

public class GraphicTextItem extends ListItem {
    
    private Graphic graphic;

    private long stableId;

    private GraphicTextItem(Graphic graphic) {
        this.graphic = graphic;
        // hashCode is read once here and widened from int to long. stableId is never reassigned,
        // so getStableId returns this same value on every later call.
        this.stableId = hashCode();
    }
    
    public static GraphicTextItem of(Graphic graphic){
        return new GraphicTextItem(graphic);
    }

    public Graphic getGraphic() {
        return graphic;
    }

    public long getStableId() {
        return stableId;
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
        return  R.layout.vh_graphic_text;
    }
}
