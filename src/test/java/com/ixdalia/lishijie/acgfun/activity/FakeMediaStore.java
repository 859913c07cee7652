/*
 * Implements a ContentProvider for the MediaStore authority that keeps inserted rows in memory in
 * two parallel lists: the table URI each row went into, and the row's values. Each row is given an
 * _ID from its insertion order. The static helpers write real files first, then insert through the
 * application's content resolver, which reaches this provider only after install() has registered
 * it. query selects rows by table or by table/id URI, may sort them, and copies just the projected
 * columns into a MatrixCursor. update, delete and getType change nothing.
 */
package com.ixdalia.lishijie.acgfun.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's media store for the tests (Robolectric has none): rows inserted per table
 * (content://media/external/images/media, .../video/media ...), answered with the columns asked
 * for, newest first by date_modified. Files for the rows are written under the app's files dir.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Parallel to rows: index i holds the table URI that row i was inserted into. Both lists grow
     * together and nothing removes from them, so index i always matches _ID i + 1.
     */
    private final List<Uri> tables = new ArrayList<>();
    private final List<ContentValues> rows = new ArrayList<>();

    public static void install() {
        // The helpers insert through the content resolver, so their rows land here only after this
        // registration under MediaStore.AUTHORITY.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** A real PNG of the given size in the album, put in the media store; returns its row. */
    public static Uri addImage(String album, String name, int width, int height, long modified) throws IOException {
        File file = file(album, name);
        // ImageIO writes genuine PNG bytes, so code that decodes the file sees the same width and
        // height that the row states.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, file.getPath());
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        v.put(MediaStore.Images.Media.WIDTH, width);
        v.put(MediaStore.Images.Media.HEIGHT, height);
        // The size is read after the write, so it matches the bytes on disk.
        v.put(MediaStore.Images.Media.SIZE, file.length());
        // The value is stored in whatever unit the caller passes. query compares these values as
        // longs, so images and videos sort together only if their callers use the same unit.
        v.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** A video file of the given bytes, put in the media store; returns its path. */
    public static String addVideo(String name, byte[] bytes, long durationMs) throws IOException {
        File file = file("Camera", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media.DATA, file.getPath());
        v.put(MediaStore.Video.Media.DURATION, durationMs);
        v.put(MediaStore.Video.Media.SIZE, file.length());
        // Seconds, not milliseconds. For example, 5_123 ms gives 5.
        v.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        // Returns the file path rather than the row URI, unlike addImage.
        return file.getPath();
    }

    /** The bytes of the file of a row. */
    public static byte[] bytes(Uri row) throws IOException {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(row, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // The row must exist. For an unknown URI the cursor is empty, moveToFirst returns
            // false and reading column 0 fails.
            c.moveToFirst();
            return Files.readAllBytes(new File(c.getString(0)).toPath());
        }
    }

    private static File file(String album, String name) {
        // Files go to DCIM/<album> under the app's files dir. mkdirs does nothing when the folder
        // exists, and the writers overwrite a file that already has the same name.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/" + album);
        dir.mkdirs();
        return new File(dir, name);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        tables.add(uri);
        // The values are copied so that later changes to the caller's ContentValues do not alter
        // the stored row.
        ContentValues row = new ContentValues(values);
        // _ID is the 1-based insertion index across all tables. For example, the third insert,
        // whatever its table, gets _ID 3 and the URI table/3.
        row.put(MediaStore.MediaColumns._ID, (long) rows.size() + 1);
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    /** The rows of a table, or the one row of a table/id address. */
    private List<ContentValues> rows(Uri uri) {
        List<ContentValues> found = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            // A row matches either its whole table URI or its own table/id URI. Ids are shared
            // across tables, so images/media/3 matches only if row 3 was inserted into the images
            // table.
            if (tables.get(i).equals(uri) || ContentUris.withAppendedId(tables.get(i), i + 1).equals(uri)) {
                found.add(rows.get(i));
            }
        }
        return found;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> found = rows(uri);
        // A sort order is honoured only when it starts with date_modified, and the rows are then
        // always sorted descending. Any other order keeps insertion order.
        if (sortOrder != null && sortOrder.startsWith(MediaStore.MediaColumns.DATE_MODIFIED)) {
            // getAsLong is unboxed here, so every matched row needs a date_modified value. Both
            // helpers set one.
            found.sort((a, b) -> Long.compare(b.getAsLong(MediaStore.MediaColumns.DATE_MODIFIED),
                    a.getAsLong(MediaStore.MediaColumns.DATE_MODIFIED)));
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : found) {
            Object[] values = new Object[projection.length];
            // A column the row lacks comes out as null in the cursor.
            for (int c = 0; c < projection.length; c++) values[c] = row.get(projection[c]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
