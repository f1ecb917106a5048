/*
 * Sends a wrapped HTTP request through the shared NetworkRequestManager with the application
 * context, building a ResponseAdapter from the callback's actual generic type and passing any tags
 * through unchanged.
 */
package com.iqiyi.danmaku.contract.presenter.request;

import com.iqiyi.danmaku.contract.network.BaseRequestCallback;
import com.iqiyi.danmaku.contract.network.HttpRequestWrapper;
import com.iqiyi.danmaku.contract.network.NetworkRequestManager;
import com.iqiyi.danmaku.contract.network.ResponseAdapter;

import org.velreren.context.QyContext;

public class RequestHelper {
    public static void send(HttpRequestWrapper httpRequestWrapper, BaseRequestCallback requestCallback, Object... tag){
        // The callback must not be null, because its generic type is read before the request is
        // handed over.
        NetworkRequestManager.getInstance().sendRequestWithAdapter(QyContext.getAppContext(), httpRequestWrapper,
                requestCallback, new ResponseAdapter(requestCallback.getActualGenericType()), tag);
    }
}
