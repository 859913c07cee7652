package com.ixdalia.lishijie.acgfun.net;

import com.ixdalia.lishijie.acgfun.bean.Wrapper;

public class ResponseUnwrapper<T> {

    private ResponseUnwrapper() {
    }

    public static ResponseUnwrapper create() {
        return new ResponseUnwrapper();
    }

    /**
     * Null data becomes an ApiException with an empty message and the wrapper's code. ErrorHandler
     * shows no toast for an empty message.
     */
    public T unwrap(Wrapper<T> wrapper) {
        if (wrapper.data == null) {
            throw new ApiException("", wrapper.code);
        }
        return wrapper.data;
    }
}
