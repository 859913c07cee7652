package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;

/**
 * The newest app version. type: 1 update offered, 2 update forced, 3 nothing to do.
 */
public class Version implements Serializable {
    public int type;
    public int versionCode;
    public String versionName;
    /** what is new */
    public String desc;
    /** apk download address */
    public String url;
}
