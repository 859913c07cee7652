// Stand-in for the Flyme share library (com.meizu.flyme.share.library), which no package registry
// serves: what the share handlers have in common. Without the vendors' share SDKs, QQ, Qzone,
// Weibo and direct shares go to the target app as plain ACTION_SEND intents.
package com.meizu.flyme.share.library.handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.meizu.flyme.share.library.R;
import com.meizu.flyme.share.library.bean.ShareEntity;
import com.meizu.flyme.share.library.callback.ShareResultListener;
import com.meizu.flyme.share.library.util.ShareToastUtil;

import java.io.FileNotFoundException;

abstract class IntentShareHandler {
    static final int STATUS_FAILED = 2;
    static final int STATUS_NOTHING_SHARED = 4;

    protected final Activity activity;

    IntentShareHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * The text of a link share: the title, then the page address.
     */
    static String linkText(ShareEntity entity) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(entity.getTitle())) {
            text.append(entity.getTitle());
        }
        if (!TextUtils.isEmpty(entity.getUrl())) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(entity.getUrl());
        }
        return text.toString();
    }

    static Intent textIntent(ShareEntity entity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, entity.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, linkText(entity));
        return intent;
    }

    static Intent imageIntent(Uri image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, image);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Opens the target app with the share, for a result under requestCode. When the app cannot be
     * opened, the no-client message is shown and the listener hears status 4.
     */
    boolean launch(Intent intent, String targetPackage, int requestCode, int channel, int noClientMessage,
                   ShareResultListener listener) {
        intent.setPackage(targetPackage);
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            ShareToastUtil.show(activity, noClientMessage, true);
            if (listener != null) {
                listener.onShareResult(channel, STATUS_NOTHING_SHARED);
            }
            return false;
        }
    }

    /**
     * Shows the failure message and tells the listener status 2.
     */
    void fail(int channel, ShareResultListener listener) {
        ShareToastUtil.show(activity, R.string.share_failed, true);
        if (listener != null) {
            listener.onShareResult(channel, STATUS_FAILED);
        }
    }

    /**
     * An address of the image that another app may read: a content:// uri as it is, a local file
     * copied into the media store. null for anything else (such as an http address).
     */
    Uri shareableImage(String image) {
        if (TextUtils.isEmpty(image)) {
            return null;
        }
        Uri uri = Uri.parse(image);
        if ("content".equals(uri.getScheme())) {
            return uri;
        }
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.getScheme() == null ? image : null;
        if (path == null) {
            return null;
        }
        try {
            String inserted = MediaStore.Images.Media.insertImage(activity.getContentResolver(), path, null, null);
            return inserted == null ? null : Uri.parse(inserted);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * The encoded image put into the media store, so another app may read it; null if the bytes
     * are no image.
     */
    Uri shareableImage(byte[] data) {
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return null;
        }
        String inserted = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, null, null);
        return inserted == null ? null : Uri.parse(inserted);
    }

    /**
     * A value from the app's manifest meta-data (the app ids the vendors' SDKs take), or null.
     */
    static String metaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
