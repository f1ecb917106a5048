package com.velreren.zt.live.room.liveroom.tab.introduce;

import static org.junit.Assert.assertEquals;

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
import com.velreren.zt.live.room.bean.liveroom.initialattach.SubscribeList;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A notice row of the introduce tab: its coming show and its subscribe button. */
@RunWith(RobolectricTestRunner.class)
public class ViewNoticeItemTest {

    @Test
    public void aRowHandedNoShowKeepsItsShowAndTakesASubscribeMadeElsewhere() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        RoomRouter.init(RuntimeEnvironment.getApplication(), new LiveConfig.Builder().build(), null, null, null);
        LiveRoomDataManager data = LiveRoomDataManager.getInstance();
        data.setLiveId(7);
        data.updateLiveRoom(7, new Gson().fromJson("{\"appTheme\":{}}", LiveRoomInfo.class));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewNoticeItem row = new ViewNoticeItem(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(row);
        IntroduceData notice = new IntroduceData();
        notice.setData(new SubscribeList.SubscribeListItem().setLiveTrackId("t1").setProgramName("Finals"));
        row.update(notice);

        row.update(new IntroduceData());
        NotificationCenter.getInstance().postNotification(R.id.NID_RESPONSE_SUBSCRIBE_ACTION,
                new ActionBean().setLiveTrackId("t1").setAction("1"));

        assertEquals("Finals", ((TextView) row.findViewById(R.id.title_txt)).getText().toString());
        assertEquals(activity.getString(R.string.zt_subscribed),
                ((TextView) row.findViewById(R.id.subscribe_btn)).getText().toString());
        ((FrameLayout) activity.findViewById(android.R.id.content)).removeView(row);
    }
}
