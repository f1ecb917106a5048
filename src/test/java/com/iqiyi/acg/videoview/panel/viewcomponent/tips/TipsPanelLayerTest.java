package com.iqiyi.acg.videoview.panel.viewcomponent.tips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.bean.IPanelPieceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Bottom tips of the player hide by themselves once their duration has passed.
 */
@RunWith(RobolectricTestRunner.class)
public class TipsPanelLayerTest {

    @Test
    public void aSecondTipStaysForItsOwnDuration() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        TipsPanelLayer layer = new TipsPanelLayer(activity, container, container);
        // The center layer is added first, then the bottom layer.
        ViewGroup bottomLayer = (ViewGroup) container.getChildAt(1);

        layer.showBottomTips(nextEpisodeTip());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        layer.showBottomTips(nextEpisodeTip());
        // The first tip's 3000 ms are over and its fade-out would have ended; the second has
        // 1400 ms left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));

        assertEquals(1, bottomLayer.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(0, bottomLayer.getChildCount());
    }

    private static IPanelPieceBean.IBottomTipsBean nextEpisodeTip() {
        return new IPanelPieceBean.IBottomTipsBean() {
            public int getType() { return BOTTOM_TIPS_NEXT_EPISODE; }
            public long showDuration() { return 3000; }
        };
    }
}
