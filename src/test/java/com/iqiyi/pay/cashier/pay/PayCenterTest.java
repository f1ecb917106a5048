package com.iqiyi.pay.cashier.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.common.request.params.CashierInfoParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.velreren.android.video.pay.R;

/**
 * The older cashier's pay center: a QQ wallet pay of the common cashier starts with the sign-in
 * check, which stops a signed-out user at the first step; a pay with no pay type asks for one.
 * Neither pays.
 */
@RunWith(RobolectricTestRunner.class)
public class PayCenterTest {

    private final PayErrorInfo[] error = new PayErrorInfo[1];
    private final boolean[] paid = new boolean[1];

    private final IPay.IPayCallback callback = new IPay.IPayCallback() {
        public void onSuccess(Object arg, Object result) {
            paid[0] = true;
        }

        public void onActionError(Object arg, PayErrorInfo errorInfo) {
            error[0] = errorInfo;
        }
    };

    @Test
    public void aSignedOutUsersQQPayStopsAtTheSignInStep() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayCenter payCenter = PayCenter.newInstance(2, activity, null);
        PayCenter.setCurPayCenter(payCenter);
        payCenter.doPay("QQWALLETAPP", new CashierInfoParams(), callback);

        assertFalse(paid[0]);
        assertNotNull(error[0]);
        assertEquals("NotLogin", error[0].getErrorCode());
        assertEquals(1, error[0].getPayStep());
        assertEquals(activity.getString(R.string.p_login_toast), error[0].getErrorMsg());
    }

    @Test
    public void aPayWithoutPayTypeAsksForAPayMethod() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayCenter.newInstance(1, activity, null).doPay("", new Object(), callback);

        assertFalse(paid[0]);
        assertEquals(activity.getString(R.string.p_select_paymethod), error[0].getErrorMsg());
    }
}
