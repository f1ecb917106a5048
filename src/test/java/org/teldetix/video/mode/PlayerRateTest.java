package org.teldetix.video.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerRateTest {

    /**
     * Rates order by definition whatever their code (the player keeps plays at or below 1080P,
     * code 512, and picks the best rate by this order), then by frame rate and dynamic range.
     */
    @Test
    public void ratesOrderByDefinitionThenFrameRateAndRange() {
        PlayerRate p240 = new PlayerRate(128);
        PlayerRate p360 = new PlayerRate(4);
        PlayerRate p720 = new PlayerRate(16);
        PlayerRate p1080 = new PlayerRate(512);
        PlayerRate p1080fast = new PlayerRate(512);
        p1080fast.setFrameRate(60);
        PlayerRate p1080hdr = new PlayerRate(512);
        p1080hdr.setFrameRate(60);
        p1080hdr.setHdrType(1);
        PlayerRate p4k = new PlayerRate(2048, 1);

        List<PlayerRate> rates = new ArrayList<>(Arrays.asList(p4k, p1080hdr, p360, p1080, p720, p1080fast, p240));
        Collections.sort(rates);

        assertEquals(Arrays.asList(p240, p360, p720, p1080, p1080fast, p1080hdr, p4k), rates);
        assertTrue(p720.compareTo(new PlayerRate(512)) <= 0);
        assertTrue(p4k.compareTo(new PlayerRate(512)) > 0);
        assertEquals(1, p4k.getType());
    }
}
