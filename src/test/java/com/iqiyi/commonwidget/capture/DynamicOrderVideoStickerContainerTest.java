package com.iqiyi.commonwidget.capture;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sticker container draws the selected sticker last, on top of the others.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicOrderVideoStickerContainerTest {

    @Test
    public void theSelectedStickerStaysOnTopWhenAnotherStickerIsRemoved() {
        DynamicOrderVideoStickerContainer container =
                new DynamicOrderVideoStickerContainer(RuntimeEnvironment.getApplication());
        View first = new View(RuntimeEnvironment.getApplication());
        View second = new View(RuntimeEnvironment.getApplication());
        View third = new View(RuntimeEnvironment.getApplication());
        container.addView(first);
        container.addView(second);
        container.addView(third);
        container.setDrawOrderIndex(0);

        container.removeView(third);

        assertEquals(1, container.getChildDrawingOrder(2, 0));
        assertEquals(0, container.getChildDrawingOrder(2, 1));
    }
}
