/*
 * Keeps one process-wide list of ActionCallback observers and passes each message id to them in
 * the order they were added.
 */
package com.iqiyi.webcontainer.utils;

import com.iqiyi.webview.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理用户点击了网页上选择不喜欢原因并提交的反馈点击
 */
public class FeedBackClickNotifier {
    private static final FeedBackClickNotifier INSTANCE = new FeedBackClickNotifier();


    private List<ActionCallback> observers;

    private FeedBackClickNotifier() {
        observers = new ArrayList<>();
    }

    public static FeedBackClickNotifier getInstance() {
        return INSTANCE;
    }

    /**
     * 通知所有已添加的回调
     *
     * @param messageId 消息id值
     */
    public void notifyObservers(int messageId) {

        try {
            // An exception from any observer is caught outside the loop, so the observers after it
            // are not called for that message.
            for (ActionCallback observer : observers) {
                observer.onResult(messageId);
            }
        } catch (Exception e) {
            Logger.error("FeedBackWebClickBtnCallbackHelpler", "nodifyObservers ", e);
        }
    }

    /**
     * 添加一些回调
     *
     * @param observer ActionCallback
     */
    public void addObserver(ActionCallback observer) {
        if (observer == null) {
            return;
        }
        // Duplicates are kept, and each is called once per registration.
        observers.add(observer);
    }
}
