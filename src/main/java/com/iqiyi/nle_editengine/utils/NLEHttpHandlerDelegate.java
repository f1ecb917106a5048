/*
 * Wraps an HTTP result handler so that a native handle receives completion or error callbacks,
 * with all access guarded by one lock. SetHandler stores the handle and marks the delegate
 * loading. OnComplete and OnError forward to native code and record the final status, and
 * ResetHandler clears the handle and returns to idle. IsLoading lets callers poll the status from
 * any thread, since every read and write of the handle and status happens inside synchronized
 * (this).
 */
package com.iqiyi.nle_editengine.utils;

import android.util.Log;

public class NLEHttpHandlerDelegate implements NLEHttp.INLEHttpHandler {
    /**
     * Zero means there is no native receiver, and both callbacks check for it before calling into
     * native code.
     */
    private long native_handler;

    public enum NLEHttpHandlerStatus {
        NLE_HANDLER_IDLE,
        NLE_HANDLER_LOADING,
        NLE_HANDLER_COMPLETE,
        NLE_HANDLER_ERROR,
    };

    /**
     * Moves from IDLE to LOADING on SetHandler, then to COMPLETE or ERROR on a callback, and back
     * to IDLE on ResetHandler; a callback sets its status even if SetHandler was never called.
     */
    private NLEHttpHandlerStatus status;

    private native void native_OnComplete(long handle, byte[] content, int contentID);

    private native void native_OnError(long handle, int errCode);

    public NLEHttpHandlerDelegate() {
        this.native_handler = 0;
        this.status = NLEHttpHandlerStatus.NLE_HANDLER_IDLE;
    }

    public void SetHandler(long handler) {
        synchronized (this) {
            Log.d("NLEHttpHandlerDelegate", "NLEHttpHandlerDelegate, native handler =" + Long.toString(handler));
            this.native_handler = handler;
            this.status = NLEHttpHandlerStatus.NLE_HANDLER_LOADING;
        }
    }

    public boolean IsLoading() {
        boolean ret = false;
        Log.d("NLEHttpHandlerDelegate", "IsLoading");
        synchronized (this) {
            ret = (this.status == NLEHttpHandlerStatus.NLE_HANDLER_LOADING);
        }
        return ret;
    }

    public void ResetHandler() {
        synchronized (this) {
            Log.d("NLEHttpHandlerDelegate", "ResetHandler");
            this.native_handler = 0;
            this.status = NLEHttpHandlerStatus.NLE_HANDLER_IDLE;
        }
    }

    @Override
    public void OnComplete(byte[] bytes, int contentID) {
        //callback to native
        synchronized (this) {
            Log.d("NLEHttpHandlerDelegate", "OnComplete, code =" + Integer.toString(contentID));
            // Only a non-zero handle is forwarded, so after ResetHandler the result is dropped but
            // the status still changes. The native call runs while the lock is held, so
            // ResetHandler waits until it returns.
            if (this.native_handler != 0) {
                native_OnComplete(this.native_handler, bytes, contentID);
            }
            this.status = NLEHttpHandlerStatus.NLE_HANDLER_COMPLETE;
        }
    }

    @Override
    public void OnError(int errCode) {
        //callback to native
        synchronized (this) {
            Log.d("NLEHttpHandlerDelegate", "OnError, code =" + Integer.toString(errCode));
            if (this.native_handler != 0) {
                native_OnError(this.native_handler, errCode);
            }
            this.status = NLEHttpHandlerStatus.NLE_HANDLER_ERROR;
        }
    }
}
