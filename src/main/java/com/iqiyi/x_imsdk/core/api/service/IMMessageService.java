/*
 * Message service contract: it updates a stored message's send status by id and loads a page of
 * history messages asynchronously, reporting through a UI callback.
 */
package com.iqiyi.x_imsdk.core.api.service;

import android.content.Context;

import com.velreren.imsdk.api.callback.IMUICallbacks;
import com.velreren.imsdk.entity.BusinessMessage;

import java.util.List;

public interface IMMessageService<M extends BusinessMessage> {
    int updateSendStatus(String messageId, int sendStatus);

    void fetchHistoryMessages(Context context, long sessionId, int chatType, long beforeTimeStamp, int limitNum, IMUICallbacks.UIResponseCallback<List<M>> uiCallback);
}
