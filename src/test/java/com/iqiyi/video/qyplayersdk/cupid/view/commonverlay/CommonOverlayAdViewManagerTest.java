package com.iqiyi.video.qyplayersdk.cupid.view.commonverlay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonOverlay;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teldetix.video.mode.PlayerGlobalStatus;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A new overlay ad of a category takes the place of the one shown before (which ends, state 102),
 * and the close button ends the new one: the player hears each start (101) and end (102).
 */
@RunWith(RobolectricTestRunner.class)
public class CommonOverlayAdViewManagerTest {

    @Test
    public void aNewAdOfTheCategoryReplacesTheShownOneAndCloseEndsIt() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerGlobalStatus.playerGlobalContext = activity.getApplicationContext();
        ViewGroup allAds = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.qiyi_sdk_player_ad_module_all, null);
        final List<Integer> states = new ArrayList<>();
        IAdInvoker invoker = (IAdInvoker) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IAdInvoker.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPlayerCupidAdStateChange")) {
                        states.add(((CupidAdState) args[0]).getAdState());
                    }
                    Class<?> r = method.getReturnType();
                    return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
                });
        IScheduledAsyncTask tasks = (IScheduledAsyncTask) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IScheduledAsyncTask.class}, (proxy, method, args) -> null);

        CommonOverlayAdViewManager manager = new CommonOverlayAdViewManager(activity, allAds, invoker, tasks);
        ViewGroup pane = (ViewGroup) ((ViewGroup) allAds.findViewById(R.id.player_module_common_overlay_container)).getChildAt(0);
        manager.updateAdModel(false, true, overlay(1L), 0);
        manager.updateAdModel(false, true, overlay(2L), 0);
        assertEquals(1, pane.getChildCount());

        pane.findViewById(R.id.left_top_common_overlay_close_btn).performClick();
        assertEquals(0, pane.getChildCount());
        assertEquals(Arrays.asList(101, 102, 101, 102), states);
    }

    private static CupidAD<CommonOverlay> overlay(long key) {
        CommonOverlay creative = new CommonOverlay();
        creative.setCreativeUrl("http://127.0.0.1:1/overlay" + key + ".png");
        CupidAD<CommonOverlay> ad = new CupidAD<>();
        ad.setAdId((int) key);
        ad.setKey(key);
        ad.setAdCategory(3);
        ad.setDuration(10000);
        ad.setCreativeObject(creative);
        return ad;
    }
}
