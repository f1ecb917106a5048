package com.iqiyi.pay.cashier.pay.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.iqiyi.basepay.errorCode.PaySendErrorCodeUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPay;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.vippayment.models.PayDoPayData;
import com.iqiyi.pay.vippayment.models.PayResultData;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The older VIP cashier's Alipay step: the pay SDK (a stand-in) answers that nothing was paid, the
 * chain ends at its third step with that code, and the cashier's error rule shows it as an
 * unfinished payment.
 */
@RunWith(RobolectricTestRunner.class)
public class VipAliPayUnpaidTest {

    @Test
    public void anUnpaidAlipayAnswerEndsThePayWithItsCode() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VipPay pay = new VipPay(new IPayContext() {
            public Activity getActivity() {
                return activity;
            }

            public IPayView getPayView() {
                return null;
            }

            public <T> T getExtraService(Class<T> clz) {
                return null;
            }
        }, "1");
        pay.mPayDoPayData = new PayDoPayData();
        pay.mPayDoPayData.content = "partner=\"p\"&out_trade_no=\"o1\"";
        pay.mPayDoPayData.orderCode = "o1";
        pay.addInterceptor(new VipAliInvokeInterceptor());
        final PayErrorInfo[] error = new PayErrorInfo[1];
        final boolean[] paid = new boolean[1];
        pay.pay(new DoPayParams(), new IPay.IPayCallback<DoPayParams, PayResultData>() {
            public void onSuccess(DoPayParams arg, PayResultData result) {
                paid[0] = true;
            }

            public void onActionError(DoPayParams arg, PayErrorInfo errorInfo) {
                error[0] = errorInfo;
            }
        });
        // The SDK answers on a worker thread and the chain goes on on the main one.
        for (int i = 0; i < 500 && error[0] == null && !paid[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertFalse(paid[0]);
        assertNotNull(error[0]);
        assertEquals("6001", error[0].getErrorCode());
        assertEquals(3, error[0].getPayStep());
        assertTrue(PaySendErrorCodeUtil.showErrorToast(activity, error[0].getErrorCode()));
        TextView shown = ShadowToast.getLatestToast().getView()
                .findViewById(com.iqiyi.basepay.R.id.p_common_toast_tv);
        assertEquals(activity.getString(com.iqiyi.basepay.R.string.p_third_pay_error), shown.getText().toString());
    }

    @Test
    public void onlyTheThirdPartysCancelCodesAreHandledAndOnlySomeShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(PaySendErrorCodeUtil.showErrorToast(activity, "-199"));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(PaySendErrorCodeUtil.showErrorToast(activity, "4000"));
        assertFalse(PaySendErrorCodeUtil.showErrorToast(activity, null));
        assertNull(ShadowToast.getLatestToast());
        assertTrue(PaySendErrorCodeUtil.showErrorToast(activity, "-2"));
        assertNotNull(ShadowToast.getLatestToast());
    }
}
