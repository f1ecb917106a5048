package com.velreren.zt.live.room.chat.ui.chatlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.google.gson.Gson;

import com.velreren.zt.live.room.chat.ChatMessageListener2;
import com.velreren.zt.live.room.chat.ChatRoomConfig;
import com.velreren.zt.live.room.chat.ChatRoomManager;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.R;
import com.velreren.zt.live.room.chat.ui.ChatMessageManager;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.MsgChatTextView;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.MsgCustomView;

import io.reactivex.Observable;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The room's chat list: the welcome line and the messages handed to the chat's message keeper show,
 * each in the view of its type; a deletion from the chat takes the deleted user's lines out; a tap
 * on a user's line opens his card.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListViewTest {

    @After
    public void releaseMessages() {
        ChatMessageManager.getInstance().release();
        ChatRoomManager.getInstance().setServiceListener(null);
        ChatRoomManager.getInstance().setEventListener(null);
    }

    @Test
    public void handedMessagesShowAndADeletionTakesThemOut() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatListView list = new ChatListView(activity);
        list.setWelMsg("Welcome to the room");
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();
        RecyclerView rv = list.findViewById(R.id.chat_rlv);

        ChatMessageManager.getInstance().showMessages(Arrays.asList(chat(7L, "Ann", "hi"), chat(8L, "Bo", "yo")));
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(MsgCustomView.class, rv.findViewHolderForAdapterPosition(0).itemView.getClass());
        assertEquals("Welcome to the room", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        assertTrue(rv.findViewHolderForAdapterPosition(1).itemView instanceof MsgChatTextView);
        assertEquals("Ann: hi", ((TextView) rv.findViewHolderForAdapterPosition(1).itemView).getText().toString());

        MsgInfo deletion = new Gson().fromJson("{\"t\":1005,\"st\":2}", MsgInfo.class);
        deletion.setExtraInfo(new Gson().fromJson("{\"deleteMsgUid\":7}", ExtraInfo.class));
        ChatMessageManager.getInstance().showMessages(Arrays.asList(deletion));
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(2, ChatMessageManager.getInstance().getCachedMessages().size());

        // With the chat's moderation on, a tap on a user's line opens his card with the line.
        SoLoader.setInTestMode();
        Fresco.initialize(activity);
        ChatRoomManager.getInstance().setEventListener(new ChatRoomConfig.Builder().setChatId(5L).setLiveStudioId(9L).build());
        ChatRoomManager.getInstance().setServiceListener((ChatMessageListener2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ChatMessageListener2.class}, (proxy, method, args) -> method.getName().equals("isEnabled") ? true
                        : method.getName().equals("getRoomAuthority") ? Observable.never() : null));
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment card = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("user_info");
        assertEquals("Bo", ((TextView) card.getDialog().findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("yo", ((TextView) card.getDialog().findViewById(R.id.tv_message)).getText().toString());
    }

    private static MsgInfo chat(long userId, String nickname, String content) {
        MsgInfo info = new MsgInfo();
        info.setType(51);
        info.setUserId(userId);
        info.setNickname(nickname);
        info.setContent(content);
        return info;
    }
}
