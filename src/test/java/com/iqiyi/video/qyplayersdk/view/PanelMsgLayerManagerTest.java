package com.iqiyi.video.qyplayersdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teldetix.video.adapter.defaults.DeviceInfoAdapter;
import org.teldetix.video.facede.QYAppFacede;
import org.velreren.video.module.ModuleRegisterfingerprint;

/** The state panel's VIP buy tip moves to the container it is shown in and leaves it on hide. */
@RunWith(RobolectricTestRunner.class)
public class PanelMsgLayerManagerTest {

    @Test
    public void theBuyTipMovesToItsContainerAndLeavesOnHide() {
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterfingerprint.registerModules(app, app.getPackageName());
        DeviceInfoHelper.setDeviceInfoProvider(new DeviceInfoAdapter());
        QYAppFacede.getInstance().initAppForQiyi(app, 14);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout first = new FrameLayout(activity);
        FrameLayout second = new FrameLayout(activity);
        PanelMsgLayerManager manager = new PanelMsgLayerManager(activity, 1, new QYVideoView(activity));

        manager.showOrHiddenVipInfo(true, first);
        assertEquals(1, first.getChildCount());
        assertNotNull(first.findViewById(R.id.player_panel_msg_layer_buy_info_tip));

        manager.showOrHiddenVipInfo(true, second);
        assertEquals(0, first.getChildCount());
        assertEquals(1, second.getChildCount());

        manager.showOrHiddenVipInfo(false, second);
        assertEquals(0, second.getChildCount());
    }
}
