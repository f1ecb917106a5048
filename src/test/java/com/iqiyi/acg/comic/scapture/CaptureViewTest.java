package com.iqiyi.acg.comic.scapture;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The capture screen's crop frame is sized from the view once it has been laid out.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureViewTest {

    @Test
    public void aRegionAskedForBeforeLayoutDoesNotLeaveTheCropEmpty() {
        CaptureView view = new CaptureView(RuntimeEnvironment.getApplication());

        view.getRegion();
        view.layout(0, 0, 1080, 1920);
        Rect region = view.getRegion();

        // Mode 0 is 16:9 across the full width: 1080 x 607, centred vertically.
        assertEquals(new Rect(0, 656, 1080, 1263), region);
    }
}
