package com.iqiyi.acg.basewidget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The banners' endless pager: a banner list that comes back empty lays out with no pages.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonLoopViewPagerTest {

    @Test
    public void anEmptyBannerListLaysOutWithNoPages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonLoopViewPager pager = new CommonLoopViewPager(activity);
        activity.setContentView(pager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.setAdapter(new CommonLoopViewPager.BaseLoopPagerAdapter<String>(Collections.<String>emptyList(), activity) {
            @Override
            protected View createView(String item, int index) {
                return new View(mContext);
            }
        });
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 200);

        assertEquals(0, pager.getChildCount());
    }
}
