// Stand-in for the Flyme share library (com.meizu.flyme.share.library), which no package registry
// serves: a share to Weibo, through the Weibo app. A response Weibo sends back reaches the
// activity through getWeiboShareApi().handleWeiboResponse.
package com.meizu.flyme.share.library.handler;

import android.app.Activity;
import android.net.Uri;

import com.meizu.flyme.share.library.R;
import com.meizu.flyme.share.library.bean.ShareEntity;
import com.meizu.flyme.share.library.callback.ShareResultListener;
import com.meizu.flyme.share.library.util.ShareClientChecker;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class WeiboShareHandler extends IntentShareHandler {
    private static final int CHANNEL = 4;
    private static final int REQUEST_WEIBO_SHARE = 765;
    /** Manifest meta-data with the app's Weibo app key. */
    public static final String META_APP_KEY = "WEIBO_APP_KEY";

    private final IWeiboShareAPI weiboShareApi;

    public WeiboShareHandler(Activity activity) {
        super(activity);
        weiboShareApi = WeiboShareSDK.createWeiboAPI(activity, metaData(activity, META_APP_KEY));
    }

    public IWeiboShareAPI getWeiboShareApi() {
        return weiboShareApi;
    }

    /**
     * Shares the title and link.
     */
    public void share(ShareEntity entity, ShareResultListener listener) {
        launch(textIntent(entity), ShareClientChecker.WEIBO_PACKAGE, REQUEST_WEIBO_SHARE, CHANNEL,
                R.string.share_no_wb_client, listener);
    }

    /**
     * Shares an encoded image. The result goes to the activity itself when it is a
     * ShareResultListener.
     */
    public void shareImage(byte[] imageData) {
        ShareResultListener listener = activity instanceof ShareResultListener ? (ShareResultListener) activity : null;
        Uri image = shareableImage(imageData);
        if (image == null) {
            fail(CHANNEL, listener);
            return;
        }
        launch(imageIntent(image), ShareClientChecker.WEIBO_PACKAGE, REQUEST_WEIBO_SHARE, CHANNEL,
                R.string.share_no_wb_client, listener);
    }
}
