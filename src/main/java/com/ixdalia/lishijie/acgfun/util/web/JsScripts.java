/*
 * javascript: URL templates that call page functions; FOCUS_SCRIPT and USER_INFO_SCRIPT each take
 * three String.format arguments placed inside single quotes.
 */
package com.ixdalia.lishijie.acgfun.util.web;

public class JsScripts {

    public static final String FOCUS_SCRIPT = "javascript:focus('%s', '%s', '%s')";
    public static final String BACK_SCRIPT = "javascript:back()";
    public static final String USER_INFO_SCRIPT = "javascript:userInfo('%s', '%s', '%s')";

}
