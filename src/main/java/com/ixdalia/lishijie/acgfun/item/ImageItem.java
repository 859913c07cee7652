/*
 * Wraps one Image as a list entry drawn with vh_image. The image is stored by reference and
 * exposed through getImage.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Image;

public class ImageItem extends ListItem {

    private Image image;

    /**
     * Private; callers use of.
     */
    private ImageItem(Image image) {
        this.image = image;
    }

    public static ImageItem of(Image image) {
        return new ImageItem(image);
    }

    public Image getImage() {
        return image;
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
        return R.layout.vh_image;
    }
}
