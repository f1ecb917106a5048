/*
 * Singleton IPCCallback binder on the calling side. Each result that arrives is unpacked into its
 * callback id, value and name, and passed to CableInvokeHandler.dispatchCallback.
 */
package com.iqiyi.cable;

import android.os.RemoteException;

class CallbackReceiver extends IPCCallback.Stub {

    static CallbackReceiver getInstance() {
        return CallbackInstanceHolder.INSTANCE;
    }

    @Override
    public void onResult(IPCCallbackResult result) throws RemoteException {
        CableInvokeHandler.dispatchCallback(result.getCallbackId(), result.getValue(), result.getCallbackName());
    }

    private CallbackReceiver() {
    }

    private static class CallbackInstanceHolder {
        private static CallbackReceiver INSTANCE = new CallbackReceiver();
    }
}
