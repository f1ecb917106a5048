package com.velreren.zt.live.room.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.iqiyi.sdk.android.livechat.api.iQiyiChatRoomManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat room's message handling as the connection hands batches over: a repeated message id is
 * dropped, ordinary messages reach the typed listeners and then the batch callbacks at once, and
 * the special ones (chat, gifts) come out of the pool on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<MsgInfo> typed = new ArrayList<>();
    private final List<List<MsgInfo>> batches = new ArrayList<>();
    private final ChatMessageListener typedListener = typed::add;
    private final ChatMessageCallback callback = batches::add;

    @After
    public void leave() {
        ChatRoomManager.getInstance().removeTypedListener(1003, typedListener);
        ChatRoomManager.getInstance().removeMsgCallback(callback);
        ChatRoomManager.getInstance().stop(context);
    }

    @Test
    public void aBatchIsFilteredDispatchedAndPooled() throws Exception {
        ChatRoomManager manager = ChatRoomManager.getInstance();
        manager.setServiceListener((ChatMessageListener2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ChatMessageListener2.class}, (proxy, method, args) -> null));
        manager.start(context, new ChatRoomConfig2());
        manager.addTypedListener(1003, typedListener);
        manager.addMsgCallback(callback);

        iQiyiChatRoomManager.deliver(context,
                "[{\"id\":1,\"t\":1003},{\"id\":1,\"t\":1003},{\"id\":2,\"t\":51},{\"id\":3,\"t\":1008}]", 9);
        assertEquals(1, typed.size());
        assertEquals(1, batches.size());
        assertEquals(2, batches.get(0).size());
        assertEquals(1, batches.get(0).get(0).getMsgId());
        assertEquals(3, batches.get(0).get(1).getMsgId());

        // The chat message (type 51) waits in the pool for its tick.
        long until = System.currentTimeMillis() + 3000;
        while (!pooledArrived() && System.currentTimeMillis() < until) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(pooledArrived());

        // Once stopped, the connection's batches reach no one.
        manager.stop(context);
        int before = batches.size();
        iQiyiChatRoomManager.deliver(context, "[{\"id\":4,\"t\":1003}]", 10);
        assertEquals(before, batches.size());
    }

    @Test
    public void aToggleableCallbackIsOnOnlyWhileAdded() {
        final boolean[] enabled = new boolean[1];
        class Toggle implements ChatMessageCallback, ToggleableListener {
            @Override
            public void onMessages(List<MsgInfo> msgList) {
            }

            @Override
            public void setEnabled(boolean on) {
                enabled[0] = on;
            }
        }
        Toggle toggle = new Toggle();
        ChatRoomManager.getInstance().addMsgCallback(toggle);
        assertTrue(enabled[0]);
        ChatRoomManager.getInstance().removeMsgCallback(toggle);
        assertFalse(enabled[0]);
    }

    private boolean pooledArrived() {
        for (List<MsgInfo> batch : batches) {
            for (MsgInfo info : batch) {
                if (info.getMsgId() == 2) {
                    return true;
                }
            }
        }
        return false;
    }
}
