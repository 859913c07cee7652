/*
 * Starts a share on one channel and reports the outcome to its caller as an activity result, then
 * closes. The share data, channel and share type come from intent extras. Each channel first
 * checks that its client app is installed and then hands the data to the matching handler.
 * Outcomes come back through onShareResult, through Weibo responses received in onNewIntent,
 * through Tencent activity results, or through a second onResume, and every one of them ends in
 * finishWithResult.
 */
package com.meizu.flyme.share.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.meizu.flyme.share.library.handler.DirectShareHandler;
import com.meizu.flyme.share.library.handler.QqShareHandler;
import com.meizu.flyme.share.library.handler.QzoneShareHandler;
import com.meizu.flyme.share.library.handler.WeChatShareHandler;
import com.meizu.flyme.share.library.handler.WeiboShareHandler;
import com.meizu.flyme.share.library.callback.ShareResultListener;
import com.meizu.flyme.share.library.bean.ShareEntity;
import com.meizu.flyme.share.library.util.ShareClientChecker;
import com.meizu.flyme.share.library.util.ShareToastUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.Tencent;

/**
 * 专用于分享的 Activity，负责具体平台的 APP 唤起和结果接收
 */
public class ShareHandlerActivity extends FragmentActivity implements ShareResultListener,IWeiboHandler.Response {

    /**
     * 0 shares the entity itself; 1 and 3 send "extra.emoji.data" as bytes and as a string; 2
     * sends "extra.image.data" bytes. A type that a channel does not handle starts no share.
     */
    private int shareType;
    private ShareEntity shareEntity;
    private WeChatShareHandler wechatHandler;
    private WeiboShareHandler weiboHandler;
    /**
     * Defaults to -1 when the extra is missing, which reaches the default branch and finishes with
     * status 4.
     */
    private int channel;
    /**
     * The resume that follows onCreate is the launch itself, so it is skipped; later resumes are
     * treated as a return without a result.
     */
    private boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content is set, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            shareEntity = (ShareEntity) getIntent().getParcelableExtra("extra.share.data");
            channel = getIntent().getIntExtra("extra.share.channel",-1);
            shareType = getIntent().getIntExtra("extra.share.type",0);
            if (shareEntity != null && shareEntity instanceof ShareEntity) {
                // The share starts only on a fresh creation; a recreated instance waits for
                // results instead of sharing again.
                if (savedInstanceState == null) {
                    // Releases any earlier WeChat handler before a new one is made, so the
                    // activity holds at most one.
                    if (wechatHandler != null) {
                        wechatHandler.release();
                        wechatHandler = null;
                    }

                    switch (channel) {
                        // Channels 1 and 2 both use the WeChat handler with the channel number
                        // passed in; only channel 1 accepts types 1 and 3.
                        case 1:
                            if (!ShareClientChecker.isWeChatInstalled(ShareHandlerActivity.this)) {
                                ShareToastUtil.show(ShareHandlerActivity.this, R.string.share_no_wx_client, true);
                                // A missing client ends the share at once with status 4, after the
                                // toast.
                                finishWithResult(channel, 4);
                            } else {
                                wechatHandler = new WeChatShareHandler(ShareHandlerActivity.this, 1);
                                wechatHandler.register();
                                if(shareType == 0){
                                    wechatHandler.share(shareEntity, ShareHandlerActivity.this);
                                } else if(shareType == 1){
                                    wechatHandler.shareMedia(shareEntity, ShareHandlerActivity.this,shareType,getIntent().getByteArrayExtra("extra.emoji.data"));
                                }else if(shareType == 3){
                                    wechatHandler.shareMedia(shareEntity, ShareHandlerActivity.this,shareType,getIntent().getStringExtra("extra.emoji.data"));
                                }else if(shareType == 2){
                                    wechatHandler.shareMedia(shareEntity, ShareHandlerActivity.this,shareType,getIntent().getByteArrayExtra("extra.image.data"));
                                }
                            }
                            break;
                        case 2:
                            if (!ShareClientChecker.isWeChatInstalled(ShareHandlerActivity.this)) {
                                ShareToastUtil.show(ShareHandlerActivity.this, R.string.share_no_wx_client, true);
                                finishWithResult(channel, 4);
                            } else {
                                wechatHandler = new WeChatShareHandler(ShareHandlerActivity.this, 2);
                                wechatHandler.register();
                                if(shareType == 0){
                                    wechatHandler.share(shareEntity, ShareHandlerActivity.this);
                                }else if(shareType == 2){
                                    wechatHandler.shareMedia(shareEntity, ShareHandlerActivity.this,shareType,getIntent().getByteArrayExtra("extra.image.data"));
                                }
                            }
                            break;
                        case 8:
                            if (!ShareClientChecker.isQqInstalled(ShareHandlerActivity.this)) {
                                ShareToastUtil.show(ShareHandlerActivity.this, R.string.share_no_qq_client, true);
                                finishWithResult(channel, 4);
                            }else{
                                if(shareType == 0){
                                    // The QQ and Qzone handlers are not kept in fields; their
                                    // results arrive through onActivityResult.
                                    new QqShareHandler(ShareHandlerActivity.this).share(shareEntity, ShareHandlerActivity.this);
                                }else if(shareType == 2){
                                    new QqShareHandler(ShareHandlerActivity.this).shareImage(shareEntity, ShareHandlerActivity.this);
                                }
                            }
                            break;
                        case 16:
                            if (!ShareClientChecker.isQqInstalled(ShareHandlerActivity.this)) {
                                ShareToastUtil.show(ShareHandlerActivity.this, R.string.share_no_qq_client, true);
                                finishWithResult(channel, 4);
                            }else {
                                if(shareType == 0){
                                    new QzoneShareHandler(ShareHandlerActivity.this).share(shareEntity, ShareHandlerActivity.this);
                                }else if(shareType == 2){
                                    new QzoneShareHandler(ShareHandlerActivity.this).shareImage(shareEntity, ShareHandlerActivity.this);
                                }
                            }
                            break;
                        case 4:
                            if (!ShareClientChecker.isWeiboInstalled(ShareHandlerActivity.this)) {
                                ShareToastUtil.show(ShareHandlerActivity.this, R.string.share_no_wb_client, true);
                                finishWithResult(channel, 4);
                            }else {
                                weiboHandler = new WeiboShareHandler(ShareHandlerActivity.this);
                                // The launching intent is checked for a Weibo response before the
                                // share starts; later responses arrive through onNewIntent.
                                weiboHandler.getWeiboShareApi().handleWeiboResponse(getIntent(), ShareHandlerActivity.this);
                                if(shareType == 0){
                                    weiboHandler.share(shareEntity,ShareHandlerActivity.this);
                                }else if(shareType == 2){
                                    weiboHandler.shareImage(getIntent().getByteArrayExtra("extra.image.data"));
                                }
                            }
                            break;
                        case 1024:
                            // The direct channel has no installed-client check, and it ignores
                            // shareType.
                            new DirectShareHandler(ShareHandlerActivity.this).share(shareEntity,ShareHandlerActivity.this);
                            break;
                        default:
                            // Any channel not listed ends with status 4.
                            finishWithResult(channel, 4);
                            break;
                    }
                }
            }
            else{
                finish();
            }
        }
        else{
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!firstResume) {
            // Any resume after the first one ends the share with status 4
            finishWithResult(channel, 4);
        }else
            firstResume = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ and Qzone share request codes
        if (requestCode == 10103 ||
                requestCode == 10104) {
            // Passes the result to the Tencent SDK with a null listener.
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }
    }

    @Override
    public void onShareResult(int channel,int status) {
        // Handlers report here through ShareResultListener, and onResponse also calls it with
        // channel 4.
        finishWithResult(channel, status);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A WeChat handler that was registered in onCreate is released here.
        if (wechatHandler != null) {
            wechatHandler.release();
        }
    }

    /**
     * The result code is always RESULT_OK; the caller reads the actual outcome from the status
     * extra.
     */
    private void finishWithResult(int channel, int status) {
        Intent shareResult = new Intent();
        shareResult.putExtra("extra.share.channel", channel);
        shareResult.putExtra("extra.share.status", status);
        setResult(Activity.RESULT_OK, shareResult);
        finish();
    }

    @Override
    protected  void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // weiboHandler is set only on channel 4. A recreated instance creates it here, and other
        // channels ignore new intents.
        if (weiboHandler == null && channel == 4) {
            weiboHandler = new WeiboShareHandler(ShareHandlerActivity.this);
        }
        if (weiboHandler != null) {
            // Responses go back to onResponse through this activity.
            weiboHandler.getWeiboShareApi().handleWeiboResponse(intent, this);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        if (baseResp != null) {
            // Maps Weibo codes to status: 0 gives 1, 1 gives 3 and 2 gives 2. Any other code shows
            // nothing and leaves the activity open.
            switch (baseResp.errCode) {
                case 0:
                    ShareToastUtil.show(this,R.string.share_success,true);
                    onShareResult(4,1);
                    break;
                case 1:
                    ShareToastUtil.show(this,R.string.share_cancel,true);
                    onShareResult(4,3);
                    break;
                case 2:
                    ShareToastUtil.show(this,R.string.share_failed,true);
                    onShareResult(4,2);
                    break;
            }
        }
    }
}
