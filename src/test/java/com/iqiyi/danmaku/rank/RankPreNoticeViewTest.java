package com.iqiyi.danmaku.rank;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.danmaku.R;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RankPreNoticeViewTest {

    /**
     * A notice without an ad URL, which showNotice accepts: tapping enable turns danmaku on and
     * closes the notice.
     */
    @Test
    public void enableWithoutAdUrlTurnsDanmakuOnAndCloses() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        activity.setContentView(parent);
        final boolean[] enabled = {false};
        RankPreNoticeView noticeView = new RankPreNoticeView(parent);
        noticeView.setCallback((IRankPresenter) Proxy.newProxyInstance(IRankPresenter.class.getClassLoader(),
                new Class[]{IRankPresenter.class}, (proxy, method, args) -> {
                    enabled[0] |= method.getName().equals("enableDanmaku");
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        RankAd.PreNotice notice = new RankAd.PreNotice();
        notice.setAdImg("");
        notice.setContent("text");
        noticeView.showNotice(notice);

        parent.findViewById(R.id.danmaku_pre_rank_enable).performClick();

        assertTrue(enabled[0]);
        assertFalse(noticeView.isShowing());
    }
}
