package com.iqiyi.basefinance.net.callback;

import com.iqiyi.basefinance.net.exception.PayHttpException;

import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * A finance request's answer: the parsed model, or the failure as a PayHttpException. The finance
 * requests go out through the app's network library, whose failures arrive here wrapped.
 */
public abstract class Listener<T> implements IHttpCallback<T> {

    public abstract void onResponse(T response);

    public abstract void onErrorResponse(PayHttpException e);

    @Override
    public void onErrorResponse(HttpException e) {
        onErrorResponse(new PayHttpException(e));
    }
}
