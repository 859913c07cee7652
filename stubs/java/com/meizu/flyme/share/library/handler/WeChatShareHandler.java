// Stand-in for the Flyme share library (com.meizu.flyme.share.library), which no package registry
// serves: a share to a WeChat friend (scene 1) or to Moments (scene 2) with the WeChat open SDK.
// The app id comes from the manifest meta-data WX_APP_ID.
package com.meizu.flyme.share.library.handler;

import android.app.Activity;

import com.meizu.flyme.share.library.bean.ShareEntity;
import com.meizu.flyme.share.library.callback.ShareResultListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShareHandler extends IntentShareHandler {
    public static final int SCENE_FRIEND = 1;
    public static final int SCENE_MOMENTS = 2;
    /** Manifest meta-data with the app's WeChat app id. */
    public static final String META_APP_ID = "WX_APP_ID";
    private static final int TYPE_EMOJI_DATA = 1;
    private static final int TYPE_IMAGE_DATA = 2;
    private static final int TYPE_EMOJI_PATH = 3;

    private final int scene;
    private IWXAPI api;

    public WeChatShareHandler(Activity activity, int scene) {
        super(activity);
        this.scene = scene;
    }

    public void register() {
        if (api == null) {
            String appId = metaData(activity, META_APP_ID);
            api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
            api.registerApp(appId);
        }
    }

    public void release() {
        if (api != null) {
            api.unregisterApp();
            api.detach();
            api = null;
        }
    }

    /**
     * Shares the page: title, description, link and thumbnail.
     */
    public void share(ShareEntity entity, ShareResultListener listener) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = entity.getUrl();
        send(message(entity, page), "webpage", listener);
    }

    /**
     * Shares encoded bytes: an emoji (type 1) or an image (type 2).
     */
    public void shareMedia(ShareEntity entity, ShareResultListener listener, int type, byte[] data) {
        WXMediaMessage.IMediaObject media;
        if (type == TYPE_EMOJI_DATA) {
            media = new WXEmojiObject(data);
        } else if (type == TYPE_IMAGE_DATA) {
            media = new WXImageObject(data);
        } else {
            fail(scene, listener);
            return;
        }
        send(message(entity, media), type == TYPE_EMOJI_DATA ? "emoji" : "img", listener);
    }

    /**
     * Shares an emoji file by its path (type 3).
     */
    public void shareMedia(ShareEntity entity, ShareResultListener listener, int type, String path) {
        if (type != TYPE_EMOJI_PATH) {
            fail(scene, listener);
            return;
        }
        send(message(entity, new WXEmojiObject(path)), "emoji", listener);
    }

    private static WXMediaMessage message(ShareEntity entity, WXMediaMessage.IMediaObject media) {
        WXMediaMessage message = new WXMediaMessage(media);
        message.title = entity.getTitle();
        message.description = entity.getDescription();
        message.thumbData = entity.getThumbData();
        return message;
    }

    /**
     * Hands the message to WeChat. Whether it was then sent is not reported back here: the share
     * screen ends with "nothing shared" when the user comes back. A refused hand-over fails.
     */
    private void send(WXMediaMessage message, String kind, ShareResultListener listener) {
        register();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = kind + System.currentTimeMillis();
        req.message = message;
        req.scene = scene == SCENE_MOMENTS ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (!api.sendReq(req)) {
            fail(scene, listener);
        }
    }
}
