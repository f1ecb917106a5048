package com.velreren.zt.live.room.liveroom.tab.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The anchor's message list: once replies are on, the history row heads the list and a new
 * message comes right after it.
 */
@RunWith(RobolectricTestRunner.class)
public class HostMsgAdapterTest {

    @After
    public void tearDown() {
        LiveRoomDataManager.getInstance().release();
    }

    @Test
    public void aNewMessageAfterRepliesAreOnPutsTheHistoryRowFirst() {
        Gson gson = new Gson();
        LiveRoomDataManager data = LiveRoomDataManager.getInstance();
        data.release();
        data.setLiveId(7);
        data.updateLiveRoom(7, gson.fromJson("{\"switcher\":{\"hostCommentSwitcher\":0}}", LiveRoomInfo.class));
        HostMsgAdapter adapter = new HostMsgAdapter(new RecyclerView(RuntimeEnvironment.getApplication()), 0);
        HostMsgData.HostMsg oldMsg = gson.fromJson("{\"msgId\":\"m1\"}", HostMsgData.HostMsg.class);
        adapter.setData(Arrays.asList(oldMsg));

        data.updateLiveRoom(7, gson.fromJson("{\"switcher\":{\"hostCommentSwitcher\":1}}", LiveRoomInfo.class));
        HostMsgData.HostMsg newMsg = gson.fromJson("{\"msgId\":\"m2\"}", HostMsgData.HostMsg.class);
        assertEquals(1, adapter.appendMsg(newMsg));

        // row 0 is the history row, then the new message, then the earlier one
        assertNotEquals(adapter.getItemViewType(1), adapter.getItemViewType(0));
        assertEquals(2, adapter.getMsgPos(oldMsg));
    }
}
