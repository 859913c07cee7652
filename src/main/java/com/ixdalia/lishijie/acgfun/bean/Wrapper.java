package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;

/**
 * Envelope of every server answer: code 200 is success (401 token expired, 418 logged out),
 * message the error text, data the payload.
 */
public class Wrapper<T> implements Serializable {
    public int code;
    public String message;
    public T data;
}
