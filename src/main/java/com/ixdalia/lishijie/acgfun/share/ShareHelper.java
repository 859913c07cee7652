/*
 * Builds the share panel as an AlertDialog list whose rows come from the parallel CHANNELS and
 * LABELS arrays, and sends a tapped row to the matching ShareManager call. show() checks the
 * screen and the info, builds the dialog once and reuses it, then places its window. release()
 * drops both the dialog and the activity reference. After it, show() and shareTo() do nothing, so
 * a released helper has to be replaced by a new one.
 */
package com.ixdalia.lishijie.acgfun.share;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;

/**
 * The share panel of a detail screen or web page: WeChat, Moments, Weibo, QQ, Qzone and copy
 * link, each handed to ShareManager with the ShareInfo given at construction. In landscape (the
 * full-screen player) the panel sits at the side instead of the bottom.
 */
public class ShareHelper {

    /**
     * A local channel code handled in the same switch as ShareManager's constants. It must differ
     * from all of them, because a clash would not compile as duplicate case labels.
     */
    private static final int COPY_LINK = 32;
    /** The channel of each panel row, in order. */
    private static final int[] CHANNELS = {ShareManager.CHANNEL_WEIXIN, ShareManager.CHANNEL_MOMENTS,
            ShareManager.CHANNEL_WEIBO, ShareManager.CHANNEL_QQ, ShareManager.CHANNEL_QZONE, COPY_LINK};
    /**
     * The panel row at index i uses LABELS[i] and sends CHANNELS[i], so both arrays must keep the
     * same length and order; for example, row 5 (0-based) is copy link.
     */
    private static final int[] LABELS = {R.string.share_channel_weixin_friend, R.string.share_channel_weixin_circle,
            R.string.share_channel_weibo, R.string.share_channel_qq, R.string.share_channel_qzone, R.string.ui_share_link};

    /**
     * Not final because release() sets it to null so that the helper no longer holds the screen.
     */
    private BaseActivity activity;
    private final ShareInfo info;
    private final boolean landscape;
    /**
     * Built lazily on the first show() and reused afterwards; release() drops it.
     */
    private AlertDialog dialog;

    public ShareHelper(BaseActivity activity, ShareInfo info) {
        this(activity, info, false);
    }

    public ShareHelper(BaseActivity activity, ShareInfo info, boolean landscape) {
        this.activity = activity;
        this.info = info;
        this.landscape = landscape;
    }

    /**
     * Opens the panel; an info without a title shows the "not loaded yet" warning instead.
     */
    public void show() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || info == null) {
            return;
        }
        if (TextUtils.isEmpty(info.title)) {
            Toast.makeText(activity, activity.getString(R.string.activity_content_share_title_warning),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Labels are read from resources only when the dialog is first built, and later calls show
        // the same dialog.
        if (dialog == null) {
            CharSequence[] labels = new CharSequence[LABELS.length];
            for (int i = 0; i < LABELS.length; i++) {
                labels[i] = activity.getString(LABELS[i]);
            }
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.ui_detail_share_title)
                    .setItems(labels, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Dismisses the panel first, so it is already closed when ShareManager
                            // acts on the chosen channel.
                            dialogInterface.dismiss();
                            shareTo(CHANNELS[which]);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
        dialog.show();
        // The gravity and size are set after show(), on the window the shown dialog has;
        // getWindow() can return null, hence the check.
        Window window = dialog.getWindow();
        if (window != null) {
            if (landscape) {
                window.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            } else {
                window.setGravity(Gravity.BOTTOM);
                // Portrait spans the full width at the bottom. Landscape keeps the dialog's own
                // width and only moves it to the side.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private void shareTo(int channel) {
        if (activity == null) {
            return;
        }
        ShareManager manager = ShareManager.getInstance();
        switch (channel) {
            case ShareManager.CHANNEL_WEIXIN:
                manager.shareToWeixin(activity, info);
                break;
            case ShareManager.CHANNEL_MOMENTS:
                manager.shareToMoments(activity, info);
                break;
            case ShareManager.CHANNEL_WEIBO:
                manager.shareToWeibo(activity, info);
                break;
            case ShareManager.CHANNEL_QQ:
                manager.shareToQQ(activity, info);
                break;
            case ShareManager.CHANNEL_QZONE:
                manager.shareToQzone(activity, info);
                break;
            case COPY_LINK:
                manager.copyLink(activity, info);
                break;
        }
    }

    /**
     * Closes the panel and lets go of the screen; called when the screen is destroyed.
     */
    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        activity = null;
    }
}
