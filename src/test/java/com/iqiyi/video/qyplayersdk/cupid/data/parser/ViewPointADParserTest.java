package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.ViewPointAD;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewPointADParserTest {

    /**
     * The view-point view schedules each list at its key (ms into the video): the ads of slots
     * with the same start time share one list, slots without ads are left out, and every ad
     * keeps its product.
     */
    @Test
    public void adsAreGroupedByTheirSlotsStartTime() throws Exception {
        String json = "{\"slots\":["
                + "{\"startTime\":65000,\"ads\":[{\"adId\":1,\"creativeObject\":{\"price\":\"99\",\"needShoppingBadge\":\"false\"}}]},"
                + "{\"startTime\":65000,\"ads\":[{\"adId\":2,\"creativeObject\":{\"price\":\"10\"}}]},"
                + "{\"startTime\":120000,\"ads\":[]},"
                + "{\"startTime\":180000,\"ads\":[{\"adId\":3}]}]}";

        HashMap<Integer, ArrayList<CupidAD<ViewPointAD>>> map = new ViewPointADParser().getCupidAdsViewPoint(json);

        assertEquals(2, map.size());
        ArrayList<CupidAD<ViewPointAD>> at65 = map.get(65000);
        assertEquals(2, at65.size());
        assertEquals(1, at65.get(0).getAdId());
        assertEquals("99", at65.get(0).getCreativeObject().getPrice());
        assertEquals("false", at65.get(0).getCreativeObject().getNeedShoppingBadge());
        assertEquals(2, at65.get(1).getAdId());
        assertEquals(3, map.get(180000).get(0).getAdId());
        assertTrue(new ViewPointADParser().getCupidAds("not json").isEmpty());
    }
}
