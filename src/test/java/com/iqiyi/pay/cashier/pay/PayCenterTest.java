package com.iqiyi.pay.cashier.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.velreren.android.video.pay.R;

/**
 * The older cashier's pay center: a pay with no pay type asks for a pay method and pays nothing.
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
    public void aPayWithoutPayTypeAsksForAPayMethod() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayCenter.newInstance(1, activity, null).doPay("", new Object(), callback);

        assertFalse(paid[0]);
        assertEquals(activity.getString(R.string.p_select_paymethod), error[0].getErrorMsg());
    }
}
