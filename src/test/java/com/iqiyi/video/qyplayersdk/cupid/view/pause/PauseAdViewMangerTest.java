package com.iqiyi.video.qyplayersdk.cupid.view.pause;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonPauseAD;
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
import java.util.List;

/**
 * A web pause ad shows over the paused player and tells the player it started (state 101); its
 * close button hides it and tells the player it ended (state 102).
 */
@RunWith(RobolectricTestRunner.class)
public class PauseAdViewMangerTest {

    @Test
    public void theCloseButtonEndsAShownWebPauseAd() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerGlobalStatus.playerGlobalContext = activity.getApplicationContext();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final List<Integer> states = new ArrayList<>();
        IAdInvoker invoker = (IAdInvoker) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IAdInvoker.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPlayerCupidAdStateChange")) {
                        states.add(((CupidAdState) args[0]).getAdState());
                    }
                    Class<?> r = method.getReturnType();
                    Object none = r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
                    return none;
                });
        IScheduledAsyncTask tasks = (IScheduledAsyncTask) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IScheduledAsyncTask.class}, (proxy, method, args) -> null);

        PauseAdViewManger manager = new PauseAdViewManger(activity, container, invoker, tasks, false);
        CommonPauseAD creative = new CommonPauseAD();
        creative.setRenderType(4);
        creative.setUrl("localhost/pause.html");
        creative.setWidthScale(0.5);
        creative.setHeightScale(0.5);
        CupidAD<CommonPauseAD> ad = new CupidAD<>();
        ad.setAdId(7);
        ad.setDuration(5000);
        ad.setCreativeObject(creative);
        manager.updateAdModel(ad, 0);

        assertTrue(manager.isShow());
        View close = container.findViewById(R.id.btn_ads_pause_web_view_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();

        assertFalse(manager.isShow());
        assertEquals(Integer.valueOf(101), states.get(0));
        assertEquals(Integer.valueOf(102), states.get(1));
    }
}
