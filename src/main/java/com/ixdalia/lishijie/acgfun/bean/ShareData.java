package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;

/**
 * What the server gives for sharing a content: the share link and the cover image.
 */
public class ShareData implements Serializable {
    public String share;
    public String cover;
}
