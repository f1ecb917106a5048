package com.velreren.zt.live.room.liveroom.mq;

import static org.junit.Assert.assertEquals;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The room's popup queue: the host's messages go before the others, a newer fans level replaces
 * the waiting one, and a message no popup takes is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageQueueTest {

    /** A popup of one message type that records what it shows and stays until done() is called. */
    private static class Popup implements LiveRoomPopup {
        final int type;
        final List<Object> shown = new ArrayList<>();
        MessageQueue queue;
        Message message;
        boolean showing;

        Popup(int type) {
            this.type = type;
        }

        void done() {
            hide(true);
        }

        @Override
        public void setMessageQueue(MessageQueue queue) {
            this.queue = queue;
        }

        @Override
        public void show(Message message) {
            this.message = message;
            showing = true;
            shown.add(message.getData());
        }

        @Override
        public void hide(boolean autoPopNext) {
            showing = false;
            if (autoPopNext) {
                queue.popNext();
            }
        }

        @NonNull
        @Override
        public Message getMessage() {
            return message == null ? new SimpleMessageBuilder<>().build(type) : message;
        }

        @Override
        public boolean isShowing() {
            return showing;
        }

        @Override
        public boolean isAutoHidden() {
            return false;
        }

        @Override
        public boolean canShow(Message message) {
            return true;
        }

        @Override
        public boolean canInterrupt(Message message) {
            return false;
        }
    }

    private static MsgInfo fansLevel(int level) {
        MsgInfo msg = new MsgInfo();
        msg.setType(52);
        msg.setExtraInfo(new Gson().fromJson("{\"msgType\":200010,\"fansLevel\":" + level + "}", ExtraInfo.class));
        return msg;
    }

    private static HostMsgData.HostMsg hostMsg(String id) {
        HostMsgData.HostMsg msg = new HostMsgData.HostMsg();
        msg.setMsgId(id);
        return msg;
    }

    @Test
    public void hostMessagesGoFirstAndANewerFansLevelReplacesTheWaitingOne() {
        MessageQueue queue = new MessageQueue();
        Popup host = new Popup(1);
        Popup level = new Popup(3);
        queue.addReceiver(host);
        queue.addReceiver(level);
        SimpleMessageProvider provider = new SimpleMessageProvider(RuntimeEnvironment.getApplication(), queue);

        HostMsgData.HostMsg first = hostMsg("a");
        provider.onHostMsgAdded(first);
        provider.onMessage(fansLevel(3));
        provider.onMessage(fansLevel(4));
        HostMsgData.HostMsg second = hostMsg("b");
        provider.onHostMsgAdded(second);
        assertEquals(1, host.shown.size());

        host.done();
        host.done();
        assertEquals(2, host.shown.size());
        assertEquals(second, host.shown.get(1));
        assertEquals(4, level.shown.get(0));
        assertEquals(1, level.shown.size());
    }

    @Test
    public void aWithdrawnHostMessageIsDroppedAndAMessageNoPopupTakesIsDropped() {
        MessageQueue queue = new MessageQueue();
        Popup host = new Popup(1);
        queue.addReceiver(host);
        SimpleMessageProvider provider = new SimpleMessageProvider(RuntimeEnvironment.getApplication(), queue);

        provider.onHostMsgAdded(hostMsg("a"));
        provider.onHostMsgAdded(hostMsg("b"));
        provider.onMessage(fansLevel(2));
        provider.onHostMsgRemoved("b");
        host.done();
        provider.onHostMsgAdded(hostMsg("c"));

        assertEquals(2, host.shown.size());
        assertEquals("c", ((HostMsgData.HostMsg) host.shown.get(1)).getMsgId());
    }
}
