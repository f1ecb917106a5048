package com.velreren.zt.live.room.liveroom.playctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.google.gson.Gson;
import com.velreren.zt.live.base.LiveConfig;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.playerbtns.ControlCallback;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.playctrl.portrait.PortFullAnchorInfoView;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The player's anchor card, as the room adds it in portrait full screen: it shows the room's anchor
 * and fans, follows the fans count the room tells, and its avatar opens the anchor's card with the
 * room's number, category and notice.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorInfoViewTest {

    @Test
    public void theAnchorCardShowsTheAnchorAndOpensItsDialog() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        RoomRouter.init(RuntimeEnvironment.getApplication(), new LiveConfig.Builder().build(), null, null, null);
        LiveRoomDataManager data = LiveRoomDataManager.getInstance();
        data.setRoomKey("42");
        data.setLiveId(7);
        data.updateLiveRoom(7, new Gson().fromJson("{\"switcher\":{\"infoLayer\":1},"
                + "\"programInfo\":{\"subCategoryName\":\"Games\",\"description\":\"Live at eight\"},"
                + "\"anchorInfo\":{\"anchorId\":\"a1\",\"nickName\":\"Mia\",\"followerNum\":1500}}", LiveRoomInfo.class));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ControlCallback screen = (ControlCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ControlCallback.class}, (proxy, method, args) -> null);

        PortFullAnchorInfoView card = new PortFullAnchorInfoView(activity, data.getAnchorInfo2(), 11, ScreenMode.PORTRAIT_FULL);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(card);
        card.init(activity, screen);
        assertEquals("Mia", ((TextView) card.findViewById(R.id.tv_anchor_name)).getText().toString());
        assertEquals(activity.getString(R.string.zt_room_fans, "1.5K"),
                ((TextView) card.findViewById(R.id.tv_anchor_fans)).getText().toString());
        assertEquals(activity.getString(R.string.zt_unfollow),
                ((TextView) card.findViewById(R.id.tv_follow_status)).getText().toString());

        Map<String, Object> told = new HashMap<>();
        told.put("notification_center_args_key_follow_num", 2300);
        NotificationCenter.getInstance().postNotification(R.id.NID_ON_FOLLOW_COUNT_UPDATE, told);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.zt_room_fans, "2.3K"),
                ((TextView) card.findViewById(R.id.tv_anchor_fans)).getText().toString());

        card.findViewById(R.id.img_avatar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("AnchorInfoDialogFragment");
        View page = dialog.getView();
        assertEquals("Mia", ((TextView) page.findViewById(R.id.nick_name_txt)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.room_num_txt)).getText().toString().endsWith("42"));
        assertTrue(((TextView) page.findViewById(R.id.type_txt)).getText().toString().endsWith("Games"));
        assertTrue(((TextView) page.findViewById(R.id.anchor_notice)).getText().toString().endsWith(":Live at eight"));
        assertEquals(activity.getString(R.string.zt_unfollow),
                ((TextView) page.findViewById(R.id.follow_btn)).getText().toString());

        // the room's observers are shared: the card and its dialog leave them as the room does
        dialog.dismiss();
        ((FrameLayout) activity.findViewById(android.R.id.content)).removeView(card);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
