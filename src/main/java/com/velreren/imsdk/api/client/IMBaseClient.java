package com.velreren.imsdk.api.client;

import com.velreren.imsdk.api.callback.IMUICallbacks;
import com.velreren.imsdk.api.callback.IMUIMessageCallback;
import com.velreren.imsdk.api.service.AccountService;
import com.velreren.imsdk.api.service.AccountServiceImpl;
import com.velreren.imsdk.api.service.IMMessageService;
import com.velreren.imsdk.api.service.IMMessageServiceImpl;
import com.velreren.imsdk.api.service.IMSessionService;
import com.velreren.imsdk.api.service.IMSessionServiceImpl;
import com.velreren.imsdk.db.dao.DaoHolder;
import com.velreren.imsdk.entity.BusinessMessage;
import com.velreren.imsdk.entity.BusinessSession;
import com.velreren.imsdk.helper.BaseClientHelper;

/**
 * One business's IM client: its helper (receive, store, send), the services the screens use
 * (messages, sessions, accounts) over the helper's DAOs, and the callbacks the app registers.
 */
public class IMBaseClient<S extends BusinessSession, M extends BusinessMessage> {
    private final String business;
    private final BaseClientHelper<S, M> clientHelper;
    private final IMMessageService<M> messageService;
    private final IMSessionService<S> sessionService;
    private final AccountService rosterService;
    private volatile IMUIMessageCallback<M> messageCallback;
    private volatile IMUICallbacks.UISessionCallback<S> uiSessionCallback;
    private volatile IMUICallbacks.NoticeCallback noticeCallback;

    public IMBaseClient(String business, BaseClientHelper<S, M> clientHelper) {
        this.business = business;
        this.clientHelper = clientHelper;
        clientHelper.setBusinessType(business);
        this.messageService = new IMMessageServiceImpl<M>().setMessageDao(clientHelper.getMessageDao())
                .setClientHelper(clientHelper);
        this.sessionService = new IMSessionServiceImpl<S>().setSessionDao(clientHelper.getSessionDao());
        this.rosterService = new AccountServiceImpl().setRosterDao(DaoHolder.rosterDao);
    }

    public String getBusiness() {
        return business;
    }

    public BaseClientHelper<S, M> getClientHelper() {
        return clientHelper;
    }

    public IMMessageService<M> getMessageService() {
        return messageService;
    }

    public IMSessionService<S> getSessionService() {
        return sessionService;
    }

    public AccountService getRosterService() {
        return rosterService;
    }

    public IMUIMessageCallback<M> getMessageCallback() {
        return messageCallback;
    }

    public void setMessageCallback(IMUIMessageCallback<M> messageCallback) {
        this.messageCallback = messageCallback;
    }

    public IMUICallbacks.UISessionCallback<S> getUISessionCallback() {
        return uiSessionCallback;
    }

    public void setUISessionCallback(IMUICallbacks.UISessionCallback<S> uiSessionCallback) {
        this.uiSessionCallback = uiSessionCallback;
    }

    public IMUICallbacks.NoticeCallback getNoticeCallback() {
        return noticeCallback;
    }

    public void setNoticeCallback(IMUICallbacks.NoticeCallback noticeCallback) {
        this.noticeCallback = noticeCallback;
    }
}
