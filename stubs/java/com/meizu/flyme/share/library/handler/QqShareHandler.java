// Stand-in for the Flyme share library (com.meizu.flyme.share.library), which no package registry
// serves: a share to a QQ friend, through the QQ app. Its result comes back to the activity under
// Tencent.REQUEST_QQ_SHARE.
package com.meizu.flyme.share.library.handler;

import android.app.Activity;
import android.net.Uri;

import com.meizu.flyme.share.library.R;
import com.meizu.flyme.share.library.bean.ShareEntity;
import com.meizu.flyme.share.library.callback.ShareResultListener;
import com.meizu.flyme.share.library.util.ShareClientChecker;
import com.tencent.tauth.Tencent;

public class QqShareHandler extends IntentShareHandler {
    private static final int CHANNEL = 8;

    public QqShareHandler(Activity activity) {
        super(activity);
    }

    /**
     * Shares the title and link.
     */
    public void share(ShareEntity entity, ShareResultListener listener) {
        launch(textIntent(entity), ShareClientChecker.QQ_PACKAGE, Tencent.REQUEST_QQ_SHARE, CHANNEL,
                R.string.share_no_qq_client, listener);
    }

    /**
     * Shares the entity's image; an image QQ cannot be given is sent as a link.
     */
    public void shareImage(ShareEntity entity, ShareResultListener listener) {
        Uri image = shareableImage(entity.getImageUrl());
        if (image == null) {
            share(entity, listener);
            return;
        }
        launch(imageIntent(image), ShareClientChecker.QQ_PACKAGE, Tencent.REQUEST_QQ_SHARE, CHANNEL,
                R.string.share_no_qq_client, listener);
    }
}
