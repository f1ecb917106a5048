package com.iqiyi.danmaku.floatview;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.velreren.baselib.utils.ui.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A badge is right-aligned with its target and kept inside the screen's right edge.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

    @Test
    public void aBadgeNearTheRightEdgeStaysOnScreenAfterARotation() {
        Application app = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land");
        FloatView view = new FloatView(app);
        view.setImageUrls("", "");

        RuntimeEnvironment.setQualifiers("w360dp-h640dp-port");
        int screenWidth = DisplayUtils.getScreenWidth(app);
        view.showFloat(0, "{\"x\":" + (screenWidth - 20) + ",\"y\":300,\"width\":100,\"height\":40}");

        RelativeLayout.LayoutParams badge = (RelativeLayout.LayoutParams) view.getChildAt(0).getLayoutParams();
        assertTrue(badge.leftMargin + DensityUtils.dip2px(111.0F) <= screenWidth);
    }
}
