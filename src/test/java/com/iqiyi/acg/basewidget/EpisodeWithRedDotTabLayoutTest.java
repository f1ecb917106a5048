package com.iqiyi.acg.basewidget;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.publicresources.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The tab strip with a red dot: the tab given to setRedRotPosition shows the dot by its title.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodeWithRedDotTabLayoutTest {

    @Test
    public void theRedDotTabShowsTheDot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiTouchViewPager pager = new MultiTouchViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        EpisodeWithRedDotTabLayout tabs = new EpisodeWithRedDotTabLayout(activity);
        activity.setContentView(tabs, new ViewGroup.LayoutParams(1080, 120));
        tabs.setUpWithViewPager(pager);
        tabs.setRedRotPosition(0);
        ShadowLooper.idleMainLooper();

        TextView title = tabs.getLayoutManager().findViewByPosition(0).findViewById(R.id.tab_item_text);
        assertNotNull(title.getCompoundDrawables()[2]);
    }
}
