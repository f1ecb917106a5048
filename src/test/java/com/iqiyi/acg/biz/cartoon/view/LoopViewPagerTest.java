package com.iqiyi.acg.biz.cartoon.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The looping pager reports each selected page to its indicator as a real item index.
 */
@RunWith(RobolectricTestRunner.class)
public class LoopViewPagerTest {

    @Test
    public void theIndicatorHearsEachPageOnceAfterASecondListener() {
        Context context = RuntimeEnvironment.getApplication();
        LoopViewPager pager = new LoopViewPager(context);
        pager.setAdapter(new LoopViewPager.LoopPagerAdapter<String>(Arrays.asList("a", "b")) {
            @Override
            public String copyData(String sourceT) {
                return sourceT;
            }

            @Override
            protected View createView(String data, int position) {
                return new View(context);
            }
        });
        List<Integer> heard = new ArrayList<>();
        pager.setOnIndicatorChangeListener(position -> heard.add(-1));
        pager.setOnIndicatorChangeListener(heard::add);
        pager.setCurrentItem(2);
        assertEquals(Arrays.asList(1), heard);
    }
}
