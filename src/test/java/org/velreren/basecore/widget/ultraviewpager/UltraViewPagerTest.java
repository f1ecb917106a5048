package org.velreren.basecore.widget.ultraviewpager;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The galleries' pager: positions are the adapter's, paging goes round from the last page to the first. */
@RunWith(RobolectricTestRunner.class)
public class UltraViewPagerTest {

    private static PagerAdapter pages(final int count) {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                TextView view = new TextView(container.getContext());
                view.setText("page " + position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        };
    }

    @Test
    public void loopingPagerReportsAdapterPositionsAndWrapsToTheFirstPage() {
        UltraViewPager pager = new UltraViewPager(RuntimeEnvironment.getApplication());
        pager.setInfiniteLoop(true);
        pager.setAdapter(pages(3));
        final List<Integer> selected = new ArrayList<>();
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });

        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
        pager.scrollNextPage();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Integer.valueOf(0), selected.get(selected.size() - 1));
        assertEquals("the loop repeats the pages", true, pager.getInternalAdapter().getCount() > 3);
    }

    @Test
    public void plainPagerGoesBackToTheFirstPageAfterTheLast() {
        UltraViewPager pager = new UltraViewPager(RuntimeEnvironment.getApplication());
        pager.setAdapter(pages(2));
        pager.setCurrentItem(1);
        pager.scrollNextPage();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(2, pager.getInternalAdapter().getCount());
    }
}
