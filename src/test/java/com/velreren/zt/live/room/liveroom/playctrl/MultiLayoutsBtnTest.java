package com.velreren.zt.live.room.liveroom.playctrl;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.chat.MultiLayout;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tap on another of the room's layouts plays that layout's video; a tap on the one playing does nothing. */
@RunWith(RobolectricTestRunner.class)
public class MultiLayoutsBtnTest {

    @Test
    public void aTapOnAnotherLayoutPlaysItsVideo() {
        LiveRoomDataManager.getInstance().setLiveId(7);
        LiveRoomDataManager.getInstance().updateLiveRoom(7, new Gson().fromJson(
                "{\"programInfo\":{\"qpId\":11},\"anchorInfo\":{},\"appTheme\":{}}", LiveRoomInfo.class));
        List<MultiLayout> layouts = new Gson().fromJson("[{\"id\":1,\"qpId\":11},{\"id\":2,\"qpId\":22}]",
                new TypeToken<List<MultiLayout>>() { }.getType());
        final List<Object> played = new ArrayList<>();
        LiveRoomManager room = (LiveRoomManager) Proxy.newProxyInstance(LiveRoomManager.class.getClassLoader(),
                new Class[]{LiveRoomManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("doPlay")) {
                        played.add(args[0]);
                    }
                    return null;
                });
        MultiLayoutsBtn btn = new MultiLayoutsBtn(24, ScreenMode.LANDSCAPE, layouts, room);
        btn.init(RuntimeEnvironment.getApplication(), null);
        LinearLayout row = (LinearLayout) btn.getView();

        row.getChildAt(0).performClick();
        row.getChildAt(1).performClick();
        assertEquals(1, played.size());
        assertEquals(22L, played.get(0));
    }
}
