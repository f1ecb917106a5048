package org.velreren.basecard.common.video.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The size estimated from a rate's bitrate holds for a long video: two hours at 1080p.
 */
@RunWith(RobolectricTestRunner.class)
public class CardVideoRateTest {

    @Test
    public void twoHourSizeAt1080pIsPositive() {
        CardVideoRate.CardVideoRateData data = new CardVideoRate.CardVideoRateData();
        data.rate = CardVideoRate.RATE_TS_1080;

        data.calculateSize(7200);

        assertEquals(375f * 1024 * 7200, data.defalutVideoSize, 1024f);
        assertFalse(TextUtils.isEmpty(data.getSizeText()));
    }
}
