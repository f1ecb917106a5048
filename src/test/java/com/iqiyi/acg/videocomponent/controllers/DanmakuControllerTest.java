package com.iqiyi.acg.videocomponent.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager;
import com.iqiyi.acg.videocomponent.iface.VideoPlayerView;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.barrage.BarrageConfig;
import com.iqiyi.danmaku.R;
import com.iqiyi.passportsdk.LocalPassport;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The video page's danmaku layer (acg-video's calls into danmaku): the controller lays out the
 * player's danmaku layer in its holder and makes the danmaku view in the show container; hiding it
 * hides the layer.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmakuControllerTest {

    @Test
    public void makesTheDanmakuViewInThePlayersShowContainer() throws Exception {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        // the danmaku view reads the user through the passport module (nobody signed in)
        LocalPassport passport = new LocalPassport();
        // the user's danmaku switch (on by default; shared by the video pages)
        BarrageConfig config = BarrageConfigManager.getInstance().loadConfig(RuntimeEnvironment.getApplication());
        boolean wasOn = config.isSwitchEnabled();
        config.setSwitchEnabled(true);
        try {
            opensIn(Robolectric.buildActivity(Activity.class).setup().get());
        } finally {
            config.setSwitchEnabled(wasOn);
            passport.stop();
        }
    }

    private void opensIn(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        FrameLayout holder = new FrameLayout(activity);
        root.addView(holder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        activity.setContentView(root);
        VideoPlayerView player = (VideoPlayerView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{VideoPlayerView.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return false;
                    }
                    if (type == long.class) {
                        return 0L;
                    }
                    return type.isPrimitive() && type != void.class ? 0 : null;
                });

        DanmakuController controller = new DanmakuController(activity, player, holder);

        ViewGroup show = holder.findViewById(R.id.danmaku_show_container);
        assertTrue(show.getChildCount() > 0);
        controller.seekDanmaku(5000);
        controller.hideDanmaku();
        assertEquals(View.GONE, holder.getVisibility());
        controller.onDestroy(activity);
    }
}
