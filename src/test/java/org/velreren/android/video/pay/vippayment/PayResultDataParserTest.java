package org.velreren.android.video.pay.vippayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;
import org.velreren.android.video.pay.commonpayment.parsers.CashierPayResultParser;
import org.velreren.android.video.pay.order.models.GetQiyiguoTvInfo;
import org.velreren.android.video.pay.order.parsers.GetQYGTvParser;
import org.velreren.android.video.pay.vippayment.models.PayResultData;
import org.velreren.android.video.pay.vippayment.parsers.PayResultDataParser;

/**
 * The pay results as the cashiers read them from the result query: the VIP result's envelope,
 * its two service codes and its gifts, and the common cashier's result with its message.
 */
@RunWith(RobolectricTestRunner.class)
public class PayResultDataParserTest {

    @Test
    public void theVipResultKeepsItsEnvelopeAndSortsItsNamedGifts() {
        PayResultData data = new PayResultDataParser().parse("{\"response\":{"
                + "\"header\":{\"respcode\":\"0\",\"reason\":\"ok\"},"
                + "\"result\":{\"code\":\"A00000\",\"msg\":\"paid\",\"serviceCode\":\"lyksc\",\"data\":{"
                + "\"name\":\"VIP\",\"amount\":\"1\",\"unit\":\"2\",\"serviceCode\":\"inner\",\"fee\":\"x\","
                + "\"gifts\":[{\"name\":\"Days\",\"amount\":\"9\",\"unit\":\"1\"},{\"amount\":\"5\",\"unit\":\"2\"},"
                + "{\"name\":\"Months\",\"amount\":\"10\",\"unit\":\"2\"},{\"name\":\"More days\",\"amount\":\"10\",\"unit\":\"1\"}]}}}}");

        assertEquals("0", data.getRespcode());
        assertEquals("A00000", data.getCode());
        assertEquals("paid", data.getMessage());
        assertEquals("lyksc", data.getServiceCode());
        assertEquals("inner", data.getServiceCode2());
        assertEquals(0, data.getFee());
        assertNull(data.getWxhbData());

        List<PayResultData.VipGift> gifts = data.getGifts();
        assertEquals(3, gifts.size());
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Months10个月", gifts.get(0).toDisplayString(context));
        assertEquals("Days9天", gifts.get(1).toDisplayString(context));
        assertEquals("More days10天", gifts.get(2).toDisplayString(context));
    }

    @Test
    public void aResponseThatIsNotAnObjectGivesTheDefaultResult() {
        PayResultData data = new PayResultDataParser().parse("{\"response\":\"\"}");

        assertEquals("", data.getRespcode());
        assertEquals("", data.getCode());
    }

    @Test
    public void theCashierResultTakesMsgOverMessageEvenWhenEmpty() {
        CashierPayResultInternal result = new CashierPayResultParser().parse(
                "{\"code\":\"A00000\",\"message\":\"done\",\"msg\":\"\",\"data\":{\"fee\":\"600\",\"pay_type\":\"WECHAT\"}}");

        assertEquals("", result.getMessage());
        assertEquals("600", result.getFee());
        assertEquals("WECHAT", result.getPay_type());
    }

    @Test
    public void theClaimedTvVipTypesKeepTheirDeadlineAndName() {
        GetQiyiguoTvInfo info = new GetQYGTvParser().parse("{\"code\":\"A00000\",\"data\":{\"vipTypeInfos\":"
                + "[{\"vipTypeName\":\"TV VIP\",\"deadline\":\"2027-01-31\"}]}}");

        assertEquals(1, info.mVipTypeInfoList.size());
        assertEquals("2027-01-31", info.mVipTypeInfoList.get(0).deadline);
        assertEquals("TV VIP", info.mVipTypeInfoList.get(0).vipTypeName);
    }
}
