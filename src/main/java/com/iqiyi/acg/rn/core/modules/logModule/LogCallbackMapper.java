/*
 * An RxJava map function that hands each string to a React Native callback as (null, value) and
 * returns the value unchanged, so it can sit in a stream without altering it.
 */
package com.iqiyi.acg.rn.core.modules.logModule;

import com.facebook.react.bridge.Callback;

import io.reactivex.functions.Function;

public final class LogCallbackMapper implements Function<String, String> {
    private final Callback callback;

    public LogCallbackMapper(Callback callback) {
        super();
        this.callback = callback;
    }

    public final String apply(String it) throws Exception {
        // Null fills the first argument slot, ahead of the string.
        callback.invoke((Object)null, it);
        return it;
    }
}
