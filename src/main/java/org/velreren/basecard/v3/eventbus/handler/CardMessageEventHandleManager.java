package org.velreren.basecard.v3.eventbus.handler;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The handlers of the cards' row messages, by msg_type. A type with no handler gets null, and the
 * card then runs only its rows' before and after hooks.
 */
public class CardMessageEventHandleManager {

    private static final CardMessageEventHandleManager sInstance = new CardMessageEventHandleManager();

    private final ConcurrentHashMap<String, ICardMessageEventHandler> mHandlers = new ConcurrentHashMap<>();

    private CardMessageEventHandleManager() {
    }

    public static CardMessageEventHandleManager getInstance() {
        return sInstance;
    }

    public void registerHandler(String msgType, ICardMessageEventHandler handler) {
        if (msgType != null && handler != null) {
            mHandlers.put(msgType, handler);
        }
    }

    public ICardMessageEventHandler getHandler(String msgType) {
        return msgType == null ? null : mHandlers.get(msgType);
    }
}
