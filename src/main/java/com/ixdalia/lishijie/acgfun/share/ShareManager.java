package com.ixdalia.lishijie.acgfun.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.event.ShareEvent;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.ShareUtils;
import com.meizu.flyme.share.library.ShareHandlerActivity;
import com.meizu.flyme.share.library.bean.ShareEntity;

import java.io.ByteArrayOutputStream;

/**
 * Sends a ShareInfo to a channel through ShareHandlerActivity, which opens the client app, and
 * posts the outcome as a ShareEvent on RxBus (the screens give the share coins from it).
 * Channels: 1 WeChat, 2 Moments, 4 Weibo, 8 QQ, 16 Qzone; copy link (32) stays in the app.
 */
public class ShareManager {

    public static final int CHANNEL_WEIXIN = 1;
    public static final int CHANNEL_MOMENTS = 2;
    public static final int CHANNEL_WEIBO = 4;
    public static final int CHANNEL_QQ = 8;
    public static final int CHANNEL_QZONE = 16;

    static final String EXTRA_DATA = "extra.share.data";
    static final String EXTRA_CHANNEL = "extra.share.channel";
    static final String EXTRA_TYPE = "extra.share.type";
    static final String EXTRA_STATUS = "extra.share.status";
    /** extra.share.type of a share of the entity (title, text, link, thumbnail). */
    private static final int TYPE_ENTITY = 0;
    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_NONE = 4;

    /** Edge of the thumbnail loaded for WeChat, in px (ShareUtils scales it to 100). */
    private static final int THUMB_SIZE = 150;
    /** WeChat refuses thumbnails over 32 KB. */
    private static final int THUMB_MAX_BYTES = 32 * 1024;

    private static final String RESULT_TAG = "acgfun.share.result";

    private static ShareManager instance;

    private ShareManager() {
    }

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void shareToWeixin(BaseActivity activity, ShareInfo info) {
        share(activity, info, CHANNEL_WEIXIN);
    }

    public void shareToMoments(BaseActivity activity, ShareInfo info) {
        share(activity, info, CHANNEL_MOMENTS);
    }

    public void shareToWeibo(BaseActivity activity, ShareInfo info) {
        share(activity, info, CHANNEL_WEIBO);
    }

    public void shareToQQ(BaseActivity activity, ShareInfo info) {
        share(activity, info, CHANNEL_QQ);
    }

    public void shareToQzone(BaseActivity activity, ShareInfo info) {
        share(activity, info, CHANNEL_QZONE);
    }

    /**
     * Puts the share link on the clipboard. This is no share to a channel, so no ShareEvent.
     */
    public void copyLink(BaseActivity activity, ShareInfo info) {
        if (!canShare(activity, info)) {
            return;
        }
        String link = info.link();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (TextUtils.isEmpty(link) || clipboard == null) {
            Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(info.title, link));
        Toast.makeText(activity, R.string.share_link_copied, Toast.LENGTH_SHORT).show();
    }

    /**
     * False, with the warning toast, when the content has no title yet (it has not loaded).
     */
    private static boolean canShare(BaseActivity activity, ShareInfo info) {
        if (activity == null || info == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        if (TextUtils.isEmpty(info.title)) {
            Toast.makeText(activity, activity.getString(R.string.activity_content_share_title_warning),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void share(final BaseActivity activity, final ShareInfo info, final int channel) {
        if (!canShare(activity, info)) {
            return;
        }
        final ShareEntity entity = new ShareEntity();
        entity.setTitle(info.title);
        entity.setDescription(info.text());
        entity.setUrl(info.link());
        entity.setImageUrl(info.image());
        String image = info.image();
        if ((channel == CHANNEL_WEIXIN || channel == CHANNEL_MOMENTS) && !TextUtils.isEmpty(image)) {
            // WeChat shows a thumbnail of the cover; without one the share still goes out. The
            // request dies with the activity.
            Glide.with(activity).load(image).into(new SimpleTarget<Drawable>(THUMB_SIZE, THUMB_SIZE) {
                @Override
                public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    entity.setThumbData(thumbData(resource));
                    launch(activity, entity, info, channel);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    launch(activity, entity, info, channel);
                }
            });
        } else {
            launch(activity, entity, info, channel);
        }
    }

    /**
     * The cover scaled to 100 px as JPEG within WeChat's limit, or null.
     */
    private static byte[] thumbData(Drawable cover) {
        Bitmap thumb;
        try {
            thumb = ShareUtils.toScaledBitmap(cover);
        } catch (IllegalArgumentException e) {
            // The drawable's intrinsic size exceeds its bitmap.
            thumb = null;
        }
        if (thumb == null) {
            return null;
        }
        byte[] data = null;
        for (int quality = 90; quality > 0; quality -= 20) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            data = out.toByteArray();
            if (data.length <= THUMB_MAX_BYTES) {
                return data;
            }
        }
        return null;
    }

    /**
     * Starts ShareHandlerActivity from a fragment without a view added to the activity, so the
     * result comes back to it (also after the activity is recreated) and not to the screen.
     */
    private static void launch(BaseActivity activity, ShareEntity entity, ShareInfo info, int channel) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.isDestroyed()) {
            return;
        }
        Fragment stale = fragmentManager.findFragmentByTag(RESULT_TAG);
        ResultFragment fragment = ResultFragment.newInstance(info.contentId, channel, info.origin());
        if (stale != null) {
            fragmentManager.beginTransaction().remove(stale).add(fragment, RESULT_TAG).commitNowAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().add(fragment, RESULT_TAG).commitNowAllowingStateLoss();
        }
        Intent intent = new Intent(activity, ShareHandlerActivity.class);
        intent.putExtra(EXTRA_DATA, entity);
        intent.putExtra(EXTRA_CHANNEL, channel);
        intent.putExtra(EXTRA_TYPE, TYPE_ENTITY);
        fragment.startActivityForResult(intent, ResultFragment.REQUEST_SHARE);
    }

    /**
     * Receives ShareHandlerActivity's result and posts it as a ShareEvent: result 1 for status 1
     * (shared), 0 for failed, cancelled or nothing shared. Removes itself afterwards.
     */
    public static class ResultFragment extends Fragment {
        static final int REQUEST_SHARE = 0x5a1;
        private static final String ARG_CONTENT_ID = "share.content_id";
        private static final String ARG_CHANNEL = "share.channel";
        private static final String ARG_SOURCE = "share.source";

        static ResultFragment newInstance(long contentId, int channel, String source) {
            Bundle args = new Bundle();
            args.putLong(ARG_CONTENT_ID, contentId);
            args.putInt(ARG_CHANNEL, channel);
            args.putString(ARG_SOURCE, source);
            ResultFragment fragment = new ResultFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_SHARE) {
                return;
            }
            Bundle args = getArguments();
            int channel = args.getInt(ARG_CHANNEL);
            int status = STATUS_NONE;
            // Without data the share screen closed before a share began.
            if (resultCode == Activity.RESULT_OK && data != null) {
                channel = data.getIntExtra(EXTRA_CHANNEL, channel);
                status = data.getIntExtra(EXTRA_STATUS, STATUS_NONE);
            }
            String source = args.getString(ARG_SOURCE);
            RxBus.getInstance().post(new ShareEvent(args.getLong(ARG_CONTENT_ID), channel,
                    status == STATUS_SUCCESS ? 1 : 0, source, source));
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null && !fragmentManager.isDestroyed()) {
                fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
