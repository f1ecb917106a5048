package org.velreren.android.video.pay.coupon.parsers;

import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The coupon-send answer as the coupon request reads it: gift info of only its braces is no gift.
 */
@RunWith(RobolectricTestRunner.class)
public class SendCouponParserTest {

    @Test
    public void giftInfoOfOnlyBracesGivesNoCoupon() throws Exception {
        assertNull(new SendCouponParser().parse(new JSONObject("{\"code\":\"A00000\",\"data\":{\"giftInfo\":\"{}\"}}")));
    }
}
