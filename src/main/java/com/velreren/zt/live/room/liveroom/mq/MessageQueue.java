package com.velreren.zt.live.room.liveroom.mq;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The room's popup queue: messages wait in order of priority (higher first, equal ones in order of
 * arrival) and are shown one at a time by the receiver of their type that can show them. A message
 * whose type no receiver takes is dropped; one whose receivers cannot show it now waits.
 */
public class MessageQueue implements MessageListener {
    private final List<Message> messages = new ArrayList<>();
    private final List<LiveRoomPopup> receivers = new ArrayList<>();
    private LiveRoomPopup current;

    public void addReceiver(LiveRoomPopup receiver) {
        if (receiver == null || receivers.contains(receiver)) {
            return;
        }
        receiver.setMessageQueue(this);
        receivers.add(receiver);
    }

    @Override
    public void addMessage(Message message) {
        if (message == null) {
            return;
        }
        int index = 0;
        while (index < messages.size() && messages.get(index).getPriority() >= message.getPriority()) {
            index++;
        }
        messages.add(index, message);
        if (isBusy()) {
            if (!current.canInterrupt(message)) {
                return;
            }
            LiveRoomPopup shown = current;
            current = null;
            shown.hide(false);
        }
        showNext();
    }

    /**
     * The shown popup is done (or lets the queue move on while it still shows).
     */
    public void popNext() {
        current = null;
        showNext();
    }

    @Override
    public void removeMessage(Message message) {
        if (message == null || message.getDataId() == null) {
            return;
        }
        Iterator<Message> it = messages.iterator();
        while (it.hasNext()) {
            if (isSame(it.next(), message)) {
                it.remove();
            }
        }
        if (current != null && current.isShowing() && isSame(current.getMessage(), message)) {
            current.hide(true);
        }
    }

    @Override
    public void removeMessagesOfType(int type) {
        Iterator<Message> it = messages.iterator();
        while (it.hasNext()) {
            if (it.next().getType() == type) {
                it.remove();
            }
        }
    }

    public void clear() {
        messages.clear();
    }

    public void release() {
        messages.clear();
        if (current != null && current.isShowing()) {
            current.hide(false);
        }
        current = null;
        receivers.clear();
    }

    private boolean isBusy() {
        return current != null && current.isShowing() && !current.isAutoHidden();
    }

    private void showNext() {
        if (isBusy()) {
            return;
        }
        Iterator<Message> it = messages.iterator();
        while (it.hasNext()) {
            Message message = it.next();
            boolean typeTaken = false;
            for (LiveRoomPopup receiver : receivers) {
                if (receiver.getMessage().getType() != message.getType()) {
                    continue;
                }
                typeTaken = true;
                if (receiver.canShow(message)) {
                    it.remove();
                    current = receiver;
                    receiver.show(message);
                    return;
                }
            }
            if (!typeTaken) {
                it.remove();
            }
        }
    }

    private static boolean isSame(Message a, Message b) {
        return a.getType() == b.getType() && b.getDataId().equals(a.getDataId());
    }
}
