/*
 * Declares message operations for a BusinessMessage subtype: local database queries and status
 * updates, plus sending, resending and paged history fetching answered through a UI callback.
 */
package com.velreren.imsdk.api.service;

import android.content.Context;

import com.velreren.imsdk.api.callback.IMUICallbacks;
import com.velreren.imsdk.entity.BusinessMessage;

import java.util.List;

public interface IMMessageService<M extends BusinessMessage> {
    List<M> getDbMessagesBeforeTime(long sessionId, int chatType, long minStoreId, int size);

    M getMessage(long sessionId, String messageId);

    M getMessageWithMinStoreId(long sessionId, int chatType);

    /**
     * The implementation passes at on as the maximum number of unread messages to look up.
     */
    List<M> getUnreadMessageList(long sessionId, int chatType, int at);

    void updateReadStatus(String messageId, boolean readStatus);

    int updateSendStatus(String messageId, int statusFailed);

    void sendMessage(M message);

    void deleteMessages(long sessionId, int chatType);

    void fetchHistoryMessages(Context context, long dialogId, int chatType, long minStoreId, int size, IMUICallbacks.UIResponseCallback<List<M>> callback);

    void resendMessage(M message);
}
