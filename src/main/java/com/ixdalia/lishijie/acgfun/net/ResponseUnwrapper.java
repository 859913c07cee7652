/*
 * Extracts the payload from a Wrapper, turning a reply without data into an ApiException with an
 * empty message and the reply's code. Each getInstance call returns a new instance.
 */
package com.ixdalia.lishijie.acgfun.net;

import com.ixdalia.lishijie.acgfun.bean.Wrapper;

public class ResponseUnwrapper<T> {

    private ResponseUnwrapper() {
    }

    public static <T> ResponseUnwrapper<T> create() {
        return new ResponseUnwrapper<>();
    }

    public static <T> ResponseUnwrapper<T> getInstance() {
        return create();
    }

    public <R> R unwrap(Wrapper<R> wrapper) {
        if (wrapper.data == null) {
            throw new ApiException("", wrapper.code);
        }
        return wrapper.data;
    }
}
