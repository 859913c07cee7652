/*
 * Pairs a Folder with an int position for a row drawn with the vh_folder_image layout; the
 * position is stored as passed, with no range check.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Folder;

public class FolderImageItem extends ListItem {

    public static FolderImageItem of(Folder folder, int position) {
        return new FolderImageItem(folder, position);
    }

    private int position;
    private Folder folder;

    private FolderImageItem(Folder folder, int position) {
        this.folder = folder;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public Folder getFolder() {
        return folder;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_folder_image;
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
