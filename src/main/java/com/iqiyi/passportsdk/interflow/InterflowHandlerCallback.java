/*
 * Adapts an HTTP ICallback to the interflow handler. Either outcome is forwarded to
 * notifyCallResult with the stored agent type and the caller's callback, passing false for failure
 * and true for success. The error object and the Void payload are ignored.
 */
package com.iqiyi.passportsdk.interflow;


import com.iqiyi.passportsdk.interflow.core.InterflowHandler;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.callback.SimpleResultCallback;

class InterflowHandlerCallback implements ICallback<Void> {
    final InterflowHandler handler;

    final String callAppAgentType;

    final SimpleResultCallback callback;

    InterflowHandlerCallback(InterflowHandler interflowHandler, String agentType, SimpleResultCallback simpleResultCallback)
    {
        handler = interflowHandler;
        callAppAgentType = agentType;
        callback = simpleResultCallback;
    }

    @Override
    public void onFailed(Object error)
    {
        handler.notifyCallResult(callAppAgentType, false, callback);
    }

    @Override
    public void onSuccess(Void void1)
    {
        handler.notifyCallResult(callAppAgentType, true, callback);
    }
}
