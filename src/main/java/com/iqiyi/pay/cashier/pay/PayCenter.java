/*
 * Coordinates one payment at a time for an Activity. init picks a pay factory from the category;
 * doPay checks its input, asks the factory for an IPay by pay type and starts it with a wrapping
 * callback; reInvoke forwards saved data to the current pay. It also serves as the IPayContext for
 * the pays it creates, supplying the Activity, pay view and extra services registered at init. A
 * static slot holds the instance that setReInvokeData writes to. Only setCurPayCenter fills it,
 * and doPay empties it on every early return and on every result.
 */
package com.iqiyi.pay.cashier.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.factory.CommonPayFactory;
import com.iqiyi.pay.cashier.factory.VipPayFactory;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.video.pay.R;

public class PayCenter implements IPayContext {

    private int mCurrentScene;
    private IPayFactory mCurrentPayFactory;
    protected IPay mCurrentPay;
    private Activity mPayActivity;
    /**
     * 是否已经被初始化。每次完整哦的支付过程，需要pc处于初始化状态。
     */
    private boolean mInited;
    /**
     * 在必要的时机，可以通过这个数据重新调用pc，调起wx继续支付的场景。
     */
    private Object mReInvokeData;
    private IPayView mPayView;
    /**
     * Time in milliseconds of the last doPay that passed validation; it is 0 after a pay finishes
     * or after clear.
     */
    private long mLastDoTime;
    private Map<Class, Object> mExtraServices;

    private PayCenter() {
    }

    private static PayCenter mPayCenter;

    /**
     * 设置当前的中央调度。
     */
    public static void setCurPayCenter(PayCenter payCenter) {
        mPayCenter = payCenter;
    }

    /**
     * 创建并初始化一个中央调度。
     */
    public static PayCenter newInstance(int payCategory, Activity mActivity, IPayView payView, Object... extraServices) {
        PayCenter payCenter = new PayCenter();
        payCenter.init(payCategory, mActivity, payView, extraServices);
        return payCenter;
    }

    /**
     * 记录该数据，在适当的时机，使用该数据恢复支付过程。如：微信支付回来以后，使用保存的该数据恢复支付过程。
     */
    public static void setReInvokeData(Object data) {
        // Does nothing unless an instance was installed with setCurPayCenter; newInstance does not
        // install one.
        if (null != mPayCenter) {
            mPayCenter.setReInvokeDataInternal(data);
        }
    }
    /**
     * 依据处于支付的不同场景，初始化数据、拦截器、数据等。
     *
     * @param payCategory  支付场景，1 为VIP支付，2 为通用支付
     * @param mActivity    当前的Activity，请在对象为DESTROY状态之后，调用一下{@link #clear()}
     * @param extraService 用于扩展的一些插件
     */
    protected PayCenter init(int payCategory, Activity mActivity, IPayView payView, Object... extraService) {
        // Resets all earlier state, including clearing the current pay, before the new category,
        // Activity and view are stored.
        clear();
        mCurrentScene = payCategory;
        mCurrentPayFactory = getFactory(mCurrentScene);
        mPayActivity = mActivity;
        mPayView = payView;
        mInited = true;
        if (extraService != null) {
            if (null == mExtraServices) {
                mExtraServices = new HashMap<>();
            }
            // 这里，目前不兼容那种大量同类Object的注册，目前大量同类的Object不会以这种方式注册。
            for (Object service : extraService) {
                if (null == service) continue;

                mExtraServices.put(service.getClass(), service);
            }
        }
        return this;
    }

    /**
     * 点击支付之前，将各个参数绑定好。此处以参数的形式存在，会将参数作为异步操作的构造约束参数。
     * 如果参数需要将异步阻塞的话，请将该数据独立管理出来。
     *
     * @param paytype  支付泵方式
     * @param arg      该数据会不断的在流程中被扩散。请注意：更新操作，需要重新创建arg来执行。
     * @param callback 对支付过程、支付结果的回调。
     */
    public synchronized void doPay(String paytype, Object arg, IPay.IPayCallback callback) {
        // Before init, or after clear, the call returns without calling back.
        if (!mInited) {
            setCurPayCenter(null);
            return;
        }

        if (TextUtils.isEmpty(paytype)) {
            if (callback != null) {
                PayErrorInfo.Builder builder = PayErrorInfo.stepOneError();
                builder.reportInfo("PaytypeNull");
                builder.errorMsg(mPayActivity.getString(R.string.p_select_paymethod));
                callback.onActionError(arg, builder.build());
            }
            setCurPayCenter(null);
            return;
        }

        if (arg == null) {
            setCurPayCenter(null);
            return;
        }

        // Repeat guard: while a pay is running, a call within 3000 ms of the previous one is
        // dropped and the timestamp moves forward. For example, with a pay started at 0 ms, calls
        // at 2000 ms and 4500 ms are both dropped, since each comes under 3000 ms after the one
        // before. A call after the window passes starts a new pay that replaces mCurrentPay.
        if (mCurrentPay != null && mCurrentPay.isRunning()) {
            long currentTime = System.currentTimeMillis();
            if (mLastDoTime != 0L && currentTime - mLastDoTime < 3 * 1000) {// 3秒钟内直接干掉
                mLastDoTime = currentTime;
                setCurPayCenter(null);
                return;
            }
        }

        mLastDoTime = System.currentTimeMillis();
        mCurrentPay = getPayByPayType(paytype);
        // The wrapper empties the static slot and zeroes the timestamp before forwarding, so the
        // next doPay is not throttled and setReInvokeData stops reaching this instance.
        mCurrentPay.pay(arg, new IPay.IPayCallback() {
            @Override
            public void onSuccess(Object arg, Object result) {
                setCurPayCenter(null);
                mLastDoTime = 0L;
                if (callback != null) {
                    callback.onSuccess(arg, result);
                }
            }

            @Override
            public void onActionError(Object arg, PayErrorInfo errorInfo) {
                setCurPayCenter(null);
                mLastDoTime = 0L;
                if (callback != null) {
                    callback.onActionError(arg, errorInfo);
                }
            }
        });
    }

    private void setReInvokeDataInternal(Object data) {
        mReInvokeData = data;
    }

    /**
     * Passes the data saved by setReInvokeData to the current pay; AbsInterceptorPay ignores it
     * unless that pay is still running.
     */
    public void reInvoke() {
        reInvoke(mReInvokeData);
    }

    private void reInvoke(Object data) {
        if (null != mCurrentPay) {
            mCurrentPay.reInvoke(data);
        }
    }

    /**
     * 获取当前中央调度相关联的Activity
     */
    @Override
    public Activity getActivity() {
        return mPayActivity;
    }

    @Override
    public <T> T getExtraService(Class<T> clz) {
        if (null == mExtraServices) {
            return null;
        }
        // 直接取得对应的Object，然后通过isAssignableFrom判断类型
        Object service = mExtraServices.get(clz);
        // The exact class key is tried first; the scan below then returns the first assignable
        // service in HashMap order, which is unspecified when several match.
        if (null != service && clz.isAssignableFrom(service.getClass())) {
            return (T) service;
        }
        // 如果上边没有取得的话，遍历取得
        for (Object o : mExtraServices.values()) {
            if (null != o && clz.isAssignableFrom(o.getClass())) {
                return (T) o;
            }
        }
        return null;
    }

    public IPayView getPayView() {
        // Without a view, each call returns a new view that does nothing, so callers never get
        // null.
        return mPayView == null ? new IPayView() {
            @Override
            public void showLoading(int cashierCode) {

            }

            @Override
            public void dismissLoading() {

            }

            @Override
            public void close() {

            }
        } : mPayView;
    }

    protected IPay getPayByPayType(String payType) {
        IPay result;
        if (null == mCurrentPayFactory) {
            result = new EmptyPay();
        } else {
            result = mCurrentPayFactory.generate(payType);
        }
        // Never returns null: a missing factory, or a factory that returns null, yields EmptyPay,
        // which reports an error immediately.
        result = (null != result) ? result : new EmptyPay();
        return result;
    }

    protected IPayFactory getFactory(int paySeq) {
        // Categories other than 1 and 2 leave no factory, so every doPay on such an instance ends
        // in EmptyPay.
        switch (paySeq) {
            case 1:
                return new VipPayFactory(this);
            case 2:
                return new CommonPayFactory(this);
            default:
                return null;
        }
    }

    /**
     * Also runs at the start of init; afterwards doPay returns early until init is called again.
     */
    public synchronized void clear() {
        mCurrentPayFactory = null;
        if (null != mCurrentPay) {
            mCurrentPay.clear();
            mCurrentPay = null;
        }
        mInited = false;
        mPayActivity = null;
        mReInvokeData = null;
        mPayView = null;
        mLastDoTime = 0L;
        if (mExtraServices != null) {
            mExtraServices.clear();
            mExtraServices = null;
        }
    }
}
