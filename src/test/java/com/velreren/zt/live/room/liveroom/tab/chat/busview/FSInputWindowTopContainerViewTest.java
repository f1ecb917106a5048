package com.velreren.zt.live.room.liveroom.tab.chat.busview;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.chat.ui.ChatMessageManager;
import com.velreren.zt.live.room.chat.MsgInfo;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The full-screen chat input: in landscape it holds the room's chat beside the video, filled with
 * the messages the chat already has; in portrait it is the input bar alone.
 */
@RunWith(RobolectricTestRunner.class)
public class FSInputWindowTopContainerViewTest {

    @Before
    public void setUp() {
        SoLoader.setInTestMode();
        Fresco.initialize(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @After
    public void releaseMessages() {
        ChatMessageManager.getInstance().release();
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheChatShowsTheMessagesItHas() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MsgInfo line = new MsgInfo();
        line.setType(51);
        line.setUserId(7L);
        line.setNickname("Ann");
        line.setContent("hi");
        ChatMessageManager.getInstance().showMessages(Arrays.asList(line));

        FSInputWindowTopContainerView input = new FSInputWindowTopContainerView(activity);
        activity.setContentView(input);
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, input.findViewById(R.id.layout_chat_input).getVisibility());
        RecyclerView list = input.findViewById(R.id.chat_rlv);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void inPortraitItIsTheInputBarAlone() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FSInputWindowTopContainerView input = new FSInputWindowTopContainerView(activity);

        assertEquals(View.GONE, input.findViewById(R.id.layout_chat_input).getVisibility());
        assertEquals(View.VISIBLE, input.findViewById(R.id.gamelive_chat_edit_text).getVisibility());
    }
}
