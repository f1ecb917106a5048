package org.teldetix.video.playernetwork.httprequest.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.android.corejar.model.QiyiComBuyData;

/**
 * The buy layout's cashiers: a cashier URL is taken only from an answered ("A00000") strategy
 * whose first cover asks to pull the cashier; the vertical cashier follows the same rule alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentBuyRequestCashierTest {

    private static String cashier(String code, String pull, String url) {
        return "{\"code\":\"" + code + "\",\"data\":[{\"interfaceCode\":\"buy\",\"interfaceData\":{\"respData\":"
                + "{\"covers\":[{\"code\":\"c1\",\"detail\":{\"pull_cashier\":\"" + pull + "\","
                + "\"linkType\":{\"url\":\"" + url + "\"}}}]}}}]}";
    }

    private static QiyiComBuyData parse(String cashier, String verticalCashier) throws Exception {
        JSONObject json = new JSONObject();
        json.put("cashier", cashier);
        json.put("verticalCashier", verticalCashier);
        return new ContentBuyRequest(null).parseQiyiComBuyData(json);
    }

    @Test
    public void answeredPullingCashierGivesItsUrl() throws Exception {
        QiyiComBuyData data = parse(cashier("A00000", "1", "https://cashier/h"), cashier("A00000", "0", "https://cashier/v"));
        assertEquals("https://cashier/h", data.cashierUrl);
        assertNull(data.verticalCashierUrl);
    }

    @Test
    public void refusedOrBrokenCashierGivesNoUrl() throws Exception {
        QiyiComBuyData data = parse(cashier("Q00301", "1", "https://cashier/h"), "not json");
        assertNull(data.cashierUrl);
        assertNull(data.verticalCashierUrl);
    }
}
