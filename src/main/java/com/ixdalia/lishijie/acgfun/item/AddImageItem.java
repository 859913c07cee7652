/*
 * Holds one Image plus the list it belongs to, for a row drawn with the vh_add_image layout; the
 * list reference is kept as given, not copied, so edits made through getImages() reach the
 * caller's list.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Image;

import java.util.ArrayList;

public class AddImageItem extends ListItem {

    private Image image;

    public static ListItem of(Image image, ArrayList<Image> images) {
        return new AddImageItem(image, images);
    }

    private ArrayList<Image> images;

    private AddImageItem(Image image, ArrayList<Image> images) {
        this.image = image;
        this.images = images;
    }

    public Image getImage() {
        return image;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_add_image;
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
