package com.iqiyi.video.qyplayersdk.cupid.view.corner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teldetix.video.mode.PlayerGlobalStatus;

import java.lang.reflect.Proxy;

/**
 * The corner ad sits in the ad layer's corner container; in VR mode a second corner view joins it
 * side by side, and leaving VR hides that one again.
 */
@RunWith(RobolectricTestRunner.class)
public class CornerAdViewManagerTest {

    @Test
    public void vrModeAddsASecondCornerViewAndLeavingHidesIt() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerGlobalStatus.playerGlobalContext = activity.getApplicationContext();
        ViewGroup allAds = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.qiyi_sdk_player_ad_module_all, null);
        IAdInvoker invoker = (IAdInvoker) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IAdInvoker.class}, (proxy, method, args) -> null);
        IScheduledAsyncTask tasks = (IScheduledAsyncTask) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IScheduledAsyncTask.class}, (proxy, method, args) -> null);

        CornerAdViewManager manager = new CornerAdViewManager(activity, allAds, invoker, tasks);
        ViewGroup corners = allAds.findViewById(R.id.player_module_ad_corner_container);
        assertEquals(1, corners.getChildCount());

        manager.registerVRObserver();
        assertEquals(2, corners.getChildCount());
        View right = corners.getChildAt(1);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(View.GONE, right.findViewById(R.id.cue_point_right_layout).getVisibility());

        manager.unregisterVRObserver();
        assertEquals(View.GONE, right.getVisibility());
    }
}
