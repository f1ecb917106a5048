package com.velreren.zt.live.room.liveroom.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.sdk.android.livechat.api.iQiyiChatRoomManager;
import com.velreren.zt.live.player.ui.playerbtns.ControlCallback;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.chat.ChatMessageListener2;
import com.velreren.zt.live.room.chat.ChatRoomConfig2;
import com.velreren.zt.live.room.chat.ChatRoomManager;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The order notice over the full-screen player: an order message of the chat room (types 1100,
 * 1101) slides its text in, and once the notice is released the room's messages reach it no more.
 */
@RunWith(RobolectricTestRunner.class)
public class IndentViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void leave() {
        ChatRoomManager.getInstance().stop(activity);
    }

    @Test
    public void anOrderMessageOfTheRoomShowsItsText() {
        ChatRoomManager manager = ChatRoomManager.getInstance();
        manager.setServiceListener((ChatMessageListener2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ChatMessageListener2.class}, (proxy, method, args) -> null));
        manager.start(activity, new ChatRoomConfig2());
        ControlCallback screen = (ControlCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ControlCallback.class}, (proxy, method, args) -> null);
        IndentView indent = new IndentView(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(indent);
        indent.init(activity, screen);
        TextView hint = indent.findViewById(R.id.tv_hint);
        assertEquals(View.INVISIBLE, indent.getVisibility());

        iQiyiChatRoomManager.deliver(activity, "[{\"id\":1,\"t\":1100,\"ct\":\"Ann just ordered\"}]", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ann just ordered", hint.getText().toString());
        assertEquals(View.VISIBLE, indent.getVisibility());

        // other messages and, after release, order messages leave the notice as it is
        iQiyiChatRoomManager.deliver(activity, "[{\"id\":2,\"t\":1003,\"ct\":\"hello\"}]", 2);
        indent.release();
        iQiyiChatRoomManager.deliver(activity, "[{\"id\":3,\"t\":1101,\"ct\":\"Bob just ordered\"}]", 3);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals("Ann just ordered", hint.getText().toString());
    }
}
