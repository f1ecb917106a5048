package com.iqiyi.payment.dypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.dypay.R;
import com.ss.android.dypay.activity.DyPayEntranceActivity;
import com.ss.android.dypay.activity.DyPayInstallGuideActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The cashier's pay-app payment: with no pay app on the device, the SDK's entrance page shows the
 * install guide, and leaving the guide answers the cashier that nothing was paid.
 */
@RunWith(RobolectricTestRunner.class)
public class DyPayHelperTest {

    @Test
    public void withoutThePayAppLeavingTheGuideAnswersUnpaid() {
        Activity cashier = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] code = {-1};
        final String[] message = {null};
        Map<String, String> order = new HashMap<>();
        order.put("partnerid", "merchant-1");
        order.put("sign", "sign-1");
        DyPayHelper.pay2(cashier, order, (resultCode, resultMsg, extraParams) -> {
            code[0] = resultCode;
            message[0] = resultMsg;
        });

        Intent toEntrance = shadowOf(cashier).getNextStartedActivity();
        assertEquals(DyPayEntranceActivity.class.getName(), toEntrance.getComponent().getClassName());
        DyPayEntranceActivity entrance = Robolectric.buildActivity(DyPayEntranceActivity.class, toEntrance).setup().get();
        ShadowActivity.IntentForResult toGuide = shadowOf(entrance).getNextStartedActivityForResult();
        assertEquals(DyPayInstallGuideActivity.class.getName(), toGuide.intent.getComponent().getClassName());

        DyPayInstallGuideActivity guide = Robolectric.buildActivity(DyPayInstallGuideActivity.class, toGuide.intent).setup().get();
        guide.findViewById(R.id.tv_dypay_back).performClick();
        assertTrue(guide.isFinishing());
        shadowOf(entrance).receiveResult(toGuide.intent, shadowOf(guide).getResultCode(), shadowOf(guide).getResultIntent());

        assertEquals(1, code[0]);
        assertEquals(entrance.getString(R.string.dypay_uninstall_douyin), message[0]);
        assertTrue(entrance.isFinishing());
    }

    @Test
    public void aContextThatIsNoActivityAnswersUnpaid() {
        final int[] code = {-1};
        Map<String, String> order = new HashMap<>();
        order.put("partnerid", "merchant-1");
        order.put("sign", "sign-1");
        DyPayHelper.pay2(RuntimeEnvironment.getApplication(), order,
                (resultCode, resultMsg, extraParams) -> code[0] = resultCode);

        assertEquals(2, code[0]);
    }
}
