package com.velreren.imsdk.api.callback;

import android.content.Context;

import com.iqiyi.hcim.entity.BaseNotice;

import java.util.List;

/** What the IM tells the app's screens. */
public interface IMUICallbacks {

    /** The answer of one request: its result, or why it failed. */
    interface UIResponseCallback<T> {
        void uiCallback(Context context, T result);

        void uiCallbackError(Context context, String errMsg);
    }

    /** The sessions whose latest message, unread count, name or icon changed. */
    interface UISessionCallback<S> {
        void onSessionUpdate(List<S> sessions);
    }

    /** A notice of the client's business. */
    interface NoticeCallback {
        void onNoticeReceive(BaseNotice notice);
    }
}
