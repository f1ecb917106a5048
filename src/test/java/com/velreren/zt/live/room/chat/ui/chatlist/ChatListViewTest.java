package com.velreren.zt.live.room.chat.ui.chatlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.R;
import com.velreren.zt.live.room.chat.ui.ChatMessageManager;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.MsgChatTextView;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.MsgCustomView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The room's chat list: the welcome line and the messages handed to the chat's message keeper show,
 * each in the view of its type; a deletion from the chat takes the deleted user's lines out.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListViewTest {

    @After
    public void releaseMessages() {
        ChatMessageManager.getInstance().release();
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
