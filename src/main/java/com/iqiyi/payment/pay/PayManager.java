/*
 * Runs one pay at a time for a host activity and serves as the PayContext handed to the factories.
 * create or init picks a factory by number and stores the activity, UI and extras, and pay3
 * validates input, drops repeat calls while a pay runs, replaces the previous pay and wraps the
 * callback. The static instance, set through setInstance, is what attachPayData writes to; every
 * early return and every outcome of pay3 sets it to null, so later data for resumePay needs
 * setInstance again.
 */
package com.iqiyi.payment.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.payment.R;
import com.iqiyi.payment.factory.CommonPayFactory;
import com.iqiyi.payment.factory.EasyPayFactory;
import com.iqiyi.payment.factory.VipPayFactory;

import java.util.HashMap;
import java.util.Map;

public class PayManager implements PayContext {

    private Map<Class, Object> extras;
    private Activity activity;

    private static PayManager instance;
    private Object payData;
    private PayUi ui;
    private PayFactory factory;

    protected IPay currentPay;

    private boolean started;
    /**
     * Start of the latest accepted pay; 0 when no pay is pending, which turns off the repeat-call
     * check.
     */
    private long startTime;

    private PayManager() {

    }

    public static void setInstance(PayManager instance) {
        PayManager.instance = instance;
    }

    public static PayManager create(int payFactoryType, Activity activity, PayUi ui, Object... extras) {
        PayManager payManager = new PayManager();
        payManager.init(payFactoryType, activity, ui, extras);
        return payManager;
    }

    /**
     * Starts from reset(), so a running pay is cleared before the new factory and activity are
     * stored.
     */
    protected PayManager init(int payFactoryType, Activity activity, PayUi ui, Object... extras) {
        reset();

        factory = createFactory(payFactoryType);
        this.activity = activity;
        this.ui = ui;
        started = true;
        if (extras != null) {
            if (this.extras == null) {
                this.extras = new HashMap<>();
            }
            // Keyed by each extra's runtime class, so a later extra of the same class replaces an
            // earlier one; null entries are skipped.
            for (Object extra : extras) {
                if (extra != null) {
                    this.extras.put(extra.getClass(), extra);
                }
            }
        }

        return this;
    }

    public static void attachPayData(Object payData) {
        if (instance != null) {
            instance.setPayData(payData);
        }
    }

    private void setPayData(Object payData) {
        this.payData = payData;
    }

    public void resumePay() {
        reInvokeCurrent(payData);
    }

    /**
     * Clears the current pay so its queued main-thread steps are dropped, and sets started to
     * false, which makes pay3 return at once until init runs again.
     */
    public synchronized void reset() {
        factory = null;

        if (currentPay != null) {
            currentPay.clear();
            currentPay = null;
        }

        started = false;
        activity = null;
        payData = null;
        ui = null;
        startTime = 0;

        if (extras != null) {
            extras.clear();
            extras = null;
        }
    }

    public synchronized void pay3(String payType, Object payProductModel, QosDataModel qosDataModel, boolean sendPingback, final IPay.IPayCallback callback) {
        if (!started) {
            instance = null;
            return;
        }
        if (TextUtils.isEmpty(payType)) {
            if (callback != null) {
                PayError.ErrorBuilder error = PayError.invalidParamBuilder();
                error.setReportInfo("PaytypeNull");
                error.setErrorMsg(activity.getString(R.string.p_select_paymethod));
                callback.onActionError(payProductModel, error.build());
            }
            instance = null;
            return;
        }
        if (payProductModel == null) {
            instance = null;
            return;
        }
        // Repeat calls within 3000 ms of the last one are dropped while a pay runs, and each
        // dropped call restarts the window: with a start at 0, calls at 2000 and 4500 are both
        // dropped. After a longer gap the running pay is cleared and replaced.
        if(currentPay!=null && currentPay.isRunning()){
            long nowTime =System.currentTimeMillis();
            if(startTime!=0 && nowTime-startTime<3000){
                startTime=nowTime;
                instance = null;
                return;
            }
        }

        if (currentPay != null) {
            currentPay.clear();
        }
        startTime = System.currentTimeMillis();
        currentPay = createPay(payType);
        // The wrapper resets startTime to 0 before passing the outcome on, so the next pay3 is not
        // treated as a repeat.
        currentPay.pay(payProductModel, qosDataModel, sendPingback, new IPay.IPayCallback() {
            @Override
            public void onSuccess(Object arg, Object result, String sdkStatusCode, String dopayRequestTime, QosDataModel qosDataModel) {
                instance = null;
                startTime = 0;
                if (callback != null) {
                    callback.onSuccess(arg, result, sdkStatusCode, dopayRequestTime,qosDataModel);
                }
            }

            @Override
            public void onActionError(Object arg, PayError failModel) {
                instance = null;
                startTime = 0;
                if (callback != null) {
                    callback.onActionError(arg, failModel);
                }
            }
        });
    }

    private void reInvokeCurrent(Object payData) {
        if (currentPay != null) {
            currentPay.reInvoke(payData);
        }
    }

    @Override
    public PayUi getPayUi() {
        // Without a UI, callers get a no-op PayUi instead of null.
        return ui == null ? new PayUi() {
            @Override
            public void showLoading2(String msg1, String msg2, PayStep step) {

            }

            @Override
            public void dismissLoading() {

            }

            @Override
            public void showProgress(int progress) {

            }
        } : ui;
    }

    /**
     * Falls back to EmptyPay when no factory is set or the factory returns null, so pay3 never
     * calls pay() on null.
     */
    protected IPay createPay(String payType) {
        IPay pay = factory == null ? new EmptyPay() : factory.createPay(payType);
        return pay == null ? new EmptyPay() : pay;
    }

    /**
     * Any number other than 2, 3 or 4 leaves the factory null, so every pay becomes EmptyPay.
     */
    protected PayFactory createFactory(int payFactoryType) {
        switch (payFactoryType) {
            case 2:
                return new VipPayFactory(this);
            case 3:
                return new CommonPayFactory(this);
            case 4:
                return new EasyPayFactory(this);
            default:
                return null;
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }
}
