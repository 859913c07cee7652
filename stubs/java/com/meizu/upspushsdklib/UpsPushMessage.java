// Stand-in for the Meizu UPS unified push SDK (com.meizu.upspushsdklib), which no package
// registry serves: a message with the channel it came through and that channel's own payload.
package com.meizu.upspushsdklib;

public class UpsPushMessage {
    private final CompanyType companyType;
    private final Object pushMessage;

    public UpsPushMessage(CompanyType companyType, Object pushMessage) {
        this.companyType = companyType;
        this.pushMessage = pushMessage;
    }

    public CompanyType getCompanyType() {
        return companyType;
    }

    /**
     * The channel's payload: MzPushMessage for MEIZU and OTHER, MiPushMessage for XIAOMI, a Bundle
     * of extras for JIGUANG, the raw string for HUAWEI.
     */
    public Object getPushMessage() {
        return pushMessage;
    }
}
