/*
 * Shows a cashier screen that reads tracking parameters from a URI in the fragment arguments and
 * gets cashier info either from the arguments or from CommonPayPresenter. It then renders the pay
 * types, price, discount or gift label, subject and an expiry countdown. Picking a pay type
 * recomputes the price and labels. The submit button hands the chosen type and request params to a
 * PayCenter, whose callbacks clear loading and show errors. Leaving goes through a cancel dialog,
 * or a timeout dialog once the countdown ends, and each path reports a result code through
 * setReturnData; onDestroy clears the PayCenter, timer and dialog.
 */
package com.iqiyi.pay.common.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.dialog.PayDialog;
import com.iqiyi.basepay.errorCode.PaySendErrorCodeUtil;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.util.AnimationUtil;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.basepay.util.PayUriDataUtils;
import com.iqiyi.basepay.util.PriceFormatter;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPay;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.PayCenter;
import com.iqiyi.pay.common.adapter.CommonPayTypeAdapter;
import com.iqiyi.pay.common.constracts.ICommonPayContract$IPresenter;
import com.iqiyi.pay.common.constracts.ICommonPayContract$IView;
import com.iqiyi.pay.common.models.CashierInfo;
import com.iqiyi.pay.common.models.CommonTheme;
import com.iqiyi.pay.common.pingback.CommonPingbackHelper;
import com.iqiyi.pay.common.presenters.CommonPayPresenter;
import com.iqiyi.pay.common.request.params.CashierInfoParams;
import com.iqiyi.pay.common.util.PayThemeUtil;
import com.iqiyi.pay.paytype.models.PayType;
import com.iqiyi.pay.paytype.view.PayTypesView;

import java.util.List;

import org.velreren.android.video.pay.R;

/**
 * 通用收银台
 */

public class CommonPayFragment extends CommonBaseFragment implements ICommonPayContract$IView, IPayView {
    /**
     * Current selection; read by getPayType, doPay and showLoading, and passed back into the list
     * on refresh so the user's choice survives a new CashierInfo.
     */
    private PayType curPayType = null;
    private Uri mUri;

    private TextView submitButton = null;
    private PayTypesView mPayTypesView = null;
    private ICommonPayContract$IPresenter mPresenter;

    private PayCenter mPayCenter;

    // case error paysubstep code
    private int mErrorPaySubState = 0;
    private CommonTheme commonTheme;

    private CashierInfo mCashierInfo;
    /**
     * Set to true only in onCountTimerFinish and never reset here; it decides whether the back key
     * shows the cancel dialog or the timeout dialog.
     */
    private boolean mIsStateTimeOut;

    private CountDownTimer mCountDownTimer;
    /**
     * At most one dialog is kept; releaseDialogBuilder dismisses the previous one before a new one
     * is built.
     */
    private PayDialog mDialog;
    /**
     * Looked up lazily from the activity, either by onCreateAnimation on exit or by
     * initTopTransparentView after the first successful render.
     */
    private LinearLayout topTransparentLnl;

    /**
     * Stores the URI as a string in the arguments; mUri stays null until initData parses the
     * arguments in onViewCreated.
     */
    public static CommonPayFragment newInstance(Uri mUri) {
        CommonPayFragment fragment = new CommonPayFragment();
        Bundle args = new Bundle();
        args.putString("uri_data", mUri.toString());
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Also serialises a ready CashierInfo, so onViewCreated can render at once without asking the
     * presenter.
     */
    public static CommonPayFragment newInstance(Uri mUri, CashierInfo mCashierInfo) {
        CommonPayFragment fragment = new CommonPayFragment();
        Bundle args = new Bundle();
        args.putString("uri_data", mUri.toString());
        args.putSerializable("arg_cashier_info", mCashierInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_common_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters: the theme must be read before initView, because the adapter and the
        // submit button read its colours. initData must run before the presenter is built, because
        // the presenter is given mUri.
        super.onViewCreated(view, savedInstanceState);
        initTheme();
        initData();
        initView();

        mPresenter = new CommonPayPresenter(this, mUri);
        mPayCenter = PayCenter.newInstance(2, payActivity, this);

        // Prefilled info is rendered directly; otherwise the presenter loads it, and the contract
        // callbacks updateCashierView and onGetCashierInfoError handle the outcome.
        if (mCashierInfo != null) {
            updateCashierView(mCashierInfo);
        } else {
            mPresenter.updateCashierInfo();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        ///退出时，使用退出动画
        if (enter) {
            return AnimationUtil.getEnterTranslate();
        } else {
            if (topTransparentLnl == null) {
                topTransparentLnl = (LinearLayout) getActivity().findViewById(R.id.p_top_transparent_layout);

            }
            topTransparentLnl.setBackgroundColor(Color.TRANSPARENT);
            return AnimationUtil.getLeaveTranslate();
        }
    }

    @Override
    public void onResume() {
        // mPayCenter is null once onDestroy has cleared it; otherwise any loading is cleared and
        // the PayCenter is re-invoked when the screen comes back to the front.
        super.onResume();
        if (mPayCenter != null) {
            dismissLoading();
            mPayCenter.reInvoke();
        }
    }

    @Override
    public void onBackPressedInFragment() {
        doPayBackKey();
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    private void initTheme() {
        commonTheme = PayThemeUtil.readCommonTheme();
    }

    // 获取参数
    private void initData() {
        // The tracking values partner, rpage, block, rseat and platform go into inherited fields
        // used by the pingbacks; a missing query parameter leaves that field null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCashierInfo = (CashierInfo) bundle.getSerializable("arg_cashier_info");
            mUri = PayUriDataUtils.getUriData(bundle);
            if (mUri != null) {
                partner = mUri.getQueryParameter("partner");
                rpage = mUri.getQueryParameter("rpage");
                block = mUri.getQueryParameter("block");
                rseat = mUri.getQueryParameter("rseat");
                platform = mUri.getQueryParameter("platform");
            }
        }
    }

    // 设置PayTypeList的参数
    private void initView() {
        initPayTypeListView();
        initSubmitButton();
        initListCloseIcon();
        // On selection the callback updates the button, stores the choice, recomputes price and
        // label, and sends a pingback with a 1-based position: index 2 is reported as "3".
        mPayTypesView.setOnPayTypeSelectedCallback(new PayTypesView.IOnPayTypeSelectedCallback() {
            @Override
            public boolean onSelected(PayType payType, int index) {
                updateSubmitBtn(submitButton, payType, R.string.p_vip_paysubmit);
                curPayType = payType;
                updatePayPrice(payType);
                updateGiftMsg(payType);
                CommonPingbackHelper.sendChoosePaytypePingback(getPayType(), String.valueOf(index + 1), partner);
                return true;
            }
        });
        // The folded state is ignored; each fold click only sends a pingback.
        mPayTypesView.setOnFoldViewClickCallback(new PayTypesView.IOnFoldViewClickCallback() {
            @Override
            public void onFoldClick(boolean folded) {
                CommonPingbackHelper.sendFoldPingback(partner);
            }
        });
    }

    private void initPayTypeListView() {
        mPayTypesView = (PayTypesView) getActivity().findViewById(R.id.page_linear_p2);
        mPayTypesView.setFocusable(false);

        CommonPayTypeAdapter commonAdapter = new CommonPayTypeAdapter();
        // The adapter is coloured from the theme, so commonTheme must already be loaded.
        commonAdapter.initColor(commonTheme.commonMainColor, commonTheme.commonMarketColor);
        mPayTypesView.setPayTypeItemAdapter(commonAdapter);
    }

    private void initListCloseIcon() {
        // The close icon is optional; if the activity has none, no listener is set.
        View closeButton = getActivity().findViewById(R.id.float_title_close_btn);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doPayBackKey();
                }
            });
        }
    }

    /*
     * 话题
     */
    public void updateSubjectTitle(String title) {
        // The title is set only when the subject is non-empty, but the divider is shown whenever
        // it is found.
        TextView subjectTitleView = (TextView) getActivity().findViewById(R.id.subjectTitle);
        if (subjectTitleView != null && !BaseCoreUtil.isEmpty(title)) {
            subjectTitleView.setText(title);
        }

        View lineView = getActivity().findViewById(R.id.divLine);
        if (lineView != null) {
            lineView.setVisibility(View.VISIBLE);
        }
    }

    /*
     * Fee信息
     */
    public void updatePayPrice(@NonNull PayType curPayType) {
        // With a discount the price is fee minus offPrice, for example fee 3000 and offPrice 500
        // gives 2500, in the same units as fee. mCashierInfo must be non-null, which
        // updateCashierView checks before calling this.
        updatePriceText(curPayType.hasOff ? mCashierInfo.fee - curPayType.offPrice : mCashierInfo.fee);
        updateSubmitBtn(submitButton, curPayType, R.string.p_vip_paysubmit);
    }

    private void updatePriceText(long price) {
        String tempPriceTitle = "¥" + PriceFormatter.priceFormatD4(price);
        Spannable spannable = new SpannableString(tempPriceTitle);
        // The 16dp size applies only to the span from 0 to 1, the leading "¥", so the currency
        // sign is sized apart from the digits.
        spannable.setSpan(new AbsoluteSizeSpan(BaseCoreUtil.dip2px(getContext(), 16)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView priceTitleView = (TextView) getActivity().findViewById(R.id.priceTitle);
        if (priceTitleView != null) {
            priceTitleView.setText(spannable);
        }
    }

    /**
     * 初始化提交按钮
     */
    public void initSubmitButton() {
        // Themes the button, and on click it stops with a toast when no network is available.
        // Otherwise it starts the payment and then sends the click pingback with the selected
        // type's label.
        submitButton = (TextView) getActivity().findViewById(R.id.submitButton);
        submitButton.setBackgroundColor(ParseUtil.parseColor(commonTheme.commonMainColor));
        submitButton.setTextColor(ParseUtil.parseColor(commonTheme.commonTextColor));
        if (submitButton != null)
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!BaseCoreUtil.isNetAvailable(getContext())) {
                        PayToast.showCustomToast(getContext(), getString(R.string.p_net_error2));
                        return;
                    }
                    doPay();
                    CommonPingbackHelper.sendClickPayPingback(getPayType(), partner, rpage, block, rseat);
                }
            });
    }

    /**
     * The discount label takes priority over the gift message. When hasOff is set but offPrice is
     * 0, the gift branch is tried instead. The label is hidden when neither applies, and left
     * unchanged when the pay type is null.
     */
    public void updateGiftMsg(PayType curPayType) {
        TextView tempView = (TextView) getActivity().findViewById(R.id.giftTitle);
        if (curPayType != null && tempView != null) {
            if (curPayType.hasOff && curPayType.offPrice > 0) {
                tempView.setVisibility(View.VISIBLE);
                String priceString = PriceFormatter.priceFormatD4(curPayType.offPrice);
                tempView.setText(getString(R.string.p_off_price) + "¥" + priceString);
                tempView.setTextColor(ParseUtil.parseColor(commonTheme.commonMainColor));
                // The label's background is treated as a GradientDrawable so its 1dp border can be
                // tinted with the theme colour.
                GradientDrawable drawable = (GradientDrawable) tempView.getBackground();
                drawable.setStroke(BaseCoreUtil.dip2px(getContext(), 1), ParseUtil.parseColor(commonTheme.commonMainColor));
            } else {
                tempView.setVisibility(View.GONE);
                if (curPayType.hasGift && !BaseCoreUtil.isEmpty(curPayType.giftMsg)) {
                    tempView.setVisibility(View.VISIBLE);
                    tempView.setText(curPayType.giftMsg);
                    tempView.setTextColor(ParseUtil.parseColor(commonTheme.commonMainColor));
                    GradientDrawable drawable = (GradientDrawable) tempView.getBackground();
                    drawable.setStroke(BaseCoreUtil.dip2px(getContext(), 1), ParseUtil.parseColor(commonTheme.commonMainColor));
                } else {
                    tempView.setVisibility(View.GONE);
                }
            }
        }
    }

    // 更新保留时长
    public void updateTimerInfo(String timerInfo) {
        // An empty string hides the timer label; timeStart passes "" when the order has no expiry.
        TextView timerTitle = (TextView) getActivity().findViewById(R.id.timeTitle);
        if (timerTitle != null)
            if (!BaseCoreUtil.isEmpty(timerInfo)) {
                timerTitle.setText(timerInfo);
                timerTitle.setVisibility(View.VISIBLE);
            } else {
                timerTitle.setVisibility(View.GONE);
            }
    }

    @Override
    public void updateCashierView(CashierInfo cashierInfo) {
        mCashierInfo = cashierInfo;
        if (!isActivityAvailable()) {
            CommonPingbackHelper.sendLoadFailPingback();
            return;
        }
        if (mCashierInfo == null || mCashierInfo.payTypes == null || mCashierInfo.payTypes.isEmpty()) {
            PayToast.showCustomToast(getActivity(), getString(R.string.p_getdata_error));
            getActivity().finish();
            CommonPingbackHelper.sendLoadFailPingback();
            return;
        }
        //更新话题
        updateSubjectTitle(cashierInfo.subject);

        // Passing the previous selection's payType code lets a refresh keep the user's choice; the
        // list's resulting selection becomes curPayType.
        mPayTypesView.update(cashierInfo.payTypes, curPayType == null ? null : curPayType.payType);
        curPayType = mPayTypesView.getSelectedPayType();
        updatePayPrice(curPayType);
        updateGiftMsg(curPayType);
        // Restarting is safe to repeat because startTimer cancels any running timer first.
        timeStart();

        submitButton.setClickable(true);
        CommonPingbackHelper.sendShowPingback(getPayType(), partner, rpage, block, rseat);
        initTopTransparentView();
    }

    /**
     * Only the first call schedules the fade. After a 500 ms delay the overlay gets a
     * semi-transparent colour that fades in over 500 ms, and it is skipped if the activity is no
     * longer available by then.
     */
    private void initTopTransparentView() {
        if (topTransparentLnl == null) {
            topTransparentLnl = (LinearLayout) getActivity().findViewById(R.id.p_top_transparent_layout);
            topTransparentLnl.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActivityAvailable()) {
                        topTransparentLnl.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                        alphaAnimation.setDuration(500);
                        topTransparentLnl.startAnimation(alphaAnimation);
                    }
                }
            }, 500);

        }
    }

    @Override
    public void onGetCashierInfoError(String errorInfo) {
        // An empty message falls back to a generic string. The toast is skipped without a context,
        // but the pingback and the result code 650005 are always sent.
        if (getContext() != null) {
            if (BaseCoreUtil.isEmpty(errorInfo)) {
                PayToast.showCustomToast(getContext(), getContext().getString(R.string.p_getdata_error));
            } else {
                PayToast.showCustomToast(getContext(), errorInfo);
            }
        }
        CommonPingbackHelper.sendLoadFailPingback();
        setReturnData(null, 650005, mErrorPaySubState);
    }

    @Override
    public void setPresenter(ICommonPayContract$IPresenter presenter) {
    }

    @Override
    public void close() {
        if (payActivity != null) {
            payActivity.finish();
        }
    }

    /**
     * Builds the pay type label for pingbacks: CARDPAY becomes new_cardpay without a cardId and
     * binded_cardpay with one, other types pass through, and no selection gives "".
     */
    private String getPayType() {
        if (curPayType != null) {
            String payType = "";
            if ("CARDPAY".equals(curPayType.payType)) {
                if (BaseCoreUtil.isEmpty(curPayType.cardId)) {
                    payType = "new_cardpay";
                } else {
                    payType = "binded_cardpay";
                }
            } else {
                payType = curPayType.payType;
            }
            return payType;
        }

        return "";
    }

    public void doPayBackKey() {
        // Without usable cashier info, result code 630003 is returned at once and no dialog is
        // shown.
        if (mCashierInfo == null || mCashierInfo.payTypes == null || mCashierInfo.payTypes.size() == 0) {
            setReturnData(null, 630003, mErrorPaySubState);
            return;
        }

        if (!mIsStateTimeOut) {
            showCancelPayDialog();
        } else {
            // After a timeout the button is disabled again before the timeout dialog, so a payment
            // cannot be started from behind it.
            submitButton.setClickable(false);
            showTimeoutDialog();
        }
    }

    /**
     * The positive button confirms leaving with result 630003, and the negative button only closes
     * the dialog; the exit tip is shown only when the cashier info supplies one.
     */
    public void showCancelPayDialog() {
        releaseDialogBuilder();
        mDialog = PayDialog.newInstance(getActivity(), null);
        mDialog.setTitleText(getString(R.string.p_pc_dialog_content_cancel));
        String exitApp = getExitTip();
        if (!BaseCoreUtil.isEmpty(exitApp)) mDialog.setMessageText(exitApp);
        mDialog.setPositiveBtnText(getString(R.string.p_pc_dialog_cancel_btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setReturnData(null, 630003, mErrorPaySubState);
            }
        });
        mDialog.setPositiveBtnBackground(getResources().getDrawable(R.drawable.p_draw_10dp_rb_white));
        mDialog.setPositiveBtnTextColor(ParseUtil.parseColor(commonTheme.commonMainColor));
        mDialog.setNegativeBtnText(getString(R.string.p_pc_dialog_cancel_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mDialog.setNegativeBtnTextColor(getResources().getColor(R.color.p_color_666666));
        mDialog.show();
    }


    /**
     * Both the OK button and the back key report result 640004. The back key is consumed by
     * returning true, and the dismiss is wrapped in try so setReturnData still runs if dismissing
     * throws.
     */
    public void showTimeoutDialog() {
        releaseDialogBuilder();
        mDialog = PayDialog.newInstance(getActivity(), null);
        mDialog.setTitleText(getString(R.string.p_pc_dialog_timeout_content));
        mDialog.setPositiveBtnText(getString(R.string.p_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setReturnData(null, 640004, mErrorPaySubState);
            }
        });
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        DbLog.i("PayDialog", e.getMessage());
                    }
                    setReturnData(null, 640004, mErrorPaySubState);
                    return true;
                }
                return false;
            }
        });
        mDialog.show();
    }

    /**
     * Dismisses without clearing the reference; the next dialog simply replaces it.
     */
    public void releaseDialogBuilder() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Returns "" rather than null when there is no exit tip.
     */
    public String getExitTip() {
        String tip = "";
        if (mCashierInfo != null && !BaseCoreUtil.isEmpty(mCashierInfo.exit_tip)) {
            tip = mCashierInfo.exit_tip;
        }
        return tip;
    }

    // 剩余时间
    public void timeStart() {
        // When there is no info or no_expire_time is "1", the timer is hidden and the order never
        // times out. A positive expire_time starts the countdown; zero or less times out
        // immediately.
        if (mCashierInfo == null || "1".equals(mCashierInfo.no_expire_time)) {
            updateTimerInfo("");
            return;
        }

        if (mCashierInfo.expire_time > 0) {
            startTimer();
        } else {
            onCountTimerFinish();
        }
    }

    private void startTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        // expire_time is in seconds and is turned into milliseconds with one tick per second, so
        // 90 gives 90000 ms and the label is refreshed about 90 times.
        mCountDownTimer = new CountDownTimer(mCashierInfo.expire_time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String displayText = TimeUtil.toTimeStyle(payActivity, millisUntilFinished);
                updateTimerInfo(displayText);
            }

            @Override
            public void onFinish() {
                onCountTimerFinish();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Reached from the timer's onFinish or directly from timeStart. It flags the timeout, shows
     * the timeout text in both the timer and the button, disables the button, stops the timer and
     * shows the timeout dialog.
     */
    private void onCountTimerFinish() {
        mIsStateTimeOut = true;
        updateTimerInfo(payActivity.getString(R.string.p_pc_ordertimeout));
        submitButton.setText(payActivity.getString(R.string.p_pc_ordertimeout));
        submitButton.setClickable(false);
        stopTimer();
        showTimeoutDialog();
    }

    private void doPay() {
        // With no selected pay type it only shows a toast and sends no request.
        if (curPayType == null) {
            PayToast.showCustomToast(payActivity, payActivity.getString(R.string.p_select_paymethod));
            return;
        }

        showSubmitLoading(curPayType, submitButton, commonTheme.commonLoadingPicName);

        CashierInfoParams params = getReqBaseParams("");
        if (params != null) {
            params.pay_type = curPayType.payType;
            params.cardId = curPayType.cardId;
            if (mCashierInfo != null && mCashierInfo.mWalletInfo != null) {
                params.isFingerprintOpen = mCashierInfo.mWalletInfo.isFingerprintOpen;
            }
            // Registers this PayCenter as the current one before paying, so the shared current
            // center points at this screen's instance.
            PayCenter.setCurPayCenter(mPayCenter);
            mPayCenter.doPay(curPayType.payType, params, new IPay.IPayCallback() {

                @Override
                public void onSuccess(Object o, Object o1) {
                    dismissSubmitLoading(curPayType, submitButton);
                    dismissLoading();

                    // Both loading indicators are cleared before the result is forwarded to
                    // onPaySuccess.
                    onPaySuccess(o1);
                }

                @Override
                public void onActionError(Object o, PayErrorInfo payErrorInfo) {
                    dismissSubmitLoading(curPayType, submitButton);
                    dismissLoading();

                    if (getActivity() == null || payErrorInfo == null) {
                        return;
                    }
                    String errorCode = payErrorInfo.getErrorCode();
                    if (PaySendErrorCodeUtil.showErrorToast(getActivity(), errorCode)) {
                        return;
                    }
                    if (BaseCoreUtil.isEmpty(payErrorInfo.getErrorMsg())) {
                        PayToast.showCustomToast(getActivity(), getString(R.string.p_pay_fail));
                    } else {
                        PayToast.showCustomToast(getActivity(), payErrorInfo.getErrorMsg());
                        // 非第三方调起错误的时候，标记支付失败的时候处于发送支付请求的过程中
                        if (payErrorInfo.thirdInvokeErrorInfo == null && payErrorInfo.getPayStep() == 4) {
                            mErrorPaySubState = 1;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void showLoading() {
        if (curPayType != null) {
            if ("CARDPAY".equals(curPayType.payType)) {
                showSafeLoading(getString(R.string.p_pay_protecting));
            } else if (!isThirdPayProgressShowing) {
                showLoadingMessage(getString(R.string.pay_verifying_other));
            }
        } else {
            showDefaultLoading();
        }
    }

    @Override
    public Activity getmActivity() {
        return getActivity();
    }

    @Override
    public void showLoading(int operateType) {
        showLoading();
    }

    @Override
    public void onDestroy() {
        // The PayCenter is cleared and nulled before super.onDestroy, which also stops onResume
        // from re-invoking it. Afterwards the timer and dialog are released and a leave pingback
        // is sent with rtime.
        if (mPayCenter != null) {
            mPayCenter.clear();
            mPayCenter = null;
        }

        super.onDestroy();
        stopTimer();
        releaseDialogBuilder();
        CommonPingbackHelper.sendLeavePingback(String.valueOf(rtime), partner);
    }

    private void stopTimer() {
        // Nulling the field makes a later startTimer build a new timer; any exception from cancel
        // is logged and not rethrown.
        try {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

}
