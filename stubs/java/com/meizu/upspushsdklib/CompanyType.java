// Stand-in for the Meizu UPS unified push SDK (com.meizu.upspushsdklib), which no package
// registry serves: the push channel a message or command came through.
package com.meizu.upspushsdklib;

public enum CompanyType {
    MEIZU,
    XIAOMI,
    HUAWEI,
    JIGUANG,
    OTHER
}
