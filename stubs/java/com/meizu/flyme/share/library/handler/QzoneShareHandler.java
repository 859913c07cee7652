// Stand-in for the Flyme share library (com.meizu.flyme.share.library), which no package registry
// serves: a share to Qzone, through the Qzone app where installed, else through QQ. Its result
// comes back to the activity under Tencent.REQUEST_QZONE_SHARE.
package com.meizu.flyme.share.library.handler;

import android.app.Activity;
import android.net.Uri;

import com.meizu.flyme.share.library.R;
import com.meizu.flyme.share.library.bean.ShareEntity;
import com.meizu.flyme.share.library.callback.ShareResultListener;
import com.meizu.flyme.share.library.util.ShareClientChecker;
import com.tencent.tauth.Tencent;

public class QzoneShareHandler extends IntentShareHandler {
    private static final int CHANNEL = 16;

    public QzoneShareHandler(Activity activity) {
        super(activity);
    }

    /**
     * Shares the title and link.
     */
    public void share(ShareEntity entity, ShareResultListener listener) {
        launch(textIntent(entity), target(), Tencent.REQUEST_QZONE_SHARE, CHANNEL, R.string.share_no_qq_client, listener);
    }

    /**
     * Shares the entity's image; an image Qzone cannot be given is sent as a link.
     */
    public void shareImage(ShareEntity entity, ShareResultListener listener) {
        Uri image = shareableImage(entity.getImageUrl());
        if (image == null) {
            share(entity, listener);
            return;
        }
        launch(imageIntent(image), target(), Tencent.REQUEST_QZONE_SHARE, CHANNEL, R.string.share_no_qq_client, listener);
    }

    private String target() {
        return ShareClientChecker.isInstalled(activity, ShareClientChecker.QZONE_PACKAGE)
                ? ShareClientChecker.QZONE_PACKAGE : ShareClientChecker.QQ_PACKAGE;
    }
}
