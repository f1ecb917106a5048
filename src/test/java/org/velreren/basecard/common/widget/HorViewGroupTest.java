package org.velreren.basecard.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The focus carousel: a forced jump slides to the next item, also after the view was detached in
 * the middle of a slide, as a recycled list row is.
 */
@RunWith(RobolectricTestRunner.class)
public class HorViewGroupTest {

    static class Items extends BaseAdapter {
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return convertView != null ? convertView : new View(parent.getContext());
        }
    }

    @Test
    public void forcedJumpSlidesAfterADetachMidSlide() {
        HorViewGroup group = new HorViewGroup(RuntimeEnvironment.getApplication());
        group.setBaseAdapter(new Items());
        group.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        group.layout(0, 0, 300, 100);
        // The first call only arms auto-scrolling; release drops its tick, as a detach does.
        group.autoScrollNext(true);
        group.release();
        group.autoScrollNext(true);
        // Detached mid-slide, then attached again with the timer running.
        group.release();
        group.autoScrollNext(false);

        group.autoScrollNext(true);
        // The slide reposts itself each frame, so frames are run one by one as time passes.
        for (int frame = 0; frame < 40; frame++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(-300, group.getChildAt(0).getLeft());
    }
}
