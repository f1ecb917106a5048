/*
 * Handler that carries a result, a what code and an integer key from postResult to handleMessage
 * on its looper, which hands code 1 results to postSuccess.
 */
package com.iqiyi.video.download.filedownload.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class DownloadJobHandler extends Handler implements IDownloadJobHandler {

    public DownloadJobHandler(boolean isOnMainThread) {
        // Uses the main looper when asked to, or when the calling thread has no looper of its own.
        super(isOnMainThread || Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
    }

    public void postResult(int what, Object result, int key) {
        Message message = new Message();
        message.obj = result;
        message.what = what;
        message.arg1 = key;
        sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        // what == 1: success result
        if (msg != null && msg.what == 1) {
            postSuccess(msg.obj, msg.arg1);
        }
    }

    public void postSuccess(Object result, int key) {
        throw new NullPointerException("not implement");
    }
}
