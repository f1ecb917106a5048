package com.velreren.zt.live.player.ui.playerbtns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.velreren.qytraffic.common.AppContextHolder;
import com.velreren.zt.live.player.EventTracker;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ui.playerbtns.freeflow.FlowBtn;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The landscape free-data button on mobile data: without a free-data order it shows the plain
 * free-data icon, a tap opens the order page (the "h5" route with the traffic SDK's parameters)
 * and tells the screen that no order info was shown; on Wi-Fi it goes away.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeFlowBtnTest {

    private FlowBtn button;

    @After
    public void tearDown() {
        Router.setFallbackHandler(null);
        if (button != null) {
            button.release();
        }
    }

    @Test
    public void withoutAnOrderATapOpensTheOrderPageAndWiFiHidesTheButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppGlobals.appContext = activity.getApplicationContext();
        AppContextHolder.setContext(activity.getApplicationContext());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        String[] route = new String[2];
        Router.setFallbackHandler((context, router, bundle) -> {
            route[0] = router;
            route[1] = bundle.getString("clickParam");
            return true;
        });
        PlayerBtnTest.Screen screen = new PlayerBtnTest.Screen();
        button = new FlowBtn(activity);
        button.init(activity, screen);

        assertEquals(View.VISIBLE, button.getVisibility());
        ImageView icon = button.findViewById(R.id.operate_btn);
        assertEquals(R.drawable.player_fullscreen_btn_free_flow, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, button.findViewById(R.id.remark).getVisibility());

        button.performClick();
        assertEquals("h5", route[0]);
        assertTrue(route[1], route[1].startsWith("operator="));
        assertEquals(Collections.singletonList((Object) false), screen.actions);

        EventTracker.getInstance().trackNetworkChanged(1, 2);
        assertEquals(View.GONE, button.getVisibility());
    }
}
