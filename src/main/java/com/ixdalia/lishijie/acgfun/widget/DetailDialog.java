/*
 * Offers a save action for one image URL. The save button first dismisses the sheet, then asks
 * ImageLoader to download the image with a FileDownloadListener. When the download completes,
 * copyToGallery copies the file into a pictures folder on an RxJava io thread. Back on the main
 * thread it asks the media scanner to index the new path and shows a toast. Download errors and
 * copy failures each end in a failure toast, and an empty URL fails at once.
 */
package com.ixdalia.lishijie.acgfun.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.util.ImageLoader;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Bottom sheet for a long-pressed (or "more") image: save it to the gallery, or cancel. The image
 * is fetched into the image cache (or taken from it) and copied to Pictures/acgfun; the file name
 * carries the article's id when there is one (contentId > 0).
 */
public class DetailDialog extends Dialog {

    /**
     * Application context, kept because the toasts and file work run after the dialog has been
     * dismissed.
     */
    private final Context appContext;
    private final String imageUrl;
    private final long contentId;

    public DetailDialog(Activity activity, String imageUrl, long contentId) {
        super(activity);
        this.appContext = activity.getApplicationContext();
        this.imageUrl = imageUrl;
        this.contentId = contentId;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_image_action);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
        findViewById(R.id.dialog_save_image_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first hides the sheet right away. The save then carries on through
                // listeners that use only appContext.
                dismiss();
                saveImage();
            }
        });
        findViewById(R.id.dialog_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    private void saveImage() {
        if (TextUtils.isEmpty(imageUrl)) {
            toast("保存失败");
            return;
        }
        // Only completed and error react; pending, progress, paused and warn are overridden empty.
        ImageLoader.downloadImage(appContext, imageUrl, new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // The finished task's target path is the local image file that gets copied.
                copyToGallery(new File(task.getTargetFilePath()));
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                toast("保存失败，请检查网络");
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        });
    }

    private void copyToGallery(final File source) {
        // fromCallable runs copy() on the io scheduler, keeping file reads and writes off the main
        // thread. Any exception it throws reaches the error consumer below.
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return copy(source);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        // Scanning the new path makes it appear in gallery apps. The null MIME
                        // types let the scanner infer the type from the file, and no completion
                        // callback is used.
                        MediaScannerConnection.scanFile(appContext, new String[]{path}, null, null);
                        toast("已保存到相册");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        toast("保存失败");
                    }
                });
    }

    /** Copies the cached image to the pictures folder and returns the new file's path. */
    private String copy(File source) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds decodes only the header, so outMimeType is filled in without loading
        // pixels. For an unknown format outMimeType stays null and the extension stays .jpg.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        String extension = ".jpg";
        if ("image/png".equals(options.outMimeType)) {
            extension = ".png";
        } else if ("image/gif".equals(options.outMimeType)) {
            extension = ".gif";
        } else if ("image/webp".equals(options.outMimeType)) {
            extension = ".webp";
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "acgfun");
        // mkdirs runs only when the folder is missing. If it fails, the app-specific external
        // pictures directory is used instead. When that is null because external storage is
        // unavailable, a "pictures" folder under internal files is used.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = new File(appContext.getFilesDir(), "pictures");
            }
            dir.mkdirs();
        }
        // For example, contentId 42 at time 1234 with a PNG gives acgfun_42_1234.png. A contentId
        // of 0 or below drops the id part, giving acgfun_1234.png.
        String name = "acgfun_" + (contentId > 0 ? contentId + "_" : "") + System.currentTimeMillis() + extension;
        File target = new File(dir, name);
        InputStream in = new FileInputStream(source);
        // The nested try blocks close the output and then the input even when a read or write
        // throws. The exception still propagates to copyToGallery's error consumer.
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                // Bytes are copied unchanged in 8 KB chunks, so the saved file matches the
                // downloaded one byte for byte, including all GIF frames.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return target.getAbsolutePath();
    }

    private void toast(String text) {
        Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
    }
}
