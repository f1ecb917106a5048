package com.iqiyi.dataloader.beans.imagepicker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The virtual video editor (EditVideoActivity) asks the first item's direction twice, once for
 * the background position and once for the background picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageItemTest {

    @Test
    public void aVideoRecordedTurnedAQuarterIsUprightEachTimeItIsAsked() {
        ImageItem item = new ImageItem();
        item.width = 1920;
        item.height = 1080;
        item.rotation = "90";

        assertEquals(0, item.getImageItemDirection());
        assertEquals(0, item.getImageItemDirection());
        assertEquals(1920, item.width);
        assertEquals(1080, item.height);
    }
}
