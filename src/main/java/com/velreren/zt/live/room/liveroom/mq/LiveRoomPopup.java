package com.velreren.zt.live.room.liveroom.mq;

import androidx.annotation.NonNull;

/**
 * A view that shows the queue's messages of one type, one at a time. getMessage answers the
 * message shown, or before the first one a placeholder of the popup's type, by which the queue
 * hands it the messages of that type.
 */
public interface LiveRoomPopup {
    void setMessageQueue(MessageQueue queue);

    void show(Message message);

    /**
     * @param autoPopNext true when the queue is to move on to its next message once hidden
     */
    void hide(boolean autoPopNext);

    @NonNull
    Message getMessage();

    boolean isShowing();

    /**
     * True once the popup has let the queue move on while it still shows.
     */
    boolean isAutoHidden();

    /**
     * Whether the popup can show the message now (screen mode, ads).
     */
    boolean canShow(Message message);

    /**
     * Whether the message may cut the shown one short.
     */
    boolean canInterrupt(Message message);
}
