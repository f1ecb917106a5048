package com.iqiyi.video.qyplayersdk.cupid.view.wholecorner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.cupid.data.model.WholeCornerAD;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teldetix.video.mode.PlayerGlobalStatus;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * An interval whole corner ad shows for its duration, hides for its interval and comes back; the
 * user's close ends the cycle and tells the player the ad ended (state 102).
 */
@RunWith(RobolectricTestRunner.class)
public class WholeCornerAdViewManagerTest {

    @Test
    public void theAdShowsForItsDurationHidesForItsIntervalUntilClosed() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerGlobalStatus.playerGlobalContext = activity.getApplicationContext();
        ViewGroup allAds = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.qiyi_sdk_player_ad_module_all, null);
        final List<Integer> states = new ArrayList<>();
        final List<Integer> uiEvents = new ArrayList<>();
        IAdInvoker invoker = (IAdInvoker) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IAdInvoker.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPlayerCupidAdStateChange")) {
                        states.add(((CupidAdState) args[0]).getAdState());
                    } else if (method.getName().equals("adUIEvent")) {
                        uiEvents.add((Integer) args[0]);
                    }
                    Class<?> r = method.getReturnType();
                    return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
                });
        final Handler main = new Handler(Looper.getMainLooper());
        IScheduledAsyncTask tasks = (IScheduledAsyncTask) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IScheduledAsyncTask.class}, (proxy, method, args) -> {
                    if (method.getName().equals("executeInMainThread")) {
                        main.postDelayed((Runnable) args[0], args.length > 1 ? (Long) args[1] : 0L);
                    } else if (method.getName().equals("cancelInMainThread")) {
                        main.removeCallbacks((Runnable) args[0]);
                    }
                    return null;
                });

        WholeCornerAdViewManager manager = new WholeCornerAdViewManager(activity, allAds, invoker, tasks, true);
        WholeCornerAD creative = new WholeCornerAD();
        creative.setCreativeUrl("http://127.0.0.1:1/corner.png");
        creative.setCloseable(true);
        CupidAD<WholeCornerAD> ad = new CupidAD<>();
        ad.setAdId(9);
        ad.setShowDuration(2000);
        ad.setShowInterval(3000);
        ad.setCreativeObject(creative);
        manager.updateAdModel(ad);

        View container = allAds.findViewById(R.id.player_module_whole_corner_container);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, container.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.GONE, container.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.VISIBLE, container.getVisibility());

        container.findViewById(R.id.close_whole_corner).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(View.GONE, container.getVisibility());
        assertTrue(states.contains(102));
        assertEquals(Integer.valueOf(10), uiEvents.get(0));
    }
}
