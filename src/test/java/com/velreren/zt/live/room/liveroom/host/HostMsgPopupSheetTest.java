package com.velreren.zt.live.room.liveroom.host;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.google.gson.Gson;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.liveroom.mq.MessageQueue;
import com.velreren.zt.live.room.liveroom.mq.SimpleMessageBuilder;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's message over the full-screen player: the queue's host message waits in portrait (the
 * portrait popup's place), shows the host and the text once the player is not in portrait, and
 * leaves after its show duration.
 */
@RunWith(RobolectricTestRunner.class)
public class HostMsgPopupSheetTest {

    @Test
    public void theHostMessageWaitsInPortraitShowsInLandscapeAndLeaves() {
        if (!Fresco.hasBeenInitialized()) {
            SoLoader.setInTestMode();
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostMsgPopupSheet sheet = new HostMsgPopupSheet();
        View root = sheet.getView(activity);
        MessageQueue queue = new MessageQueue();
        queue.addReceiver(sheet);
        TextView name = root.findViewById(R.id.hmp_host_name);
        TextView text = root.findViewById(R.id.hmp_txt_container);
        // the sheet's popup: the frame around the popup layout that holds the name's row
        View popup = (View) name.getParent().getParent().getParent();
        HostMsgData.HostMsg msg = new Gson().fromJson("{\"msgId\":\"m1\",\"contentType\":1,\"content\":\"Hello\","
                + "\"nickName\":\"Host\",\"contentExt\":[{\"showDuration\":3}]}", HostMsgData.HostMsg.class);

        sheet.onScreenChanged(ScreenMode.PORTRAIT, 1080, 608);
        queue.addMessage(new SimpleMessageBuilder<HostMsgData.HostMsg>().data(msg).build(1));
        assertEquals(View.GONE, popup.getVisibility());

        sheet.onScreenChanged(ScreenMode.LANDSCAPE, 1920, 1080);
        queue.popNext();
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("Host", name.getText().toString());
        assertEquals("Hello", text.getText().toString());

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(View.GONE, popup.getVisibility());
    }
}
