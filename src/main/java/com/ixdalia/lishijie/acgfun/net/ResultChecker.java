/*
 * Base stream consumer that rejects a Wrapper whose code is not 200 by throwing an ApiException
 * with its message and code; a 401 is first reported to StatReporter.
 */
package com.ixdalia.lishijie.acgfun.net;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;

public abstract class ResultChecker<T> implements Consumer<T> {

    @Override
    public void accept(@NonNull T t) throws Exception {
        Wrapper wrapper = (Wrapper) t;
        if (wrapper == null || wrapper.code != 200) {
            if (wrapper != null && wrapper.code == 401) {
                StatReporter.reportUnauthorized(wrapper.message);
            }
            throw new ApiException(wrapper.message, wrapper.code);
        }
    }
}
