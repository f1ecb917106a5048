package com.iqiyi.danmaku.rank;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.google.gson.Gson;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RankDanmakuViewTest {

    /** A rank event whose background colour is not one Color can parse still shows its banner. */
    @Test
    public void showsRankWithUnparseableBackgroundColour() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        RankDanmakuView rankView = new RankDanmakuView(parent);
        rankView.setListener((IRankPresenter) Proxy.newProxyInstance(IRankPresenter.class.getClassLoader(),
                new Class[]{IRankPresenter.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
        RankEvent event = new Gson().fromJson("{\"backgroundColor\":\"FF5A5A\"}", RankEvent.class);
        event.setAdvertiser(new RankEvent.Advertiser());
        RankEvent.RankDanmaku danmaku = new RankEvent.RankDanmaku();
        danmaku.setId(1);

        rankView.showRank(event, danmaku);

        assertTrue(rankView.isRankShowing());
    }
}
