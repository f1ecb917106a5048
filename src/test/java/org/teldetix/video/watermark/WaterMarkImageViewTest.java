package org.teldetix.video.watermark;

import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.videoview.player.IWaterMarkController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The player's watermark shows the page's own watermark images once the page's controller has
 * them ready, in place of the player's default ones.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterMarkImageViewTest {

    @Test
    public void aReadyControllersWatermarkIsShown() {
        Context context = RuntimeEnvironment.getApplication();
        RelativeLayout parent = new RelativeLayout(context);
        WaterMarkImageView view = new WaterMarkImageView(context, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        parent.addView(view, params);
        final Drawable zh = new ColorDrawable(Color.RED);
        final Drawable en = new ColorDrawable(Color.BLUE);
        view.setIWaterMarkController(new IWaterMarkController() {
            @Override
            public int getWaterMarkMode() {
                return 1;
            }

            @Override
            public boolean isWaterMarkReady() {
                return true;
            }

            @Override
            public Drawable[] getLandscapeWaterMarks() {
                return new Drawable[]{zh, en};
            }

            @Override
            public Drawable[] getPortraitWaterMarks() {
                return new Drawable[]{zh, en};
            }
        });

        view.showFirstIcon();

        assertSame(zh, view.getDrawable());
    }
}
