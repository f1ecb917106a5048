package com.iqiyi.video.qyplayersdk.contentbuy.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;
import com.iqiyi.video.qyplayersdk.contentbuy.IContentBuy;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teldetix.video.adapter.defaults.DeviceInfoAdapter;
import org.teldetix.video.data.PlayerErrorInfo;
import org.teldetix.video.facede.QYAppFacede;
import org.velreren.video.module.ModuleRegisterfingerprint;

/**
 * A player given its listener builds its content buy (by name) on the buy business controller;
 * with nothing playing a play error is left to the player.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentBuyControllerTest {

    @Test
    public void thePlayerBuildsItsContentBuyOnTheBusinessController() {
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterfingerprint.registerModules(app, app.getPackageName());
        DeviceInfoHelper.setDeviceInfoProvider(new DeviceInfoAdapter());
        QYAppFacede.getInstance().initAppForQiyi(app, 14);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QYVideoView videoView = new QYVideoView(activity);

        videoView.setPlayerListener(new PlayerDefaultListener());

        IContentBuy contentBuy = videoView.getContentBuy();
        assertTrue(String.valueOf(contentBuy), contentBuy instanceof ContentBuyController);
        assertTrue(contentBuy.getBizController() instanceof BuyBizController);
        assertNull(videoView.getBuyInfo());
        PlayerErrorInfo error = new PlayerErrorInfo();
        error.setBusiness(3);
        error.setType(3);
        error.setDetails("Q00508");
        assertFalse(contentBuy.onErrorV2Callback(error, false));
    }
}
