// Stand-in for the Flyme share library (com.meizu.flyme.share.library), which no package registry
// serves: how a share handler reports the end of a share.
package com.meizu.flyme.share.library.callback;

public interface ShareResultListener {
    /**
     * @param channel the channel shared to (1 WeChat, 2 Moments, 4 Weibo, 8 QQ, 16 Qzone, 1024 direct)
     * @param status  1 success, 2 failure, 3 cancelled, 4 nothing shared
     */
    void onShareResult(int channel, int status);
}
