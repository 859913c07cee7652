// Stand-in for the Xiaomi push SDK's message (com.xiaomi.mipush.sdk), which no package registry
// serves: only what this app calls, plus the setter the push stand-in fills it with.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
