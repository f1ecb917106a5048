package com.velreren.imsdk.api.callback;

import java.util.List;

/** Told the messages that arrived (stored and shown) and each sent message's outcome. */
public interface IMUIMessageCallback<M> {
    void onMessageReceive(List<M> messages);

    void onMessageSent(M message);
}
