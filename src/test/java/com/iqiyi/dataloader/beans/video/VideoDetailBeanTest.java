package com.iqiyi.dataloader.beans.video;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The video detail popup (VideoDetailPopup) lists a video's other names one per line, at most
 * three of them.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailBeanTest {

    @Test
    public void fourAlternativeTitlesShowTheFirstThree() {
        VideoDetailBean detail = new VideoDetailBean();
        detail.setAlternativeTitles(Arrays.asList("A", "B", "C", "D"));

        assertEquals("A\nB\nC", detail.getAlternativeTitles());
    }
}
