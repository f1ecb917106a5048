/*
 * Adapts network callbacks that carry a BaseResponse envelope into typed success and error calls,
 * judging success by comparing the envelope's response code with mSuccessCode. At construction it
 * also records the type argument given by the concrete subclass, so callers can read it through
 * getActualGenericType, for example to build a parser for the data payload.
 */
package com.iqiyi.danmaku.contract.network;

import com.iqiyi.danmaku.zloader.BaseResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseRequestCallback<T> implements IRequestCallback<BaseResponse<T>> {
    private static final String DEF_SUCCESS_CODE = "A00000";

    private Type mActualGenericType;
    /**
     * Subclasses may replace this before a response arrives, so that a different code counts as
     * success.
     */
    protected String mSuccessCode = DEF_SUCCESS_CODE;

    protected BaseRequestCallback() {
        mActualGenericType = getSuperclassTypeParameter(getClass());
    }

    /**
     * Reads only the direct superclass. For an anonymous new BaseRequestCallback<List<String>>()
     * {} it returns List<String>. A class extending a non-generic subclass sees a plain Class and
     * gets Object.class.
     */
    private Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            return Object.class;
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return parameterized.getActualTypeArguments()[0];
    }

    public Type getActualGenericType() {
        return mActualGenericType;
    }

    /**
     * The HTTP status code is ignored. A null response or a missing code calls onError with two
     * empty strings, a code equal to mSuccessCode passes the data on, and any other code passes
     * the server message to onError.
     */
    @Override
    public void onSuccess(int statusCode, BaseResponse<T> response) {
        if (null == response || response.getResponseCode() == null) {
            onError("", "");
        } else if (response.getResponseCode().equals(mSuccessCode)){
            onSuccess(response.getResponseCode(), response.getData());
        } else {
            onError(response.getResponseCode(), response.getMsg());
        }
    }

    protected abstract void onSuccess(String code, T data);
    protected abstract void onError(String code, String msg);
}
