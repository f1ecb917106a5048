package com.velreren.zt.live.room.liveroom.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.DanmakuColorInfo;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The danmaku colour strip lists the room's enabled colours by name; a tap on one picks it, and a
 * VIP colour tapped by a user who is no member asks him to buy the membership instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ColoredDanmakuPanelTest {

    @After
    public void tearDown() {
        LiveRoomDataManager.getInstance().release();
    }

    @Test
    public void theRoomsColoursListAndAVipColourAsksForTheMembership() {
        // (an earlier test may have left its room, whose programme this one has not)
        LiveRoomDataManager.getInstance().release();
        LiveRoomDataManager.getInstance().setLiveId(7);
        LiveRoomDataManager.getInstance().updateLiveRoom(7, new Gson().fromJson("{\"chatInfo\":{\"danmakuColor\":["
                + "{\"color\":\"#FFFFFF\",\"enabled\":true,\"isDefault\":true,\"text\":\"White\"},"
                + "{\"color\":\"#FF0000,#0000FF\",\"enabled\":true,\"vip\":1,\"text\":\"Aurora\"},"
                + "{\"color\":\"#00FF00\",\"enabled\":false,\"text\":\"Green\"}]}}", LiveRoomInfo.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColoredDanmakuPanel panel = new ColoredDanmakuPanel(activity);
        List<String> picked = new ArrayList<>();
        panel.setOnDanmakuColorChangeListener(info -> picked.add(info.getText()));
        activity.setContentView(panel);
        RecyclerView list = panel.findViewById(R.id.danmaku_color_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 400);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("White", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.danmauku_color_txt)).getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VipPurchaseDialog && dialog.isShowing());
        assertEquals(activity.getString(R.string.zt_colored_danmaku_buy_vip_title),
                ((TextView) dialog.findViewById(R.id.vip_purchase_title)).getText().toString());
        assertTrue(picked.isEmpty());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("White", picked.get(0));
    }
}
