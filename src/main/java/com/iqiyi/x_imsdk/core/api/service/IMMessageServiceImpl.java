/*
 * Implements the message service by passing each call to one of two collaborators set through
 * chained setters. Status updates go to the MessageDao, and history fetches go to the
 * BaseClientHelper. setClientHelper must be called before fetchHistoryMessages.
 */
package com.iqiyi.x_imsdk.core.api.service;

import android.content.Context;

import com.velreren.imsdk.api.callback.IMUICallbacks;
import com.iqiyi.x_imsdk.core.db.dao.MessageDao;
import com.velreren.imsdk.entity.BusinessMessage;
import com.iqiyi.x_imsdk.core.helper.BaseClientHelper;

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
    public int updateSendStatus(String messageId, int sendStatus) {
        if(mMessageDao!=null) {
            return mMessageDao.updateSendStatus(messageId, sendStatus);
        }
        return 0;
    }

    @Override
    public void fetchHistoryMessages(Context context, long sessionId, int chatType, long beforeTimeStamp, int limitNum, IMUICallbacks.UIResponseCallback<List<M>> uiCallback) {
        mClientHelper.fetchHistoryMessages(context, sessionId, chatType, beforeTimeStamp, limitNum, uiCallback);
    }

}
