package com.velreren.zt.live.room.liveroom.playctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velreren.zt.live.player.ui.playerbtns.ControlCallback;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The landscape danmaku bar: its switch blocks the room's danmaku and hides the setting and the input, and back. */
@RunWith(RobolectricTestRunner.class)
public class DanmakuBtnTest {

    @Test
    public void theSwitchBlocksTheDanmakuAndHidesTheInput() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ControlCallback controls = (ControlCallback) Proxy.newProxyInstance(ControlCallback.class.getClassLoader(),
                new Class[]{ControlCallback.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        DanmakuBtn bar = new DanmakuBtn(activity);
        bar.init(activity, controls);
        View status = bar.findViewById(R.id.img_danmaku_status);

        status.performClick();
        assertTrue(LiveRoomDataManager.getInstance().isMsgBlocked());
        assertEquals(View.GONE, bar.findViewById(R.id.tv_send_msg).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.img_danmaku_setting).getVisibility());

        status.performClick();
        assertFalse(LiveRoomDataManager.getInstance().isMsgBlocked());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.tv_send_msg).getVisibility());
    }
}
