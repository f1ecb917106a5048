/*
 * Implements IMMessageService by forwarding database work to a MessageDao and network work (send,
 * resend, history fetch) to a BaseClientHelper, both injected through chained setters. Some DAO
 * calls check for a missing dao and fall back to null, zero or nothing. getDbMessagesBeforeTime,
 * getMessageWithMinStoreId and getUnreadMessageList call the dao directly, so setMessageDao must
 * run before them. The network methods likewise need setClientHelper first.
 */
package com.velreren.imsdk.api.service;

import android.content.Context;

import com.velreren.imsdk.api.callback.IMUICallbacks;
import com.velreren.imsdk.db.dao.MessageDao;
import com.velreren.imsdk.entity.BusinessMessage;
import com.velreren.imsdk.helper.BaseClientHelper;

import java.util.List;

public class IMMessageServiceImpl<M extends BusinessMessage> implements IMMessageService<M> {

    private MessageDao<M> mMessageDao;
    private BaseClientHelper mClientHelper;

    public IMMessageServiceImpl<M> setMessageDao(MessageDao<M> messageDao) {
        mMessageDao = messageDao;
        return this;
    }

    public IMMessageServiceImpl<M> setClientHelper(BaseClientHelper clientHelper) {
        mClientHelper = clientHelper;
        return this;
    }

    @Override
    public List<M> getDbMessagesBeforeTime(long sessionId, int chatType, long minStoreId, int size) {
        // minStoreId is handed to the DAO as a date bound: only messages dated before it are
        // returned, and zero or less means the current standard time.
        return mMessageDao.getMessageListBeforeTime(sessionId, chatType, minStoreId, size);
    }

    @Override
    public M getMessage(long sessionId, String messageId) {
        return mMessageDao != null ? mMessageDao.getMessage(sessionId, messageId) : null;
    }

    @Override
    public M getMessageWithMinStoreId(long sessionId, int chatType) {
        return mMessageDao.getMessageWithMinStoreId(sessionId, chatType);
    }

    @Override
    public List<M> getUnreadMessageList(long sessionId, int chatType, int at) {
        return mMessageDao.getUnreadMessageList(sessionId, chatType, at);
    }

    @Override
    public void updateReadStatus(String messageId, boolean readStatus) {
        if (mMessageDao != null) {
            mMessageDao.updateReadStatus(messageId, readStatus);
        }
    }

    @Override
    public int updateSendStatus(String messageId, int sendStatus) {
        // Returns 0 when no dao is set, otherwise the DAO's result; only messages sent by this
        // user are matched.
        return mMessageDao != null ? mMessageDao.updateSendStatus(messageId, sendStatus) : 0;
    }

    @Override
    public void sendMessage(M message) {
        mClientHelper.sendMessage(message);
    }

    @Override
    public void deleteMessages(long sessionId, int chatType) {
        if (mMessageDao != null) {
            mMessageDao.deleteBySpecial(sessionId, chatType);
        }
    }

    @Override
    public void fetchHistoryMessages(Context context, long dialogId, int chatType, long beforeTime, int size, IMUICallbacks.UIResponseCallback<List<M>> callback) {
        mClientHelper.fetchHistoryMessages(context, dialogId, chatType, beforeTime, size, callback);
    }

    @Override
    public void resendMessage(M message) {
        mClientHelper.resendMessage(message);
    }
}
