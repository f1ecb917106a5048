package com.iqiyi.acg.basewidget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The cover view: a new ratio on a laid-out cover, as a recycled row gets, changes its height.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonItemCoverViewTest {

    @Test
    public void aNewRatioOnALaidOutCoverChangesItsHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonItemCoverView cover = new CommonItemCoverView(activity);
        activity.setContentView(cover, new ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        ShadowLooper.idleMainLooper();

        cover.setAspectRatio(2f);
        ShadowLooper.idleMainLooper();
        assertEquals(200, cover.getHeight());
    }
}
