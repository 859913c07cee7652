/*
 * Two share helpers: one turns a channel code into a localized label, and the other scales a
 * bitmap drawable down to thumbnail size.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;

public class ShareUtils {

    public static String getShareChannelName(int channel, BaseActivity activity) {
        String channelName = "";
        // The codes are the single bits 1, 2, 4, 8 and 16; any other value, including a
        // combination such as 3, gives the empty string.
        switch (channel) {
            case 1:
                channelName = activity.getString(R.string.share_channel_weixin_friend);
                break;
            case 2:
                channelName = activity.getString(R.string.share_channel_weixin_circle);
                break;
            case 4:
                channelName = activity.getString(R.string.share_channel_weibo);
                break;
            case 8:
                channelName = activity.getString(R.string.share_channel_qq);
                break;
            case 16:
                channelName = activity.getString(R.string.share_channel_qzone);
                break;
            default:
                break;
        }
        return channelName;
    }

    /**
     * {@link Drawable} 缩放 返回{@link Bitmap}
     * @param src 需要缩放的图片 {@link Drawable}
     * @return 缩放后的 {@link Bitmap}，不是 {@link BitmapDrawable} 时为 null
     */
    public static Bitmap toScaledBitmap(Drawable src) {
        Bitmap ret = null;
        int width = src.getIntrinsicWidth();
        int height = src.getIntrinsicHeight();
        float widthScale = 100f / width;
        float heightScale = 100f / height;
        // Takes the larger scale so the shorter side becomes 100 px. A 400×200 drawable gives 0.25
        // and 0.5, picks 0.5, and yields 200×100.
        float scale = widthScale > heightScale ? widthScale : heightScale;
        // Only a BitmapDrawable is scaled; any other drawable returns null.
        if (src instanceof BitmapDrawable) {
            Bitmap srcBitmap = ((BitmapDrawable) src).getBitmap();
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            ret = Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, true);
        }
        return ret;
    }
}
