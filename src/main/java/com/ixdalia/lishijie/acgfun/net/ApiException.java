/*
 * Runtime exception pairing a message with a status code that ErrorHandler branches on.
 */
package com.ixdalia.lishijie.acgfun.net;

public class ApiException extends RuntimeException {

    private int code;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
