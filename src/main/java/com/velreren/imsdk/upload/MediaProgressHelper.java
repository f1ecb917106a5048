/*
 * A lazily created singleton looks up the Handler registered for a message id in a map and
 * forwards an upload progress value to it. Ids with no entry are dropped silently.
 */
package com.velreren.imsdk.upload;

import android.os.Handler;
import android.os.Message;

import com.iqiyi.x_imsdk.core.utils.IMLog;

import java.util.HashMap;
import java.util.Map;

public class MediaProgressHelper {

    public class ProgressTarget {
        public Handler handler;
    }

    private Map<String, ProgressTarget> sessions = new HashMap<>();

    private static MediaProgressHelper instance;

    private MediaProgressHelper() {
    }

    public static MediaProgressHelper getInstance() {
        if (instance == null) {
            instance = new MediaProgressHelper();
        }
        return instance;
    }

    public void sendProgress(String msgId, int progress) {
        IMLog.log("IMUploadMediaProgressHelper", "setMsgProgress: ", msgId);
        ProgressTarget target = sessions.get(msgId);
        if (target != null) {
            // Progress goes out as what=1 with the value in arg1, so the receiving Handler
            // processes it on its own looper.
            Message message = new Message();
            message.what = 1;
            message.arg1 = progress;
            target.handler.sendMessage(message);
        }
    }
}
