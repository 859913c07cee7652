package com.ixdalia.lishijie.acgfun.net;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import com.ixdalia.lishijie.acgfun.bean.Wrapper;

/**
 * Rx consumer for the account screens: a response whose code is not 200 (or that carries no
 * data) becomes an ApiException on the error path, so subclasses that call super.accept() first
 * only go on with a usable result. t must be a Wrapper.
 */
public abstract class ApiSubscriber<T> implements Consumer<T> {

    @Override
    public void accept(@NonNull T t) throws Exception {
        Wrapper wrapper = (Wrapper) t;
        if (wrapper == null) {
            throw new ApiException("", -1);
        }
        if (wrapper.code != 200 || wrapper.data == null) {
            throw new ApiException(wrapper.message, wrapper.code);
        }
    }
}
