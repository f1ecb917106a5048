/*
 * Callback that tells the given handler, as message 1002, whether its result is a non-empty
 * ArrayList: arg1 is 1 for such a list and 0 for null, any other type or an empty list. The
 * message is posted on every call.
 */
package com.iqiyi.acg.videocomponent.download.module;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.velreren.video.module.icommunication.Callback;

class DownloadUIModulePlugin$2 extends Callback<Object> {
    final Handler val$mDownloadHandler;

    DownloadUIModulePlugin$2(Handler handler) {
        this.val$mDownloadHandler = handler;
    }

    @Override
    public void onSuccess(Object o) {
        Boolean hasData = o == null || !(o instanceof ArrayList) || ((ArrayList) o).size() == 0 ? Boolean.valueOf(false) : Boolean.valueOf(true);
        Message message = new Message();
        message.arg1 = hasData.booleanValue() ? 1 : 0;
        message.what = 1002;
        this.val$mDownloadHandler.sendMessage(message);
    }
}
