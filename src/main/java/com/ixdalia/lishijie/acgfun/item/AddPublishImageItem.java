/*
 * Pairs an Image with an int position for a row drawn with the vh_add_publish_image layout; of()
 * fixes the position at 0, while ofAt() takes it from the caller.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Image;

public class AddPublishImageItem extends ListItem {

    private int position;
    private Image image;

    public static ListItem of(Image image) {
        return new AddPublishImageItem(image, 0);
    }

    public static ListItem ofAt(Image image, int i) {
        return new AddPublishImageItem(image, i);
    }

    private AddPublishImageItem(Image image, int position) {
        this.image = image;
        this.position = position;
    }

    public Image getImage() {
        return image;
    }
    public int getPosition() {
        return position;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_add_publish_image;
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
