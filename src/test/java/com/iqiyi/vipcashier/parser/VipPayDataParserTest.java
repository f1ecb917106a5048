package com.iqiyi.vipcashier.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iqiyi.vipcashier.model.BundleItem;
import com.iqiyi.vipcashier.model.CashierPayModel;
import com.iqiyi.vipcashier.model.VipPayData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The VIP cashier's store answer as its page reads it: products, prices, bundles and points. */
@RunWith(RobolectricTestRunner.class)
public class VipPayDataParserTest {

    @Test
    public void packagesKeepPricesAndBundlesWithThePointsItemFirst() throws Exception {
        JSONObject json = new JSONObject("{\"code\":\"A00000\",\"data\":{"
                + "\"extraInfo\":{\"vipPoints\":{\"description\":\"${packageList.item.addedPoints} points\"}},"
                + "\"packageList\":[{\"id\":\"p1\",\"skuAmount\":1,\"amount\":1,\"price\":1500,"
                + "\"originalPrice\":3000,\"name\":\"month\",\"moneyUnit\":\"RMB\",\"addedPoints\":200,"
                + "\"productBundles\":[{\"additionalProductCode\":\"b1\",\"showName\":\"gift\",\"salesPrice\":600,\"sort\":2},"
                + "{\"additionalProductCode\":\"\",\"showName\":\"no code\",\"salesPrice\":1}]}]}}");

        VipPayData data = new VipPayDataParser(false).parse(json);

        assertEquals("A00000", data.code);
        assertEquals(1, data.productList.size());
        CashierPayModel product = data.productList.get(0);
        assertEquals(1500, product.price);
        assertEquals(3000, product.originalPrice);
        assertEquals("1500", data.make_prices);
        assertEquals(2, product.bundleList.size());
        BundleItem points = product.bundleList.get(0);
        assertTrue(points.isPoints);
        assertEquals("#200# points", points.description);
        assertEquals("b1", product.bundleList.get(1).productCode);
        assertEquals("RMB", product.bundleList.get(1).moneyUnit);
    }

    @Test
    public void aFullStoreAnswerWithoutTabsStillListsItsPackages() throws Exception {
        JSONObject json = new JSONObject("{\"code\":\"A00000\",\"data\":{"
                + "\"basicData\":{\"vipType\":\"1\",\"vipTypeName\":\"Gold\"},"
                + "\"extraInfo\":{\"storeCodeExtraInfo\":{\"showCoupon\":\"1\"}},"
                + "\"packageList\":[{\"id\":\"p1\",\"skuAmount\":1,\"amount\":1,\"price\":1500,"
                + "\"originalPrice\":3000,\"name\":\"month\"}]}}");

        VipPayData data = new VipPayDataParser(false).parse(json);

        assertEquals(1, data.productList.size());
        assertEquals(1500, data.productList.get(0).price);
    }
}
