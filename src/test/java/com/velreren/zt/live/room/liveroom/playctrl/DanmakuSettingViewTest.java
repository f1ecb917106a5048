package com.velreren.zt.live.room.liveroom.playctrl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.danmaku.DanmakuConfig;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The landscape danmaku settings: a dragged bar keeps its level and tells the room which setting
 * changed; reset puts the defaults back, tells the room once and greys itself out.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmakuSettingViewTest {

    @Test
    public void aDraggedBarIsKeptAndResetRestoresTheDefaults() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> told = new ArrayList<>();
        NotificationCenter.NotificationObserver observer = (id, args) ->
                told.add(args.get("notification_center_args_key_danmaku_setting"));
        NotificationCenter.getInstance().addObserver(observer, R.id.NID_DANMAKU_SETTING);
        DanmakuSettingView view = new DanmakuSettingView(activity);
        SeekBar speed = view.findViewById(R.id.sb_speed);
        assertEquals(2, speed.getProgress());
        assertEquals(0.3f, view.findViewById(R.id.tv_reset).getAlpha(), 0f);

        speed.setProgress(4);
        view.onStopTrackingTouch(speed);
        ShadowLooper.idleMainLooper();
        assertEquals(4, DanmakuConfig.getSpeed(activity));
        assertEquals(activity.getString(R.string.speed_faster), ((TextView) view.findViewById(R.id.tv_speed)).getText().toString());
        assertEquals(1f, view.findViewById(R.id.tv_reset).getAlpha(), 0f);

        view.findViewById(R.id.tv_reset).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, DanmakuConfig.getSpeed(activity));
        assertEquals(86, DanmakuConfig.getAlpha(activity));
        assertEquals(2, speed.getProgress());
        assertEquals(0.3f, view.findViewById(R.id.tv_reset).getAlpha(), 0f);
        assertEquals(2, told.size());
        assertEquals(DanmakuConfig.TYPE_SETTING.SPEED, told.get(0));
        assertEquals(DanmakuConfig.TYPE_SETTING.ALL, told.get(1));
        NotificationCenter.getInstance().removeObserver(observer, R.id.NID_DANMAKU_SETTING);
    }
}
