/*
 * Wraps one Image for a row drawn with the vh_pick_image layout, built only through of() and read
 * back by getImage().
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Image;

public class PickImageItem extends ListItem {

    private Image image;

    public static PickImageItem of(Image image) {
        return new PickImageItem(image);
    }

    private PickImageItem(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_pick_image;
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
