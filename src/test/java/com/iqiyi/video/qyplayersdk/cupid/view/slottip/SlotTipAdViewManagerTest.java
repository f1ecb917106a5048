package com.iqiyi.video.qyplayersdk.cupid.view.slottip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.teldetix.video.mode.PlayerGlobalStatus;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Before a mid-roll ad the tip counts the last five seconds down and blocks seeking; when the ad's
 * start is reached it goes and seeking comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class SlotTipAdViewManagerTest {

    private long position = 120500L;

    @Test
    public void theTipCountsTheLastSecondsAndBlocksSeeking() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerGlobalStatus.playerGlobalContext = activity.getApplicationContext();
        ViewGroup allAds = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.qiyi_sdk_player_ad_module_all, null);
        final List<Boolean> seekable = new ArrayList<>();
        IAdInvoker invoker = (IAdInvoker) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IAdInvoker.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAdConfig":
                            return QYPlayerADConfig.getDefault();
                        case "getCurrentPosition":
                            return position;
                        case "setEnableSeek":
                            seekable.add((Boolean) args[0]);
                            return null;
                        case "isEnableImmersive":
                            return false;
                        default:
                            return null;
                    }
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

        SlotTipAdViewManager manager = new SlotTipAdViewManager(activity, allAds, invoker, tasks);
        manager.updateAdModel("{\"mid_time\":125000}");
        shadowOf(Looper.getMainLooper()).idle();

        View container = allAds.findViewById(R.id.player_module_slot_tip_container);
        TextView tip = allAds.findViewById(R.id.slot_tip_txt);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("The ad starts in 4 s", tip.getText().toString());
        assertEquals(Boolean.FALSE, seekable.get(0));

        position = 125000L;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(Boolean.TRUE, seekable.get(seekable.size() - 1));
    }

    /** Leaving the video while the tip shows takes the tip away and gives seeking back. */
    @Test
    public void leavingTheVideoWhileTheTipShowsGivesSeekingBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerGlobalStatus.playerGlobalContext = activity.getApplicationContext();
        ViewGroup allAds = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.qiyi_sdk_player_ad_module_all, null);
        final List<Boolean> seekable = new ArrayList<>();
        IAdInvoker invoker = (IAdInvoker) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IAdInvoker.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAdConfig":
                            return QYPlayerADConfig.getDefault();
                        case "getCurrentPosition":
                            return position;
                        case "setEnableSeek":
                            seekable.add((Boolean) args[0]);
                            return null;
                        case "isEnableImmersive":
                            return false;
                        default:
                            return null;
                    }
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

        SlotTipAdViewManager manager = new SlotTipAdViewManager(activity, allAds, invoker, tasks);
        manager.updateAdModel("{\"mid_time\":125000}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, seekable.get(seekable.size() - 1));

        manager.release();
        assertEquals(View.GONE, allAds.findViewById(R.id.player_module_slot_tip_container).getVisibility());
        assertEquals(Boolean.TRUE, seekable.get(seekable.size() - 1));
    }
}
