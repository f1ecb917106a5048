package com.fenrenor.XAPlugin.iqiyi.chat;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.iqiyi.sdk.android.livechat.api.iQiyiChatRoomManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's chat module joins the room it names (an id that is no number joins none) and hands
 * a request's answer to the page's callback as text.
 */
@RunWith(RobolectricTestRunner.class)
public class SsportRNChatRoomManagerTest {

    @Test
    public void connectJoinsTheNamedRoomAndAnswersReachThePage() {
        Context context = RuntimeEnvironment.getApplication();
        SsportRNChatRoomManager module = new SsportRNChatRoomManager(new ReactApplicationContext(context));

        module.connect("20481", false);
        module.connect("room", false);
        assertEquals(20481L, iQiyiChatRoomManager.getInstance().getRoomId());

        final List<Object> answers = new ArrayList<>();
        module.sendChatMsgWithoutAuthcookie("{\"msg\":\"hi\"}", new Callback() {
            @Override
            public void invoke(Object... args) {
                answers.add(args[0]);
            }
        });
        assertEquals(1, answers.size());
        assertEquals("{\"code\":-1,\"msg\":\"no chat server\"}", answers.get(0));
        module.disconnect();
    }
}
