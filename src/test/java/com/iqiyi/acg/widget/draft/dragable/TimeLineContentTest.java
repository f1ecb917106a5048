package com.iqiyi.acg.widget.draft.dragable;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.LinearLayout;

import com.iqiyi.acg.widget.draft.DraftMaterial;
import com.iqiyi.acg.widget.draft.TimeLineItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The draft editor's time line: dragging an item's left handle shifts the whole line by the
 * same amount.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeLineContentTest {

    @Test
    public void theLeftHandleShiftsTheLine() {
        Context context = RuntimeEnvironment.getApplication();
        TimeLineContent line = new TimeLineContent(context);
        line.addItem(TimeLineItem.create(context, new DraftMaterial<Object>(1, null) {
            double duration = 2000;

            @Override
            public double getDuration() {
                return duration;
            }

            @Override
            public void setDuration(double ms) {
                duration = ms;
            }

            @Override
            public String getThumbnail() {
                return null;
            }

            @Override
            public boolean plusDuration(double ms) {
                return false;
            }
        }), 0);

        line.resizeItem(30, 0, 0);

        assertEquals(30, ((LinearLayout.LayoutParams) line.getChildAt(0).getLayoutParams()).leftMargin);
    }
}
