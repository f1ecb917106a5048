package com.iqiyi.pay.cashier.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iqiyi.acg.wxapi.WXPayEntryActivity;
import com.iqiyi.basepay.api.QYPayConfiguration;
import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.api.interfaces.IQYPayBaseInterface;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.http.ServerHost;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.common.ComQQInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.common.CommonPay;
import com.iqiyi.pay.common.request.params.CashierInfoParams;
import com.iqiyi.pay.qq.QQCallbackActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import org.velreren.android.video.pay.R;

/**
 * The older cashier's pay center: a pay with no pay type asks for a pay method; a QQ wallet pay
 * waits for the wallet's answer, which the QQ callback page hands to the current pay center, and
 * an unpaid answer ends it with the wallet's code; the app's WeChat pay entry hands WeChat's answer
 * to the current pay center too. Nothing pays.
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

    @Test
    public void theWalletsUnpaidAnswerFromTheCallbackPageEndsTheWaitingQQPay() {
        QYPayManager.getInstance().mContext = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayCenter payCenter = PayCenter.newInstance(2, activity, null);
        CommonPay pay = new CommonPay(payCenter);
        pay.mCashierPayOrderData = new org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData();
        pay.mCashierPayOrderData.appid = "qq-app";
        pay.mCashierPayOrderData.prepayid = "token-1";
        pay.mCashierPayOrderData.sign = "sig";
        pay.addInterceptor(new ComQQInvokeInterceptor());
        pay.pay(new CashierInfoParams(), callback);
        // the wallet stand-in takes the request and answers nothing: the pay waits
        assertTrue(pay.isRunning());
        assertNull(error[0]);
        payCenter.mCurrentPay = pay;
        PayCenter.setCurPayCenter(payCenter);

        Intent answer = new Intent(Intent.ACTION_VIEW,
                Uri.parse(RuntimeEnvironment.getApplication().getPackageName() + ".qwallet://pay"));
        QQCallbackActivity page = Robolectric.buildActivity(QQCallbackActivity.class, answer).setup().get();
        PayResponse unpaid = new PayResponse();
        unpaid.retCode = -1;
        unpaid.retMsg = "cancel";
        page.onOpenResponse(unpaid);
        assertTrue(page.isFinishing());
        // the cashier page goes on with the kept answer when it comes back
        payCenter.reInvoke();

        assertFalse(paid[0]);
        assertEquals("-1", error[0].getErrorCode());
        assertEquals(3, error[0].getPayStep());
    }

    @Test
    public void theAppsWeChatEntryHandsWeChatsAnswerToTheWaitingPay() {
        // the entry tells the app's pay context of the answer as well
        com.iqiyi.basepay.api.PayManager.getInstance().context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayCenter payCenter = PayCenter.newInstance(1, activity, null);
        final Object[] resumedWith = new Object[1];
        // a pay that has sent its request to WeChat and waits for the answer
        payCenter.mCurrentPay = new IPay() {
            public void pay(Object arg, IPayCallback callback) {
            }

            public boolean isRunning() {
                return true;
            }

            public void clear() {
            }

            public void reInvoke(Object reInvokeData) {
                resumedWith[0] = reInvokeData;
            }
        };
        PayCenter.setCurPayCenter(payCenter);

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp unpaid = new PayResp();
        unpaid.errCode = -2;
        entry.onResp(unpaid);
        assertTrue(entry.isFinishing());
        // the cashier page goes on with the kept answer when it comes back
        payCenter.reInvoke();
        PayCenter.setCurPayCenter(null);

        assertSame(unpaid, resumedWith[0]);
    }

    @Test
    public void aSecondTapOnPayWhileThePayRunsStartsNoSecondPay() throws Exception {
        // the pay server on this machine
        LocalPassport server = new LocalPassport();
        String host = RuntimeEnvironment.getApplication().getSharedPreferences(ServerHost.PREFS, Context.MODE_PRIVATE)
                .getString(ServerHost.KEY, "");
        SharedPreferencesFactory.set(RuntimeEnvironment.getApplication(), PayServerHost.KEY, host);
        // a signed-in user: the app's pay hook says so (its other answers are empty)
        IQYPayBaseInterface signedIn = (IQYPayBaseInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IQYPayBaseInterface.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class
                        ? "getUserIsLogin".equals(method.getName())
                        : method.getReturnType() == int.class ? (Object) 0 : null);
        QYPayManager.getInstance().init(RuntimeEnvironment.getApplication(),
                new QYPayConfiguration.Builder().setIQYPayBaseInterface(signedIn).build());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            PayCenter payCenter = PayCenter.newInstance(2, activity, null);
            payCenter.doPay("QQWALLETAPP", new CashierInfoParams(), callback);
            IPay first = payCenter.mCurrentPay;
            // the pay waits for its order
            assertTrue(first.isRunning());

            // the user taps pay again at once
            payCenter.doPay("QQWALLETAPP", new CashierInfoParams(), callback);

            assertSame(first, payCenter.mCurrentPay);
            assertTrue(first.isRunning());
        } finally {
            QYPayManager.getInstance().init(null, null);
            server.stop();
        }
    }
}
