/*
 * Base fragment for payment screens: it starts a payment from the fragment's deep-link arguments
 * and turns the result messages into toasts, an activity result and a plugin notification.
 * doPayTask checks login and any required payment app, builds request params from an
 * "iqiyi"-scheme URI, shows loading and gives the params and the subclass's handler to a new
 * QYCommonPayManager. PayHandler dispatches messages arriving on that handler: it dismisses
 * loading, then routes each result code to onGetOrderError, onPayError or onPaySuccess, which
 * subclasses may override. On success a QiDouRechargeFragment swaps in a result fragment; any
 * other subclass returns the result to the caller, finishes the activity and notifies the plugin
 * app named in the URI.
 */
package org.velreren.android.video.pay.common.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import org.velreren.android.video.basepay.pingback.PayPingback;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.PayBaseFragment;
import org.velreren.android.video.pay.common.handler.PayBaseHandler;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;
import org.velreren.android.video.pay.common.request.params.CashierInfoParams;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;
import org.velreren.android.video.pay.commonpayment.state.QYCommonPayManager;
import org.velreren.android.video.pay.qidou.fragments.QiDouRechargeFragment;
import org.velreren.android.video.pay.qidou.fragments.QiDouRechargeResultFragment;
import org.velreren.android.video.pay.tools.PayAppTools;
import org.velreren.android.video.pay.tools.PayUtilForPlugins;

public abstract class CommonPayBaseFragment extends PayBaseFragment {
    /**
     * Empty by default; rpage, block and rseat are sent as s2, s3 and s4 in the success pingback.
     */
    protected String partner = "";
    protected String rpage = "";
    protected String block = "";
    protected String rseat = "";

    /**
     * Replaced by a new manager on each payment attempt, built with the handler from getHandler().
     */
    protected QYCommonPayManager qyCommonPayManager;

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 设置支付方式的图标
     * @param paycode
     * @param imageView
     */
    protected void setPayTypeImg(String paycode, ImageView imageView) {
        // A null view is skipped without error.
        if (imageView == null) {
            return;
        }

        // Both Alipay codes share one icon; a code with no branch leaves the view's current image
        // as it is.
        if ("ALIPAYEASY".equals(paycode) || "ALIPAYGLOBAL".equals(paycode)) {
            imageView.setImageResource(R.drawable.p_pay_ali_icon);

        } else if ("WECHATAPPV3".equals(paycode)) {
            imageView.setImageResource(R.drawable.p_pay_wx_icon);

        } else if ("CARDPAY".equals(paycode)) {
            imageView.setImageResource(R.drawable.p_pay_qy_bank);

        } else if ("IQIYIWALLET".equals(paycode)) {
            imageView.setImageResource(R.drawable.p_pay_qy_wallet);
        }
    }

    /**
     * 显示是否选择
     * @param isChecked
     * @param imageView
     */
    protected void setCheckImage(boolean isChecked, ImageView imageView) {
        if (imageView == null) {
            return;
        }

        if (isChecked) {
            imageView.setImageResource(R.drawable.p_payment_checked);

        } else {
            imageView.setImageResource(R.drawable.p_payment_unchecked);
        }
    }

    /**
     * Passed to each QYCommonPayManager created in doPayTask, so messages for payments started
     * here arrive on this handler.
     */
    protected abstract Handler getHandler();

    /**
     * Subclasses see each message first through handleMessageForFragment; returning true skips all
     * shared handling, dismissing loading included.
     */
    public abstract static class PayHandler<T extends CommonPayBaseFragment> extends PayBaseHandler<T> {
        public PayHandler(T t) {
            super(t);
        }

        /**
         * The default claims nothing, so every message falls through to the shared switch.
         */
        protected boolean handleMessageForFragment(Message msg, T t) {
            return false;
        }

        @Override
        public final void handleMessage(Message msg) {
            try {
                T instance = ref();
                if (instance != null && instance.isActRunning() && !handleMessageForFragment(msg, instance)) {
                    // Dismissed for every code, including 80010, which then shows loading again,
                    // and codes without a case, which do nothing more.
                    instance.dismissLoading();

                    switch (msg.what) {
                        // 网络异常
                        case 80000:
                        case 80007: {
                            PayToast.showPayToast(instance.getContext(), instance.getString(R.string.p_network_error));
                            break;
                        }
                        // 请求订单错误
                        case 80001: {
                            instance.onGetOrderError(msg.obj);

                            break;
                        }
                        // 支付错误
                        case 80003: {
                            instance.onPayError(msg.obj);

                            break;
                        }
                        // 支付成功
                        case 80004: {
                            instance.onPaySuccess(msg.obj);

                            break;
                        }
                        // 未安装微信
                        case 80005: {
                            PayToast.showPayToast(instance.getContext(), instance.
                                                    getString(R.string.p_install_wx_toast));

                            break;
                        }
                        case 80010: {
                            instance.showDefaultLoading();

                            break;
                        }
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // Exceptions from the callbacks are printed and swallowed, so they do not
                // propagate out of message handling.
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks run in order: login, then WeChat installed for WECHATAPPV3. For example, WECHATAPPV3
     * without WeChat shows the install toast and sends no request. Null params mean the arguments
     * held no iqiyi URI, and a generic pay error is shown.
     */
    public void doPayTask(String payType, String amount) {

        if (UserInfoTools.getUserIsLogin()) {
            boolean needReturn = false;
            if ("WECHATAPPV3".equals(payType))//wx
            {
                if (!PayAppTools.getWeixinInstalledFlag(getContext())) {
                    PayToast.showPayToast(getContext(), getString(R.string.p_install_wx_toast));
                    needReturn = true;
                }
            }

            if (!needReturn) {
                CashierInfoParams params = getReqBaseParams(amount);
                if (params != null) {

                    // Shown before the request so that PayHandler's dismissLoading on the first
                    // result message clears it.
                    showDefaultLoading();
                    params.pay_type = payType;
                    // A fresh manager per attempt overwrites the field; the previous one is no
                    // longer referenced here.
                    qyCommonPayManager = new QYCommonPayManager(getActivity(), getHandler());
                    qyCommonPayManager.doCommonPay(params);
                } else {
                    PayToast.showPayToast(getActivity(), getActivity().getString(R.string.p_pay_error));
                }
            }
        } else {
            PayToast.showPayToast(getActivity(), getString(R.string.p_login_toast));
        }
    }

    /**
     * Same flow as the two-argument overload, plus an Alipay install check for ALIPAYDUTV3 and the
     * card id copied into the request.
     */
    public void doPayTask(String payType, String amount, String cardId) {

        if (UserInfoTools.getUserIsLogin()) {
            boolean needReturn = false;
            if ("WECHATAPPV3".equals(payType))//wx
            {
                if (!PayAppTools.getWeixinInstalledFlag(getContext())) {
                    PayToast.showPayToast(getContext(), getString(R.string.p_install_wx_toast));
                    needReturn = true;
                }
            } else if("ALIPAYDUTV3".equals(payType))//DUT支付
            {
                if(!PayAppTools.getAlipayInstalledFlag(getContext()))
                {
                    // This warning uses the custom toast, not the pay toast used elsewhere.
                    PayToast.showCustomToast(getContext(), getString(R.string.p_install_alipay_toast));
                    needReturn = true;
                }
            }

            if (!needReturn) {
                CashierInfoParams params = getReqBaseParams(amount);
                if (params != null) {

                    showDefaultLoading();
                    params.pay_type = payType;
                    params.cardId = cardId;
                    qyCommonPayManager = new QYCommonPayManager(getActivity(), getHandler());
                    qyCommonPayManager.doCommonPay(params);
                } else {
                    PayToast.showPayToast(getActivity(), getActivity().getString(R.string.p_pay_error));
                }
            }
        } else {
            PayToast.showPayToast(getActivity(), getString(R.string.p_login_toast));
        }
    }

    /**
     * 获取各种请求的基础参数值
     */
    private CashierInfoParams getReqBaseParams(String amount) {
        CashierInfoParams params = null;
        Uri uri = getUriData(this.getArguments());
        if (uri != null && "iqiyi".equals(uri.getScheme())) {
            // Stores the matched URI on the base fragment before building params.
            setmUriData(uri);

            params = new CashierInfoParams();
            params.partner_order_no = uri.getQueryParameter("partner_order_no");
            params.partner = uri.getQueryParameter("partner");
            params.amount = amount;
            params.platform = uri.getQueryParameter("platform");
            params.authcookie = UserInfoTools.getUserAuthCookie();
        }

        return params;
    }

    /**
     * 处理获取订单错误
     * @param rspData
     */
    protected void onGetOrderError(Object rspData) {
        if (rspData != null && rspData instanceof CashierPayOrderData) {
            CashierPayOrderData payOrderData = (CashierPayOrderData) rspData;
            if (!TextUtils.isEmpty(payOrderData.message)) {
                PayToast.showPayToast(getActivity(), payOrderData.message);
            } else {
                PayToast.showPayToast(getActivity(), getActivity().getString(R.string.p_pc_getordererror));
            }
        } else {
            PayToast.showPayToast(getActivity(), getActivity().getString(R.string.p_pc_getordererror));
        }
    }

    /**
     * 处理支付错误
     * @param rspData
     */
    protected void onPayError(Object rspData) {
        if (rspData != null && rspData instanceof CashierPayResultInternal) {
            CashierPayResultInternal data = (CashierPayResultInternal) rspData;
            if (!TextUtils.isEmpty(data.getMessage())) {
                PayToast.showPayToast(getActivity(), data.getMessage());
            } else {
                PayToast.showPayToast(getActivity(), getActivity().getString(R.string.p_pc_payerror));
            }
        } else {
            PayToast.showPayToast(getActivity(), getActivity().getString(R.string.p_pc_payerror));
        }
    }


    /**
     * 处理支付成功
     * @param rspData
     */
    protected void onPaySuccess(Object rspData) {
        if (rspData != null && rspData instanceof CashierPayResultInternal) {
            CashierPayResultInternal data = (CashierPayResultInternal) rspData;
            if (!TextUtils.isEmpty(data.getMessage())) {
                PayToast.showPayToast(getActivity(), data.getMessage());
            } else {
                PayToast.showPayToast(getActivity(), getActivity().getString(R.string.p_pc_paysuccess));
                sendSuccessPingback(data);
            }

            // A QiDouRechargeFragment keeps the activity open and shows a result fragment; every
            // other subclass hands the result back and finishes.
            if (this instanceof QiDouRechargeFragment) {
                replaceContainerFragmemt(QiDouRechargeResultFragment.newInstance(data, getUriString()),
                                         true);

            } else {
                setReturnData(data, 610001);
            }
        } else {
            // Without a typed result the caller still receives success code 610001, with null
            // data.
            setReturnData(null, 610001);
            PayToast.showPayToast(getActivity(), getActivity().getString(R.string.p_pc_paysuccess));
        }
    }


    /**
     * Does nothing once the activity is gone or finishing, so a repeated success cannot set a
     * second result or notify twice.
     */
    public void setReturnData(CashierPayResultInternal data, int action) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("PAY_RESULT_STATE", action);
            bundle.putSerializable("PAY_RESULT_DATA", data != null ? data.generatePayResult() : null);
            intent.putExtras(bundle);

            // The outcome is carried in PAY_RESULT_STATE; the result code is RESULT_OK in every
            // case.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();

            // With null data the plugin app gets an empty order code and an empty result string.
            String result = data != null ? data.getDataString() : "";
            notifyPluginPayResult4PluginApp(data == null ? "" : data.partner_order_no,
                                            result);
        }
    }

    /**
     * The target package comes from the URI's packageName query: no URI gives an empty string, and
     * a URI without that parameter gives null.
     */
    private void notifyPluginPayResult4PluginApp(String orderCode, String result) {

        Uri localUri = getUriData(getArguments());

        String packageName = localUri != null ? localUri.getQueryParameter("packageName") : "";

        PayUtilForPlugins.notifyPayResponse(getActivity(), orderCode, packageName, result, null);
    }


    private void sendSuccessPingback(CashierPayResultInternal data) {
        // Sends event t=21 for page common_cashier_result with the pay type, the order status as
        // mcnt and this screen's rpage, block and rseat.
        PayPingback pingback = PayPingbackHelper.add("t", "21").add("rpage", "common_cashier_result").add(
                "pay_type", data.getPay_type()).add("mcnt", data
                .getOrder_status()).add("s2", rpage).add("s3", block).add(
                "s4", rseat);
        pingback.send();
    }
}
