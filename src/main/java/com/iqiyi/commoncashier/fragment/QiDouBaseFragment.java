/*
 * Backs a screen for recharging QiDou with a chosen pay channel. startPay checks the network, that
 * a channel and product are set, and that the amount is in range. It then runs checkPayType and,
 * once that passes, doPay. doPay builds a CashierPayParam and sends it either through a new
 * PayFlow (a MONEY_PLUS_PAY channel whose lackOfBanlance is false) or through pendingLoads.pay3.
 * If PayFlow reports an identity-check code, showLoading2 opens one of two ID panels; those panels
 * drive the paused PayStep, and the back key closes them before leaving.
 */
package com.iqiyi.commoncashier.fragment;

import com.iqiyi.basepay.util.ParseUtil;
import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.PrefsUtil;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.contract.IQiDouRechargeContract;
import com.iqiyi.commoncashier.contract.IQiDouRechargePresenter;
import org.velreren.android.video.pay.qidou.models.QiDouProduct;
import com.iqiyi.commoncashier.model.RechargeInfo;
import com.iqiyi.commoncashier.pingback.QiDouPingbackSender;
import com.iqiyi.commoncashier.presenter.QiDouRechargePresenter;
import com.iqiyi.commoncashier.util.QiDouAmountUtil;
import com.iqiyi.commoncashier.view.PayCheckIdnoView;
import com.iqiyi.commoncashier.view.PayCheckPartIdnoView;
import com.iqiyi.basepay.errorCode.PaySendErrorCodeUtil;
import com.iqiyi.payment.manage.PayCallback2;
import com.iqiyi.payment.manage.PayFlow;
import com.iqiyi.payment.model.CashierPayParam;
import com.iqiyi.payment.payparams.PayChannelMapper;
import com.iqiyi.payment.pay.IPay;
import com.iqiyi.payment.pay.PayError;
import com.iqiyi.payment.pay.PayManager;
import com.iqiyi.payment.pay.PayStep;
import com.iqiyi.payment.pay.PayUi;
import com.iqiyi.payment.paytype.models.PayType;

import java.util.ArrayList;
import java.util.List;

public class QiDouBaseFragment extends ComBaseFragment implements IQiDouRechargeContract.IView, PayUi {
    /**
     * Kept so the reload view can call requestRechargeInfo again; a retry does nothing unless both
     * this and presenter are non-null.
     */
    protected Uri uri;
    protected QiDouRechargePresenter presenter;
    /**
     * Stays null until showLoading2 handles MINOR_CHECK_IDNO, so onBackKeyPressed must null-check
     * it.
     */
    private PayCheckIdnoView idnoView;
    private PayCheckPartIdnoView partIdnoView;

    @Override
    public void setPresenter(IQiDouRechargePresenter e) {

    }

    @Override
    public void updateRechargeView(boolean isSuccess, RechargeInfo product, String info) {

    }

    @Override
    public Activity getmActivity() {
        return getActivity();
    }

    @Override
    public void close() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Any visible ID panel is dismissed and reset instead of leaving the screen, and both can
     * close on one press. doback runs only when neither panel was visible.
     */
    @Override
    public void onBackKeyPressed() {
        super.onBackKeyPressed();
        boolean isBack = false;
        if (partIdnoView != null) {
            if (partIdnoView.getVisibility() == View.VISIBLE) {
                partIdnoView.dismiss();
                partIdnoView.reset();
                isBack = true;
            }
        }
        if (idnoView != null) {
            if (idnoView.getVisibility() == View.VISIBLE) {
                idnoView.dismiss();
                idnoView.reset();
                isBack = true;
            }
        }
        if (!isBack) {
            doback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // pendingLoads is the pay manager handed to PayManager.setInstance in doPay, so it is
        // reset here when the fragment goes away.
        if (pendingLoads != null) {
            pendingLoads.reset();
        }
    }

    @Override
    public void showLoading() {
        // The loading message is skipped when isUISafe reports the UI is not usable.
        if (isUISafe()) {
            showLoadingMessage(getString(R.string.pay_verifying_other));
        }
    }

    @Override
    public void showProgress(int i) {

    }

    @Override
    public void showReLoadView(String code, String service_code, String service_name) {
        // Stamps the time the view is shown; doPay later stores TimeUtil.elapsedMillis of this
        // stamp in appendPic.diy_waittm.
        permissionHintView = System.nanoTime();
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no network does nothing, and no loading is shown.
                if (StringUtils2.isNetAvailable(getActivity())) {
                    if (null != uri && null != presenter) {
                        presenter.requestRechargeInfo(uri);
                        showDefaultLoading();
                    }
                }
            }
        });

        // The pingback tag depends on the concrete subclass: "qidou" for QiDouFragment,
        // "qidoufloat" for QiDouHalfFragment. Any other subclass sends no load pingback.
        if (this instanceof QiDouFragment)
            sendLoadPingback("qidou", code, service_code, service_name, "");
        else if (this instanceof QiDouHalfFragment)
            sendLoadPingback("qidoufloat", code, service_code, service_name, "");
    }

    /**
     * Network errors are reported before input errors. A missing channel or product gets its toast
     * from checkPayInput. A null mProduct with valid input ends silently, with no toast and no
     * payment.
     */
    protected void startPay(final PayType mPayType, final QiDouProduct product, final RechargeInfo mProduct) {
        if (!StringUtils2.isNetAvailable(getContext())) {
            ToastUtil.showToastText(getContext(), getString(R.string.p_net_error2));
        } else if (!checkPayInput(mPayType, product)) {
            if (product != null && mProduct != null) {
                int amount = parseAmount(product);
                // The range is inclusive. If the limits were 1 and 3000, an input of "3000"
                // passes, while "3001" or unparseable text (-1) gets the range toast that quotes
                // both limits.
                if (amount >= QiDouAmountUtil.getMinAmount(mProduct) && amount <= QiDouAmountUtil.getMaxAmount(mProduct) && mPayType != null) {
                    checkPayType(mPayType, new OnPayCheckListener() {
                        @Override
                        public void onCheckPassed() {
                            doPay(mProduct, mPayType, product);
                        }
                    });
                } else {
                    ToastUtil.showToastText(getActivity(), getString(R.string.p_qd_inputerror1) + QiDouAmountUtil.getMinAmountText(mProduct) + getString(R.string.p_qd_inputerror2) + QiDouAmountUtil.getMaxAmountText(mProduct) + getString(R.string.p_qd_inputerror3));
                }
            }
        }
    }

    protected void doPay(RechargeInfo mProduct, PayType mPayType, QiDouProduct product) {
        // A null param ends the method, so nothing is saved, no payment starts and no pay pingback
        // is sent.
        CashierPayParam param = createPayParam(product.amount);
        if (null != param) {
            savePayType(mPayType);
            param.payType = mPayType.payType;
            param.cardId = mPayType.cardId;
            param.marketDisplay = ((mProduct != null) && mProduct.market_display);
            param.accountId = mPayType.account_id;
            // The activity code is sent only when both the product's sale_promotion and
            // mProduct.actCode are non-empty; otherwise it is "".
            param.actCode = (StringUtils2.isEmpty(product.sale_promotion) || StringUtils2.isEmpty(mProduct.actCode)) ? "" : mProduct.actCode;
            // Only ALIPAYEASY reads the stored "isAliPwdFreePay" flag (default false). Every other
            // channel sends "false".
            if ("ALIPAYEASY".equals(param.payType)) {//免密
                boolean isAliPayPwdFreePay = PrefsUtil.getBoolean(getContext(), "isAliPwdFreePay", false, false);
                param.aliPwdFreePay = isAliPayPwdFreePay ? "true" : "false";
            } else {
                param.aliPwdFreePay = "false";
            }
            if (mProduct != null) {
                // The fingerprint flag and wallet data are copied only when the product carries
                // wallet info; otherwise they stay as createPayParam left them.
                RechargeInfo.WalletInfo walletInfo = mProduct.mWalletInfo;
                if (walletInfo != null) {
                    param.isFingerprintOpen = walletInfo.isFingerprintOpen;
                    param.walletInfo = mProduct.walletInfo;
                }
            }
            param.extendParams = mPayType.extend_params;
            // The QoS model's diy_ fields are filled for this attempt; the channel name comes from
            // PayChannelMapper and the wait time from the reload stamp.
            if (null != appendPic) {
                appendPic.diy_autorenew = "0";
                appendPic.diy_paytype = mPayType.payType;
                appendPic.diy_payname = PayChannelMapper.toChannelName(appendPic.diy_paytype);
                appendPic.diy_pid = "";
                appendPic.diy_waittm = TimeUtil.elapsedMillis(permissionHintView);
                appendPic.diy_quiet = "0";
                appendPic.diy_testmode = "0";
                appendPic.diy_appid = "";
                appendPic.diy_sku = "";
            }
            // Only a MONEY_PLUS_PAY channel with enough balance goes through PayFlow. Every other
            // case uses the pendingLoads manager.
            if ("MONEY_PLUS_PAY".equals(mPayType.payType) && !mPayType.lackOfBanlance) {
                payFlow = new PayFlow();
                payFlow.pay(getActivity(), param, new PayCallback2() {
                    @Override
                    public void onSuccess(Object extra) {
                        dismissLoading();
                        handlePaySuccess(extra);
                    }

                    @Override
                    public void onResult(PayError e) {
                        dismissLoading();
                        if (isUISafe()) {
                            if (e.isShowToast()) {
                                String checkTips = getString(R.string.p_pay_fail);
                                if (!StringUtils2.isEmpty(e.getErrorMsg())) {
                                    checkTips = e.getErrorMsg();
                                }
                                ToastUtil.showToastText(getActivity(), checkTips);
                            }
                        }
                    }

                    @Override
                    public void onError(String type, String ex, PayStep step) {
                        // A PayFlow step error is passed to showLoading2, which may open an ID
                        // panel and keep the step paused.
                        showLoading2(type, ex, step);
                    }
                });
            } else {
                // pendingLoads is registered as the current PayManager before pay3 starts.
                PayManager.setInstance(pendingLoads);
                pendingLoads.pay3(mPayType.payType, param, appendPic, true, new IPay.IPayCallback() {
                    @Override
                    public void onActionError(Object o, PayError payError) {
                        dismissLoading();
                        final Activity activity = getActivity();
                        if (activity != null && !activity.isFinishing() && payError != null) {
                            String code = payError.getErrorCode();
                            // When PaySendErrorCodeUtil shows its own toast for this code, the
                            // generic message is suppressed. Otherwise the server message is used,
                            // or p_pay_fail if it is empty.
                            if (!PaySendErrorCodeUtil.showErrorToast(getActivity(), code)) {
                                if (payError.isShowToast()) {
                                    if (StringUtils2.isEmpty(payError.getErrorMsg())) {
                                        ToastUtil.showToastText(getActivity(), getString(R.string.p_pay_fail));
                                    } else {
                                        ToastUtil.showToastText(getActivity(), payError.getErrorMsg());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Object o, Object o1, String s, String s1, QosDataModel qosDataModel) {
                        dismissLoading();
                        // The QoS model returned by the pay call replaces appendPic, so a later
                        // doPay fills the returned object.
                        appendPic = qosDataModel;
                        handlePaySuccess(o1);
                    }
                });
            }

            // The pay pingback is sent as soon as payment starts, whatever the result. The
            // one-item list lets getRecommendTag look at just the chosen channel.
            List<PayType> channels = new ArrayList<>();
            channels.add(mPayType);
            String recTag = getRecommendTag(channels, true);
            String channelType = getChannelType(mPayType, mProduct);
            QiDouPingbackSender.sendPayPingback(channelType, this.partner, this.block, this.rseat, originPictureText, recTag);
        }
    }

    /**
     * Only the two identity-check codes are handled; any other code is ignored and the step is
     * left as is.
     */
    @Override
    public void showLoading2(String code, String msg, final PayStep step) {
        if ("MINOR_CHECK_IDNO".equals(code)) {
            idnoView = (PayCheckIdnoView) findViewByIdSafe(R.id.idnoview);
            idnoView.setVisibility(View.VISIBLE);
            idnoView.initView();
            idnoView.setActivity(getActivity());
            idnoView.setPartner(this.partner);
            idnoView.show();
            idnoView.setOnResultCallback(new PayCheckIdnoView.OnResultCallback() {
                @Override
                public void onResult(String result) {
                    // On "SUCC" the panel closes and the step is cancelled; any other result runs
                    // the step again.
                    if ("SUCC".equals(result)) {
                        idnoView.dismiss();
                        step.cancel();
                    } else {
                        step.execute();
                    }
                }
            });
        } else if ("MINOR_CHECK_IDNO_LAST".equals(code)) {
            // This variant takes msg and passes it to show, and reacts to the result the same way
            // as the full check.
            partIdnoView = (PayCheckPartIdnoView) findViewByIdSafe(R.id.part_idnoview);
            partIdnoView.setVisibility(View.VISIBLE);
            partIdnoView.initView();
            partIdnoView.setActivity(getActivity());
            partIdnoView.setPartner(this.partner);
            partIdnoView.show(msg);
            partIdnoView.setOnResultCallback(new PayCheckPartIdnoView.OnResultCallback() {
                @Override
                public void onResult(String result) {
                    if ("SUCC".equals(result)) {
                        partIdnoView.dismiss();
                        step.cancel();
                    } else {
                        step.execute();
                    }
                }
            });
        }
    }

    /**
     * Returns -1 for a null product or unparseable text. For example "50" gives 50 and "abc" gives
     * -1.
     */
    private int parseAmount(QiDouProduct product) {
        int amount = -1;
        if (product != null) {
            amount = ParseUtil.parseInt(product.amount, -1);
        }
        return amount;
    }

    /**
     * Returns true when input is missing (a toast has been shown) and false when the pay can go
     * on. The channel is checked before the product.
     */
    private boolean checkPayInput(PayType payType, QiDouProduct product) {
        if (payType == null) {
            ToastUtil.showToastText(getActivity(), getString(R.string.p_select_paymethod));
            return true;
        } else if (product == null) {
            ToastUtil.showToastText(getActivity(), getString(R.string.pay_vip_input_amount));
            return true;
        }
        return false;
    }

    /**
     * Returns the first channel marked recommend "1". CARDPAY becomes "new_cardpay" with no cardId
     * or "binded_cardpay" with one, and "" is returned when nothing is marked.
     */
    protected String getRecommendPayType(RechargeInfo mProduct) {
        if (mProduct != null && mProduct.channel_list != null && mProduct.channel_list.size() > 0) {
            for (PayType payType : mProduct.channel_list) {
                if ("1".equals(payType.recommend)) {
                    if ("CARDPAY".equals(payType.payType)) {
                        return StringUtils2.isEmpty(payType.cardId) ? "new_cardpay" : "binded_cardpay";
                    } else {
                        return payType.payType;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Finds the product's channel whose payType equals the chosen one. For CARDPAY the chosen
     * channel's cardId picks the label: an empty cardId gives "new_cardpay", otherwise
     * "binded_cardpay". It returns "" when there is no match.
     */
    protected String getChannelType(PayType mPayType, RechargeInfo mProduct) {
        if (mProduct != null && mProduct.channel_list != null && mProduct.channel_list.size() > 0) {
            for (PayType payType : mProduct.channel_list) {
                if (payType.payType.equals(mPayType.payType)) {
                    if ("CARDPAY".equals(payType.payType)) {
                        return StringUtils2.isEmpty(mPayType.cardId) ? "new_cardpay" : "binded_cardpay";
                    } else {
                        return payType.payType;
                    }
                }
            }
        }
        return "";
    }
}
