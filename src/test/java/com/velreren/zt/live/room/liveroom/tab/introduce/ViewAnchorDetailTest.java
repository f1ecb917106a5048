package com.velreren.zt.live.room.liveroom.tab.introduce;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.google.gson.Gson;
import com.velreren.zt.live.base.LiveConfig;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The introduce tab's anchor row shows the anchor, the room number, the fans and the category of the program. */
@RunWith(RobolectricTestRunner.class)
public class ViewAnchorDetailTest {

    @Test
    public void theRowShowsTheAnchorAndTheRoom() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        RoomRouter.init(RuntimeEnvironment.getApplication(), new LiveConfig.Builder().build(), null, null, null);
        LiveRoomDataManager data = LiveRoomDataManager.getInstance();
        data.setRoomKey("42");
        data.setLiveId(7);
        data.updateLiveRoom(7, new Gson().fromJson("{\"appTheme\":{},\"programInfo\":{\"subCategoryName\":\"\"},"
                + "\"anchorInfo\":{\"anchorId\":\"a1\",\"nickName\":\"Mia\",\"followerNum\":-3}}", LiveRoomInfo.class));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        ViewAnchorDetail row = new ViewAnchorDetail(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(row);
        row.update(new IntroduceData());

        assertEquals("Mia", ((TextView) row.findViewById(R.id.anchor_name_txt)).getText().toString());
        assertEquals(activity.getString(R.string.room_num_tips) + "42",
                ((TextView) row.findViewById(R.id.room_num_txt)).getText().toString());
        // a count below zero shows as 0; no sub-category hides the tag
        assertEquals(activity.getString(R.string.fans_num_tips) + "0",
                ((TextView) row.findViewById(R.id.fans_num_txt)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.category_txt).getVisibility());
        assertEquals(activity.getString(R.string.zt_unfollow),
                ((TextView) row.findViewById(R.id.follow_btn)).getText().toString());
        ((FrameLayout) activity.findViewById(android.R.id.content)).removeView(row);
    }

    @Test
    public void newRoomInfoShowsTheNewAnchorAndCategory() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        RoomRouter.init(RuntimeEnvironment.getApplication(), new LiveConfig.Builder().build(), null, null, null);
        LiveRoomDataManager data = LiveRoomDataManager.getInstance();
        data.setRoomKey("42");
        data.setLiveId(7);
        data.updateLiveRoom(7, new Gson().fromJson("{\"appTheme\":{},\"programInfo\":{\"subCategoryName\":\"\"},"
                + "\"anchorInfo\":{\"anchorId\":\"a1\",\"nickName\":\"Mia\"}}", LiveRoomInfo.class));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewAnchorDetail row = new ViewAnchorDetail(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(row);
        row.update(new IntroduceData());

        LiveRoomInfo fresh = new Gson().fromJson("{\"appTheme\":{},\"programInfo\":{\"subCategoryName\":\"Games\"},"
                + "\"anchorInfo\":{\"anchorId\":\"a1\",\"nickName\":\"Noa\"}}", LiveRoomInfo.class);
        data.updateLiveRoom(7, fresh);
        NotificationCenter.getInstance().postNotification(R.id.NID_RECEIVE_ROOM_INFO,
                NotificationCenter.buildArgs("notification_center_args_key_liveroom", fresh));

        assertEquals("Noa", ((TextView) row.findViewById(R.id.anchor_name_txt)).getText().toString());
        assertEquals("Games", ((TextView) row.findViewById(R.id.category_txt)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.category_txt).getVisibility());
        ((FrameLayout) activity.findViewById(android.R.id.content)).removeView(row);
    }
}
