package com.iqiyi.commonwidget.common;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GifRangeSeekBarTest {

    @Test
    public void aCancelledDragStillEndsTheSelection() {
        GifRangeSeekBar seekBar = new GifRangeSeekBar(RuntimeEnvironment.getApplication());
        List<Integer> selected = new ArrayList<>();
        seekBar.setIGifRangeSeekBar(new PageChangeCallback() {
            @Override public void onPageScrolled(int position, float positionOffset) {}
            @Override public void onPageSelected(int position) {
                selected.add(position);
            }
            @Override public void onPageScrollStateChanged(int state) {}
        });

        seekBar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0));
        // A parent that takes over the drag sends a cancel instead of an up.
        seekBar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 200, 10, 0));

        assertEquals(1, selected.size());
    }
}
