/*
 * Queries MediaStore for external images with a positive size, newest modified first, and groups
 * them into Folder objects. Each row whose file exists becomes one Image, added both to an
 * all-images folder and to the folder of its album, keyed by bucket name or parent directory name.
 * The all-folder comes first, then the albums in order of first appearance, which under the
 * descending sort is the order of their newest image.
 */
package com.ixdalia.lishijie.acgfun.util.media;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Folder;
import com.ixdalia.lishijie.acgfun.bean.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Scans the device's images (MediaStore) into folders, newest first: one folder of all images
 * first, then one per album in the order of their newest image. Call it off the main thread.
 */
public class FolderLoader {

    public static ArrayList<Folder> load(Activity activity) {
        ArrayList<Folder> folders = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        // The projection order fixes the column indices read below: 0 path, 1 bucket name, 2
        // width, 3 height.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Images.Media.SIZE + " > ?", new String[]{"0"},
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return folders;
        }
        Folder all = new Folder();
        all.name = activity.getString(R.string.activity_pick_image_all);
        all.images = new ArrayList<>();
        Map<String, Folder> albums = new LinkedHashMap<>();
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file is no longer on disk are skipped, so a stale MediaStore entry
                // never reaches a folder.
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                Image image = new Image();
                image.url = path;
                image.width = cursor.getInt(2);
                image.height = cursor.getInt(3);
                image.flag = -1;
                all.images.add(image);

                String album = cursor.getString(1);
                if (TextUtils.isEmpty(album)) {
                    // Without a bucket name the parent directory name is used, e.g.
                    // /sdcard/Pictures/a.jpg goes to album "Pictures"; a path with no parent is
                    // grouped under the key "".
                    album = new File(path).getParentFile() != null ? new File(path).getParentFile().getName() : "";
                }
                Folder folder = albums.get(album);
                if (folder == null) {
                    folder = new Folder();
                    folder.name = album;
                    folder.images = new ArrayList<>();
                    albums.put(album, folder);
                }
                folder.images.add(image);
            }
        } finally {
            cursor.close();
        }
        // An empty scan returns an empty list rather than an all-folder holding no images.
        if (!all.images.isEmpty()) {
            folders.add(all);
            folders.addAll(albums.values());
        }
        return folders;
    }
}
