/*
 * Starts FileDownloader tasks that save a URL's content to a path derived from the URL, and keeps
 * each URL's task id so that one download can be paused later. downloadImage and downloadGif first
 * compute the target path with getImagePath or getGifPath, then hand it to download, which records
 * the id returned by start in the shared tasks map. cancelDownload and release read and empty that
 * map. Paths come from dir, which prefers the external cache and falls back to the internal one,
 * and from md5, which names the file.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.content.Context;
import android.os.Environment;

import com.ixdalia.lishijie.acgfun.ACGApplication;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads of full-size images, GIFs and update packages with FileDownloader. Each URL has one
 * file under the app's cache ("images/", "gifs/") named by the URL's MD5; a file already there is
 * reported complete without a new download.
 */
public class ImageLoader {

    /**
     * Maps each URL to the download id returned by start, and every access synchronizes on the map
     * itself. Starting the same URL twice overwrites the earlier id, so cancelDownload then pauses
     * only the latest task.
     */
    private static final Map<String, Integer> tasks = new HashMap<>();

    public static void downloadImage(Context context, String url, FileDownloadListener listener) {
        download(context, url, getImagePath(context, url), listener);
    }

    public static void downloadGif(Context context, String url, FileDownloadListener listener) {
        download(context, url, getGifPath(context, url), listener);
    }

    /**
     * A null context or URL returns before any task is created, so nothing is recorded and the
     * listener is never called.
     */
    private static void download(Context context, String url, String path, FileDownloadListener listener) {
        if (context == null || url == null) {
            return;
        }
        BaseDownloadTask task = FileDownloader.getImpl().create(url).setPath(path).setListener(listener);
        synchronized (tasks) {
            // start() both launches the task and returns its id, which is the handle pause needs
            // later.
            tasks.put(url, task.start());
        }
    }

    public static String getImagePath(Context context, String url) {
        return new File(dir(context, "images"), md5(url)).getAbsolutePath();
    }

    public static String getGifPath(Context context, String url) {
        return new File(dir(context, "gifs"), md5(url) + ".gif").getAbsolutePath();
    }

    /**
     * Where the update package of this version is downloaded to, e.g. ".../apk/acgfun_10000600.apk".
     */
    public static String getApkPath(String version) {
        // Uses the app-specific external Downloads directory when there is one, else internal
        // files; the "apk" subdirectory is created on every call.
        Context context = ACGApplication.getContext();
        File base = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "apk");
        dir.mkdirs();
        return new File(dir, "acgfun_" + version + ".apk").getAbsolutePath();
    }

    public static void cancelDownload(String url) {
        Integer id;
        synchronized (tasks) {
            id = tasks.remove(url);
        }
        // The id is null when the URL was never started here, was already cancelled, or release
        // has run, and then nothing is paused; the pause itself happens outside the lock.
        if (id != null) {
            FileDownloader.getImpl().pause(id);
        }
    }

    /**
     * Stops every download (the app is closing).
     */
    public static void release() {
        synchronized (tasks) {
            tasks.clear();
        }
        FileDownloader.getImpl().pauseAll();
    }

    /**
     * A null context falls back to the application context. getExternalCacheDir returns null when
     * shared storage is unavailable, hence the internal cache fallback; the mkdirs result is not
     * checked, and an existing directory is fine.
     */
    private static File dir(Context context, String name) {
        if (context == null) {
            context = ACGApplication.getContext();
        }
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, name);
        dir.mkdirs();
        return dir;
    }

    /**
     * Gives lower-case hex, two digits per byte, so 32 characters; a null text is hashed as the
     * string "null". If the digest fails, the decimal String.hashCode is used instead, which can
     * be negative and has no fixed length.
     */
    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(String.valueOf(text).hashCode());
        }
    }
}
