// Stand-in for the Meizu push SDK's message (com.meizu.cloud.pushsdk), which no package registry
// serves: only what this app calls, plus the setter the push stand-in fills it with.
package com.meizu.cloud.pushsdk.handler;

import java.io.Serializable;

public class MzPushMessage implements Serializable {
    private String selfDefineContentString;

    /**
     * The custom payload the sender attached to the notification.
     */
    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    public void setSelfDefineContentString(String content) {
        this.selfDefineContentString = content;
    }
}
