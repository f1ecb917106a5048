package com.velreren.zt.live.room.liveroom.tab.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.sdk.android.livechat.api.iQiyiChatRoomManager;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The room's chat keeps the room's programme as the chat's system messages tell it: a live start
 * (1004) takes the new video, track and shopping flag and plays (telling the room whether it came
 * from a filler), the popularity (1008) is kept only when above 0.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChatManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private LiveChatManager chat;

    @After
    public void tearDown() {
        if (chat != null) {
            chat.release();
        }
    }

    @Test
    public void systemMessagesUpdateTheProgramme() {
        AppGlobals.appContext = context;
        LiveRoomDataManager data = LiveRoomDataManager.getInstance();
        data.setLiveId(3);
        data.updateLiveRoom(3, new Gson().fromJson("{\"chatInfo\":{\"chatId\":7,\"enable\":true},"
                + "\"programInfo\":{\"qpId\":5,\"liveTrackId\":9,\"playStatus\":3,\"programName\":\"P\"},"
                + "\"anchorInfo\":{\"nickName\":\"A\"},\"subscribeInfo\":{\"liveTrackId\":\"9\"}}", LiveRoomInfo.class));
        final List<Object> fillers = new ArrayList<>();
        NotificationCenter.NotificationObserver observer = (id, args) -> fillers.add(args.get("notification_center_args_key_filler"));
        NotificationCenter.getInstance().addObserver(observer, R.id.NID_ON_START_LIVE);

        chat = new LiveChatManager(context);
        chat.setChatId(7);
        chat.joinChatRoom();
        iQiyiChatRoomManager.deliver(context, "[{\"id\":1,\"t\":1004,\"ex\":{\"episodeQpId\":8,"
                + "\"liveTrackId\":\"12\",\"withGoods\":1}},{\"id\":2,\"t\":1008,\"ex\":{\"popularity\":\"1500\"}},"
                + "{\"id\":3,\"t\":1008,\"ex\":{\"popularity\":\"0\"}}]", 11);
        NotificationCenter.getInstance().removeObserver(observer, R.id.NID_ON_START_LIVE);

        ProgramInfo program = data.getProgramInfo2();
        assertEquals(8, program.getQpId());
        assertEquals(12, program.getLiveTrackId());
        assertEquals(1, program.getPlayStatus());
        assertTrue(program.isShoppingRoom());
        assertEquals(1500, program.getPopularity());
        // It was a filler (status 3) before the start.
        assertEquals(1, fillers.size());
        assertEquals(Boolean.TRUE, fillers.get(0));
    }

    @Test
    public void aLiveStartInARoomWithoutSubscribeInfoStillPlays() {
        AppGlobals.appContext = context;
        LiveRoomDataManager data = LiveRoomDataManager.getInstance();
        data.setLiveId(3);
        data.updateLiveRoom(3, new Gson().fromJson("{\"chatInfo\":{\"chatId\":7,\"enable\":true},"
                + "\"programInfo\":{\"qpId\":5,\"liveTrackId\":9,\"playStatus\":3},\"anchorInfo\":{\"nickName\":\"A\"}}",
                LiveRoomInfo.class));

        chat = new LiveChatManager(context);
        chat.setChatId(7);
        chat.joinChatRoom();
        iQiyiChatRoomManager.deliver(context, "[{\"id\":1,\"t\":1004,\"ex\":{\"episodeQpId\":8,"
                + "\"liveTrackId\":\"12\"}}]", 11);

        assertEquals(8, data.getProgramInfo2().getQpId());
        assertEquals(1, data.getProgramInfo2().getPlayStatus());
    }
}
