package org.velreren.android.plugin.common.commonData;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayDataTest {

    /** A pay record without its order id is not taken as parsed (InvokeClient.addPayRecord then sends nothing). */
    @Test
    public void payJsonWithoutOrderIdParsesToNull() {
        assertNull(new PayData().parseData("{\"actionId\":51,\"payType\":\"wechat\"}"));
    }
}
