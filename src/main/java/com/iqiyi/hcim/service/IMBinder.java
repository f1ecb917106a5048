package com.iqiyi.hcim.service;

import android.os.Binder;

import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseError;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.service.conn.ImConnectionCallback;

import java.util.List;

/**
 * The IM service's binder: the app's message service registers its callbacks here (messages,
 * notices, errors; commands; the session's state; the service's start).
 */
public class IMBinder extends Binder {

    /** Told what arrives on the connection and what becomes of the messages sent. */
    public interface ImCallback {
        void onErrorReceive(BaseError error);

        boolean onMessageReceive(BaseMessage message);

        void onMessageAckReceive(String ackId);

        void onMessageSent(BaseMessage message);

        boolean onNoticeReceive(BaseNotice notice);

        boolean isMessageSent(String messageId);

        void onUserConflict();

        List<BaseMessage> getSortedSendingMessages();
    }

    /** Told the commands (revokes ...) that arrive. */
    public interface ImNewFeatureCallback {
        boolean onCommandReceive(BaseCommand command);
    }

    /** Told once the service has started. */
    public interface ImServiceCallback {
        void onInitComplete();
    }

    private volatile ImCallback imCallback;
    private volatile ImNewFeatureCallback imNewFeatureCallback;
    private volatile ImServiceCallback imServiceCallback;
    private volatile ImConnectionCallback imConnectionCallback;
    private volatile boolean initComplete;

    public void setImCallback(ImCallback callback) {
        imCallback = callback;
    }

    public ImCallback getImCallback() {
        return imCallback;
    }

    public void setImNewFeatureCallback(ImNewFeatureCallback callback) {
        imNewFeatureCallback = callback;
    }

    public ImNewFeatureCallback getImNewFeatureCallback() {
        return imNewFeatureCallback;
    }

    /** Registered after the service has started, the callback is told at once. */
    public void setImServiceCallback(ImServiceCallback callback) {
        imServiceCallback = callback;
        if (initComplete && callback != null) {
            callback.onInitComplete();
        }
    }

    /** The connection callback also joins the session binder, which tells the session's state. */
    public void setImConnectionCallback(ImConnectionCallback callback) {
        if (imConnectionCallback != null) {
            SessionBinder.INSTANCE.removeCallback(imConnectionCallback);
        }
        imConnectionCallback = callback;
        if (callback != null) {
            SessionBinder.INSTANCE.addCallback(callback);
        }
    }

    void notifyInitComplete() {
        initComplete = true;
        ImServiceCallback callback = imServiceCallback;
        if (callback != null) {
            callback.onInitComplete();
        }
    }
}
