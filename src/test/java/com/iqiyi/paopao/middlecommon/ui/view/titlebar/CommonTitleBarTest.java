package com.iqiyi.paopao.middlecommon.ui.view.titlebar;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** paopao's title bar tells its listener which item was clicked: the left one (1) or the right one (7). */
@RunWith(RobolectricTestRunner.class)
public class CommonTitleBarTest {

    @Test
    public void itemClicksReachTheListenerWithTheirAction() {
        CommonTitleBar bar = new CommonTitleBar(RuntimeEnvironment.getApplication());
        final List<String> clicks = new ArrayList<>();
        bar.setItemClickListner(new TitleBarItemClickListener() {
            @Override
            public void onItemClick(View view, TitleBarAction action) {
                clicks.add(String.valueOf(action));
            }
        });

        bar.getLeftView().performClick();
        bar.getRightView().performClick();

        assertEquals(Arrays.asList("TitleBarAction{1}", "TitleBarAction{7}"), clicks);
    }
}
