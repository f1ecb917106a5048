package org.velreren.basecard.common.http;

import android.content.Context;
import android.os.Bundle;

import org.velreren.net.convert.IResponseConvert;

/**
 * The network client the cards send their requests through. The host sets its implementation
 * on CardHttpRequest; cacheMode, flag and method are the host's integer codes.
 */
public interface IHttpClient {

    <T> void sendRequest(Context context, String url, Class<T> genericType, IQueryCallBack<T> callBack, int flag);

    <T> void sendRequest(Context context, String url, Class<T> genericType, IQueryCallBack<T> callBack, IResponseConvert<T> convert);

    <T> void sendRequest(Context context, String url, int cacheMode, Class<T> genericType, IQueryCallBack<T> callBack, int flag);

    <T> void sendRequest(Context context, String url, int cacheMode, Class<T> genericType, IQueryCallBack<T> callBack, IResponseConvert<T> convert, int flag);

    <T> void sendRequest(Context context, String url, int cacheMode, Class<T> genericType, boolean callBackOnWorkThread, IQueryCallBack<T> callBack, IResponseConvert<T> convert, int flag);

    <T> void sendRequest(String url, int cacheMode, Class<T> genericType, IQueryCallBack<T> callBack);

    <T> void sendRequest(String url, int cacheMode, Class<T> genericType, IQueryCallBack<T> callBack, int flag);

    <T> void sendRequest(String url, Class<T> genericType, IQueryCallBack<T> callBack, int flag);

    <T> void sendRequest(Context context, int method, int cacheMode, long cacheTime, String url, Bundle bundle, Class<T> genericType,
                         boolean callBackOnWorkThread, IQueryCallBack<T> callBack, IResponseConvert<T> convert, int flag);

    String appendCommonParams(Context context, String url, int flag);
}
