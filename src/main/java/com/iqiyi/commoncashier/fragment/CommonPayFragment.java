/*
 * Drives a checkout page: it reads a URI and an optional prebuilt CashierInfo from its arguments,
 * shows the pay types, price, discount or gift text and a payment countdown, and starts a payment
 * for the chosen type. On view creation the style config is loaded, the arguments read and the
 * views bound before the presenter and PayManager are created; pay-type data then comes either
 * from the arguments or from a presenter load that calls updateView or showLoadError. Submitting
 * sends MONEY_PLUS_PAY (when balance is not marked lacking) through MoneyPlusPayer and every other
 * type through PayManager, and both callbacks share selectedPayType, failureState and the submit
 * button state. Leaving through the exit dialog, the timeout dialog or a load error calls
 * finishWithResult with 630003, 640004 or 650005 and the current failureState.
 */
package com.iqiyi.commoncashier.fragment;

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

import com.iqiyi.acg.R;
import com.iqiyi.basepay.dialog.PayDialog;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.payment.PayErrorInfo;
import com.iqiyi.basepay.payment.PayInvoker;
import com.iqiyi.basepay.payment.PayStepInfo;
import com.iqiyi.basepay.payment.PayView;
import com.iqiyi.basepay.paytype.models.PayType;
import com.iqiyi.basepay.paytype.view.PayTypesView;
import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.util.AnimationUtil;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ColorUtil;
import com.iqiyi.basepay.util.PriceFormatter;
import com.iqiyi.basepay.util.TimeFormatUtil;
import com.iqiyi.basepay.util.UriUtil;
import com.iqiyi.commoncashier.adapter.PayTypeItemAdapter;
import com.iqiyi.commoncashier.contract.CommonPayContract;
import com.iqiyi.commoncashier.model.CashierInfo;
import com.iqiyi.commoncashier.model.CashierStyleConfig;
import com.iqiyi.commoncashier.pingback.CashierPingback;
import com.iqiyi.commoncashier.presenter.CommonPayPresenter;
import com.iqiyi.commoncashier.style.CashierStyleManager;
import com.iqiyi.payment.error.PayErrorHandler;
import com.iqiyi.payment.manager.PayManager;
import com.iqiyi.payment.model.CashierPayResultInternal;
import com.iqiyi.payment.model.PayParams;
import com.iqiyi.payment.qq.QQPayState;
import com.iqiyi.payment.wallet.MoneyPlusPayCallback;
import com.iqiyi.payment.wallet.MoneyPlusPayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays two roles: the presenter drives it through ICommonPayView, and PayManager drives it
 * through PayView. Fields used here but not declared, such as partner, rpage, block, rseat,
 * platform, activity, pageType and isPaying, come from CommonBaseFragment.
 */
public class CommonPayFragment extends CommonBaseFragment implements PayView, CommonPayContract.ICommonPayView {

    /**
     * Colors for the item adapter, submit button, gift label and dialogs are parsed from this, so
     * it must be loaded before initViews runs.
     */
    private CashierStyleConfig styleConfig;
    /**
     * Set from the arguments or by updateView. markBalanceLacking edits its payTypes list in
     * place, changing order, sort, recommend, is_hide and lackOfBanlance.
     */
    private CashierInfo cashierInfo;
    private Uri pageUri;
    private CommonPayContract.ICommonPayPresenter presenter;
    /**
     * Stays null until updateView or a list selection sets it. submitPayment, the pingback code,
     * showLoading and the QQ check in onResume all read it.
     */
    private PayType selectedPayType = null;
    private PayTypesView payTypesView = null;
    private TextView submitButton = null;

    /**
     * Only onPayExpired sets this, and nothing here clears it. Once it is true, onCloseRequested
     * shows the timeout dialog instead of the exit dialog.
     */
    private boolean expired;
    private CountDownTimer countDownTimer;

    private LinearLayout topTransparentLayout;

    /**
     * Holds the one dialog this fragment tracks. Each show method dismisses it before replacing
     * it, and onDestroy dismisses it again.
     */
    private PayDialog dialog;

    /**
     * Starts at 0 and becomes 1 only on the type-4 error cases in the two payment callbacks. Every
     * finishWithResult call here passes its current value.
     */
    private int failureState = 0;
    /**
     * Kept as a field so its success and fail callbacks can read its orderCode and tradeCode for
     * the result pingback.
     */
    private MoneyPlusPayer walletPayment;

    /**
     * Created in onViewCreated and released and nulled in onDestroy. The null check in onResume
     * covers the time outside that window.
     */
    private PayManager paymentManager;

    public CommonPayFragment() {

    }

    /**
     * Stores the URI as a string under "uri_data", which readArguments reads back through
     * UriUtil.getUriData. The uri must be non-null because toString is called on it.
     */
    public static CommonPayFragment newInstance(Uri uri) {
        CommonPayFragment fragment = new CommonPayFragment();
        Bundle arguments = new Bundle();
        arguments.putString("uri_data", uri.toString());
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Also serializes the CashierInfo, so onViewCreated can render at once and skip the delayed
     * presenter load.
     */
    public static CommonPayFragment newInstanceWithCashier(Uri uri, CashierInfo info) {
        CommonPayFragment fragment = new CommonPayFragment();
        Bundle arguments = new Bundle();
        arguments.putString("uri_data", uri.toString());
        arguments.putSerializable("arg_cashier_info", info);
        fragment.setArguments(arguments);
        return fragment;
    }

    /************************* Lifecycle Start ***********************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are later looked up through getActivity().findViewById rather than through this
        // returned root.
        return inflater.inflate(R.layout.nv, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The order matters. initViews needs styleConfig, and the presenter is built with the
        // pageUri that readArguments sets.
        super.onViewCreated(view, savedInstanceState);
        setStatusBarTransparent();
        loadStyleConfig();
        readArguments();
        initViews();
        presenter = new CommonPayPresenter(this, pageUri);
        // Created here with mode argument 2 and this fragment as the PayView, before any submit
        // can reach paymentManager.pay.
        paymentManager = PayManager.create(2, activity, this);
        // With prebuilt info the page renders straight away. Otherwise the load waits 200 ms and
        // runs only if the fragment is still alive, so a detached fragment never calls the
        // presenter.
        if (cashierInfo != null) {
            updateView(cashierInfo);
        } else {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAlive()) {
                        presenter.loadCashierInfo();
                    }
                }
            }, 200L);
        }
    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // On exit, the top layout may not be cached yet if showTopTransparentLayout never ran, so
        // it is looked up here.
        if (enter) {
            Animation anim = AnimationUtil.enterAnimation();
            return anim;
        }
        if (topTransparentLayout == null) {
            topTransparentLayout = (LinearLayout) getActivity().findViewById(R.id.p_top_transparent_layout);
        }
        // The top layer is made fully transparent during the exit animation.
        topTransparentLayout.setBackgroundColor(Color.TRANSPARENT);
        return AnimationUtil.exitAnimation();
    }

    @Override
    public void onResume() {
        // Debug log on every resume.
        DbLog.d("zhangsan", "CommonPayFragment onResume");
        super.onResume();
        // Clears any loading shown before leaving, for example while another app handled the
        // payment. For QQWALLETAPP, the manager's resume is skipped once QQPayState.hasPayResult
        // is true; submitPayment sets that flag back to false before each payment.
        if (paymentManager != null) {
            dismissLoading();
            if (selectedPayType != null && selectedPayType.payType.equals("QQWALLETAPP")) {
                if (!QQPayState.hasPayResult) {
                    paymentManager.onResume();
                }
            } else {
                paymentManager.onResume();
            }
        }
    }

    @Override
    public void handleClose() {
        // The base class's close hook takes the same route as the close button.
        onCloseRequested();
    }
    /************************* Lifecycle End ***********************/

    /******************** init views operation Start *******************/
    private void loadStyleConfig() {
        styleConfig = CashierStyleManager.getStyleConfig();
    }

    /**
     * 读取传入参数
     */
    private void readArguments() {
        // Missing query parameters leave partner, rpage, block, rseat and platform null. A missing
        // "arg_cashier_info" leaves cashierInfo null, which triggers the presenter load.
        Bundle bundle = getArguments();
        if (bundle != null) {
            cashierInfo = (CashierInfo) bundle.getSerializable("arg_cashier_info");
            pageUri = UriUtil.getUriData(bundle);
            if (pageUri != null) {
                partner = pageUri.getQueryParameter("partner");
                rpage = pageUri.getQueryParameter("rpage");
                block = pageUri.getQueryParameter("block");
                rseat = pageUri.getQueryParameter("rseat");
                platform = pageUri.getQueryParameter("platform");
            }
        }
    }

    /**
     * 初始化界面元素
     */
    private void initViews() {
        // The pay-type list lives in the activity's view tree, so getActivity() must be non-null
        // when onViewCreated runs.
        payTypesView = (PayTypesView) getActivity().findViewById(R.id.page_linear_p2);
        payTypesView.setFocusable(false);
        PayTypeItemAdapter itemAdapter = new PayTypeItemAdapter();
        itemAdapter.setColors(styleConfig.mainColor,styleConfig.secondaryColor);
        payTypesView.setPayTypeItemAdapter(itemAdapter);
        initSubmitButton();
        View closeButton = getActivity().findViewById(R.id.float_title_close_btn);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onCloseRequested();
                }
            });
        }
        // On each selection: refresh the button, price and gift text for the new type, then work
        // out a 1-based position for the click pingback. A visible type uses currentIndex + 1. A
        // hidden one counts past every visible type first: with three visible types and
        // currentIndex 0, index = 1 + 3 + 0 = 4.
        payTypesView.setOnPayTypeSelectedCallback(new PayTypesView.OnPayTypeSelectedCallback() {
            @Override
            public boolean onSelected(PayType payType, int currentIndex) {
                //刷新提交按钮
                updateSubmitButton(submitButton, payType, R.string.yj);
                selectedPayType = payType;
                updatePayTypeUi(payType);
                showGiftInfo(payType);

                int index;
                List<PayType> list = new ArrayList<>();
                list.add(selectedPayType);
                if (!selectedPayType.is_hide.equals("1")) {
                    index = currentIndex + 1;
                } else {
                    index = 1;
                    if (cashierInfo.payTypes != null) {
                        for (int i = 0; i < cashierInfo.payTypes.size(); i++) {
                            if (!cashierInfo.payTypes.get(i).is_hide.equals("1")) {
                                index = index + 1;
                            }
                        }
                    }
                    index = index + currentIndex;
                }
                String rseat = getPayTypeIndexInfo(list, index);
                CashierPingback.sendPayTypeClick(getSelectedPayTypeCode(), String.valueOf(index), partner,rseat);
                return true;
            }
        });
        // Folding or unfolding the list only sends a pingback; z is not read.
        payTypesView.setOnFoldViewClickCallback(new PayTypesView.OnFoldViewClickCallback() {
            @Override
            public void onFoldViewClick(boolean z) {
                CashierPingback.sendFoldClick(partner);
            }
        });
    }

    /**
     * 设置导航标题
     *
     * @param subjectTitle
     */
    public void setSubjectTitle(String subjectTitle) {
        // The title text changes only for a non-empty subject, but the divider is shown either
        // way.
        TextView textView = (TextView) getActivity().findViewById(R.id.subjectTitle);
        if (textView != null && !BaseCoreUtil.isEmpty(subjectTitle)) {
            textView.setText(subjectTitle);
        }
        View divLine = getActivity().findViewById(R.id.divLine);
        if (divLine != null) {
            divLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新选中的paytype相关UI
     *
     * @param payType
     */
    public void updatePayTypeUi(@NonNull PayType payType) {
        // Reads cashierInfo.fee, so cashierInfo must be set. For example, fee 1000 with hasOff and
        // offPrice 200 shows 800, in whatever unit PriceFormatter.formatPrice expects.
        long price = payType.hasOff ? cashierInfo.fee - payType.offPrice : cashierInfo.fee;
        setPriceText(price);
        updateSubmitButton(submitButton, payType, R.string.yj);
    }

    /**
     * 设置价格展示
     *
     * @param price
     */
    private void setPriceText(long price) {
        // The span covers only character 0, the currency sign, so only the sign is 16 dp and the
        // digits keep the TextView's own size.
        String text = "\u00a5" + PriceFormatter.formatPrice(price);
        // 创建一个 SpannableString对象

        SpannableString sp = new SpannableString(text);

        // 设置货币符号的字体大小
        sp.setSpan(new AbsoluteSizeSpan(BaseCoreUtil.dipToPx(getContext(), 16f)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView priceView = (TextView) getActivity().findViewById(R.id.priceTitle);
        if (priceView != null) {
            priceView.setText(sp);
        }
    }

    /**
     * 初始化提交按钮相关显示
     */
    public void initSubmitButton() {
        // Without network, the click shows a toast and returns, so no payment starts and no submit
        // pingback is sent.
        submitButton = (TextView) getActivity().findViewById(R.id.submitButton);
        submitButton.setBackgroundColor(ColorUtil.parseColor(styleConfig.mainColor));
        submitButton.setTextColor(ColorUtil.parseColor(styleConfig.buttonTextColor));
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!BaseCoreUtil.isNetAvailable(getContext())) {
                        PayToast.show(getContext(), getString(R.string.ue));
                        return;
                    }
                    submitPayment();
                }
            });
        }
    }

    /*********************** Operation Start *************************/
    public void setStatusBarTransparent() {
        // Skipped when the fragment is not alive, so getActivity() is not used on a detached
        // fragment.
        if (isAlive()) {
            BaseCoreUtil.setTranslucentStatusBar(getActivity());
        }
    }

    /**
     * @param payType
     * @return void
     * @Description 显示优惠等信息
     * @method showGiftInfo
     */
    public void showGiftInfo(PayType payType) {
        // A discount wins over a gift: with hasOff and offPrice above 0 the label shows a prefix
        // string plus the formatted offPrice. Failing that, a non-empty giftMsg is shown when
        // hasGift is set; otherwise the label is hidden. The label's background must be a
        // GradientDrawable for the stroke cast to work.
        TextView giftTitle = (TextView) getActivity().findViewById(R.id.giftTitle);
        if (payType != null) {
            if (giftTitle != null) {
                if (payType.hasOff && payType.offPrice > 0) {
                    giftTitle.setVisibility(View.VISIBLE);
                    String offPrice = "¥" + PriceFormatter.formatPrice(payType.offPrice);
                    giftTitle.setText(getString(R.string.uj) + offPrice);
                    giftTitle.setTextColor(ColorUtil.parseColor(styleConfig.mainColor));
                    GradientDrawable background = (GradientDrawable) giftTitle.getBackground();
                    background.setStroke(BaseCoreUtil.dipToPx(getContext(), 1f), ColorUtil.parseColor(styleConfig.mainColor));
                } else {
                    giftTitle.setVisibility(View.GONE);
                    // Hidden first, then shown again only when there is a gift message to display.
                    if (payType.hasGift && !BaseCoreUtil.isEmpty(payType.giftMsg)) {
                        giftTitle.setVisibility(View.VISIBLE);
                        giftTitle.setText(payType.giftMsg);
                        giftTitle.setTextColor(ColorUtil.parseColor(styleConfig.mainColor));
                        GradientDrawable background = (GradientDrawable) giftTitle.getBackground();
                        background.setStroke(BaseCoreUtil.dipToPx(getContext(), 1f), ColorUtil.parseColor(styleConfig.mainColor));
                    } else {
                        giftTitle.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 更新剩余支付时间
     *
     * @param timeTxt
     */
    public void setTimeTitle(String timeTxt) {
        // An empty string hides the label, which is how updateExpireTime clears it for orders with
        // no expiry.
        TextView timeTitle = (TextView) getActivity().findViewById(R.id.timeTitle);
        if (timeTitle != null) {
            if (!BaseCoreUtil.isEmpty(timeTxt)) {
                timeTitle.setText(timeTxt);
                timeTitle.setVisibility(View.VISIBLE);
            } else {
                timeTitle.setVisibility(View.GONE);
            }
        }
    }
    /*********************** Operation End *************************/

    /********************** Interface implements *****************************/

    /******************* CommonPayContract.ICommonPayView implements ********************/
    @Override
    public void updateView(CashierInfo info) {
        // The info is stored before the alive check, so a late load is kept even though nothing is
        // drawn. Only a load-failed pingback is sent in that case.
        this.cashierInfo = info;
        if (!isAlive()) {
            CashierPingback.sendLoadFailed();
            return;
        }

        // Without at least one pay type the page cannot work, so the activity finishes without a
        // result code, unlike showLoadError.
        if (cashierInfo == null || cashierInfo.payTypes == null || cashierInfo.payTypes.isEmpty()) {
            PayToast.show(getActivity(), getString(R.string.t8));
            getActivity().finish();
            CashierPingback.sendLoadFailed();
            return;
        }
        setSubjectTitle(info.subject);

        // The previous selection's code is passed so a reload can keep the same type. payTypesView
        // decides the actual selection, which is then read back.
        payTypesView.update(info.payTypes, selectedPayType == null ? null : selectedPayType.payType);
        selectedPayType = payTypesView.getSelectedPayType();
        updatePayTypeUi(selectedPayType);
        showGiftInfo(selectedPayType);
        updateExpireTime();
        submitButton.setClickable(true);
        showTopTransparentLayout();

        // The local rseat here shadows the field; this.rseat, taken from the URI, is sent
        // alongside the list summaries.
        String rseat = getPayTypeInfo(info.payTypes, false);
        String rseatOrder = getPayTypeIndexInfo(info.payTypes, 1);
        CashierPingback.sendPageShow(getSelectedPayTypeCode(), partner, rpage, block, this.rseat, rseat, rseatOrder);
    }

    @Override
    public void showLoadError(String errorMessage) {
        // The toast falls back to a default string when the message is empty, and is skipped when
        // the fragment has no context.
        if (getContext() != null) {
            if (BaseCoreUtil.isEmpty(errorMessage)) {
                PayToast.show(getContext(), getContext().getString(R.string.t8));
            } else {
                PayToast.show(getContext(), errorMessage);
            }
        }
        CashierPingback.sendLoadFailed();
        // 如果加载页面出现错误，判定为支付失败
        finishWithResult((CashierPayResultInternal) null, 650005, failureState);
    }

    @Override
    public void closeView() {
        // Finishes the host without calling finishWithResult, so no result code is passed from
        // here.
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 获取点击时选中的payType code
     *
     * @return
     */
    private String getSelectedPayTypeCode() {
        // The pingback code splits CARDPAY in two: an empty cardId gives "new_cardpay", any other
        // gives "binded_cardpay". Other types use their raw code, and no selection gives "".
        if (null != selectedPayType) {
            if ("CARDPAY".equals(selectedPayType.payType)) {
                return BaseCoreUtil.isEmpty(selectedPayType.cardId)
                        ? "new_cardpay" : "binded_cardpay";
            }
            return selectedPayType.payType;
        }
        return "";
    }

    /**
     * 点击x按钮的时候，弹出确认离开框
     */
    public void onCloseRequested() {
        // With pay types loaded, an unexpired order asks for confirmation, while an expired one
        // disables submit and shows the timeout dialog. With no data the page finishes straight
        // away with 630003.
        if (cashierInfo != null && cashierInfo.payTypes != null
                && cashierInfo.payTypes.size() > 0) {
            if (!expired) {
                showExitDialog();
            } else {
                submitButton.setClickable(false);
                showTimeoutDialog();
            }
        } else {
            finishWithResult((CashierPayResultInternal) null, 630003, failureState);
        }
    }

    /**
     * 展示是否离开dialog
     */
    public void showExitDialog() {
        // The message line is set only when getExitTip returns text. The positive button leaves
        // with 630003; the negative one just closes the dialog and the user stays on the page.
        dismissDialog();
        dialog = PayDialog.newInstance(getActivity(), null);
        dialog.setTitleText(getString(R.string.va));
        String tip = getExitTip();
        if (!BaseCoreUtil.isEmpty(tip)) {
            dialog.setMessageText(tip);
        }


        dialog.setPositiveButton(getString(R.string.v_), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishWithResult((CashierPayResultInternal) null, 630003, failureState);
            }
        });
        dialog.setPositiveButtonBackground(getResources().getDrawable(R.drawable.p_draw_8dp_rb_white));

        dialog.setPositiveButtonTextColor(ColorUtil.parseColor(styleConfig.mainColor));
        dialog.setNegativeButton(getString(R.string.v9), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        dialog.setNegativeButtonTextColor(getResources().getColor(R.color.ky));
        dialog.show();
    }

    /**
     * 展示支付超时dialog
     */
    public void showTimeoutDialog() {
        // The OK button and the back key both finish with 640004. Returning true for back consumes
        // the key, so the dialog's default cancel does not run; other keys return false and pass
        // through.
        dismissDialog();
        dialog = PayDialog.newInstance(getActivity(), null);
        dialog.setTitleText(getString(R.string.vb)).setPositiveButton(getString(R.string.p_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishWithResult((CashierPayResultInternal) null, 640004, failureState);
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && dialog != null) {
                    dialog.dismiss();
                    finishWithResult((CashierPayResultInternal) null, 640004, failureState);
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    public void dismissDialog(){
        if(dialog != null){
            dialog.dismiss();
        }
    }
    /******************* Operation Start *******************/

    /**
     * 获取离开提示文案
     *
     * @return
     */
    public String getExitTip() {
        // Returns "" rather than null, so callers only need an emptiness check.
        if (cashierInfo != null && !BaseCoreUtil.isEmpty(cashierInfo.exit_tip)) {
            return cashierInfo.exit_tip;
        }
        return "";
    }

    /**
     * 更新支付倒计时
     */
    public void updateExpireTime() {

        // A no_expire_time of "1" hides the time label and starts no timer, so such an order never
        // expires here.
        if (cashierInfo == null || "1".equals(cashierInfo.no_expire_time)) {
            setTimeTitle("");
            return;
        }

        // expire_time不大于0时直接按超时处理
        if (cashierInfo.expire_time > 0) {
            startCountDown();
        } else {
            onPayExpired();
        }
    }

    private void startCountDown() {
        // Cancels any earlier timer first, so repeated updateView calls never leave two timers
        // ticking.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // expire_time is in seconds. For example, 900 gives 900000 ms, ticking every 1000 ms, and
        // each tick shows the remaining milliseconds through TimeFormatUtil.formatCountDown.
        long startTime = cashierInfo.expire_time * 1000L;
        countDownTimer = new CountDownTimer(startTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                String timeString = TimeFormatUtil.formatCountDown(activity, millisUntilFinished);
                setTimeTitle(timeString);
            }

            @Override
            public void onFinish() {
                // Reaching zero takes the same path as an expire_time of 0 or below.
                onPayExpired();
            }

        };
        countDownTimer.start();
    }

    private void onPayExpired() {
        // The time label and the button text both show the same expired string. The timer is also
        // cancelled and nulled, since this can be reached without it finishing.
        expired = true;
        setTimeTitle(activity.getString(R.string.vc));
        submitButton.setText(activity.getString(R.string.vc));
        submitButton.setClickable(false);
        cancelCountDown();
        showTimeoutDialog();
    }

    /**
     * Flow: check the selection, show button loading, build the params, then send through the
     * wallet or through PayManager; the submit pingback follows in either case.
     */
    private void submitPayment() {
        // 检查支付方式
        if (selectedPayType == null) {
            PayToast.show(activity, activity.getString(R.string.ws));
            return;
        }

        // Loading starts before the params are built. buildPayParams comes from the base class and
        // is passed an empty string.
        showSubmitLoading(selectedPayType, submitButton, styleConfig.loadingColor);
        final PayParams payment = buildPayParams("");

        if (payment != null) {
            payment.payType = selectedPayType.payType;
            payment.cardId = selectedPayType.cardId;
            // Fingerprint state and wallet info are copied only when mWalletInfo is present;
            // walletInfo itself is read from a separate field of cashierInfo.
            if (cashierInfo != null && cashierInfo.mWalletInfo != null) {
                payment.isFingerprintOpen = cashierInfo.mWalletInfo.isFingerprintOpen;
                payment.walletInfo = cashierInfo.walletInfo;
            }
            // Cleared before every payment so onResume resumes the manager for QQ until a QQ
            // result is flagged again.
            QQPayState.hasPayResult = false;
            // A MONEY_PLUS_PAY entry flagged lackOfBanlance by markBalanceLacking falls through to
            // PayManager like any other type.
            if ("MONEY_PLUS_PAY".equals(selectedPayType.payType) && !selectedPayType.lackOfBanlance) {
                walletPayment = new MoneyPlusPayer();
                walletPayment.pay(getActivity(), payment, new MoneyPlusPayCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // Sends a result pingback with type "5" and the wallet's order and trade
                        // codes before handing the result to onPaySuccess.
                        resetSubmitButton(selectedPayType, submitButton);
                        dismissLoading();
                        PayPingback.sendPayResult(false, String.valueOf(5), payment.orderCode, payment.partner, walletPayment.orderCode, payment.payType, "", "",
                                walletPayment.tradeCode, "");
                        onPaySuccess(result);
                    }

                    @Override
                    public void onFail(PayErrorInfo error) {
                        resetSubmitButton(selectedPayType, submitButton);
                        dismissLoading();
                        if (isAlive()) {
                            String errorMsg = getString(R.string.uo);
                            if (error != null && !BaseCoreUtil.isEmpty(error.getErrorMsg())) {
                                errorMsg = error.getErrorMsg();
                                if (error.resultData == null && error.getErrorType() == 4) {
                                    failureState = 1;
                                }
                            }
                            PayToast.show(getActivity(), errorMsg);
                        }
                        if (error != null) {
                            PayPingback.sendPayResult(false, String.valueOf(error.getErrorType()), payment.orderCode, payment.partner, walletPayment.orderCode,
                                    payment.payType, "", error.getReportInfo(), walletPayment.tradeCode, "");
                        }
                    }

                    @Override
                    public void onStep(String code, String msg, PayStepInfo stepInfo) {
                    }
                });
            } else {
                // The manager is registered before each pay call.
                PayManager.register(paymentManager);
                paymentManager.pay(selectedPayType.payType, payment, new PayInvoker.Callback() {

                    @Override
                    public void onSuccess(Object data, Object result, String orderCode, String tradeCode) {
                        resetSubmitButton(selectedPayType, submitButton);
                        dismissLoading();
                        onPaySuccess(result);
                    }

                    @Override
                    public void onError(Object data, PayErrorInfo error) {
                        resetSubmitButton(selectedPayType, submitButton);
                        dismissLoading();
                        // Button and loading are reset first, so even an early return leaves the
                        // button usable.
                        if (getActivity() == null || error == null) {
                            return;
                        }

                        String code = error.getErrorCode();
                        // Error code "-198" reorders the pay-type list so the failed type moves to
                        // the end, before any toast appears.
                        if ("-198".equals(code)) {
                            markBalanceLacking();
                        }

                        // When PayErrorHandler.handle returns true it has dealt with the code, so
                        // no toast is shown.
                        if (!PayErrorHandler.handle(getActivity(), code)) {
                            if (BaseCoreUtil.isEmpty(error.getErrorMsg())) {
                                PayToast.show(getActivity(), getString(R.string.uo));
                            } else {
                                PayToast.show(getActivity(), error.getErrorMsg());
                            }
                        }

                        // Only type-4 errors touch failureState. No resultData, or a result code
                        // of WXFinishNull or WXFinishWrong, sets it to 1; any other result code
                        // leaves it as it was.
                        if (error.getErrorType() == 4) {
                            if (error.resultData == null) {
                                failureState = 1;
                                return;
                            }
                            if ("WXFinishNull".equals(error.resultData.getResultCode())) {
                                failureState = 1;
                            } else if ("WXFinishWrong".equals(error.resultData.getResultCode())) {
                                failureState = 1;
                            }
                        }
                    }
                });
            }
        }

        // Runs after the payment is dispatched, whether or not params were built, and summarises
        // only the selected type.
        List<PayType> list = new ArrayList<>();
        list.add(selectedPayType);
        String rseatOrder = getPayTypeInfo(list, true);

        CashierPingback.sendSubmitClick(getSelectedPayTypeCode(), partner, rpage, block, rseat, rseatOrder);
    }

    @Override
    public void showLoading() {
        // Card payments get a card loading text. Other types get a text loader unless a payment is
        // already marked as in progress, and no selection gets the default loader.
        if (isAlive()) {
            if (selectedPayType != null) {
                if ("CARDPAY".equals(selectedPayType.payType)) {
                    showCardLoading(getString(R.string.uu));
                } else {
                    if (!isPaying) {
                        showLoadingWithText(getString(R.string.a38));
                    }
                }
            } else {
                showDefaultLoading();
            }
        }
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void showLoadingByType(int loadingResource) {
        // The resource id is ignored; the choice follows the selected type, as in showLoading.
        showLoading();
    }

    @Override
    public void onDestroy() {
        // The manager is released before super.onDestroy. The timer, dialog and page-exit pingback
        // are handled afterwards.
        if (paymentManager != null) {
            paymentManager.release();
            paymentManager = null;
        }
        super.onDestroy();
        cancelCountDown();
        dismissDialog();
        CashierPingback.sendPageExit(String.valueOf(pageType), partner);
    }

    private void cancelCountDown() {
        // Nulling the timer makes a second cancel, as from onPayExpired and then onDestroy, a
        // no-op.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void showTopTransparentLayout() {
        // The fade is scheduled only when the layout is not yet cached, so later updateView calls
        // do not run it again.
        if (topTransparentLayout == null) {
            topTransparentLayout = (LinearLayout) getActivity().findViewById(R.id.p_top_transparent_layout);
            topTransparentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAlive()) {
                        // After a 500 ms delay the background is set and faded from alpha 0 to 1
                        // over 500 ms, only if still alive.
                        topTransparentLayout.setBackgroundColor(getResources().getColor(R.color.l3));
                        AlphaAnimation animation = new AlphaAnimation(0, 1);
                        animation.setDuration(500L);
                        topTransparentLayout.startAnimation(animation);
                    }
                }
            }, 500L);
        }
    }

    /**
     * Unhides every type and flags each one whose cardId equals the selected one as lacking
     * balance. It keeps the last match's index and the highest sort. For example, with four types,
     * a match at index 1 and maxSort 30, that entry is appended with sort 32 and recommend "0".
     * Index 1 is then removed; appending first leaves the earlier indexes unchanged.
     */
    private void markBalanceLacking() {
        if (!isAlive()) {
            return;
        }
        if (selectedPayType != null) {
            if (cashierInfo != null && cashierInfo.payTypes != null) {
                int indexOfLackOfBalance = -1;
                int maxSort = 0;
                PayType temp = null;
                for (int i = 0; i < cashierInfo.payTypes.size(); i++) {
                    cashierInfo.payTypes.get(i).is_hide = "0";
                    if (selectedPayType.cardId.equals(cashierInfo.payTypes.get(i).cardId)) {
                        cashierInfo.payTypes.get(i).lackOfBanlance = true;
                        indexOfLackOfBalance = i;

                    }
                    if (cashierInfo.payTypes.get(i).sort > maxSort) {
                        maxSort = cashierInfo.payTypes.get(i).sort;
                    }
                }
                // 余额不足的支付方式若不在最后一位，则把它移到最后
                if (indexOfLackOfBalance >= 0 && indexOfLackOfBalance < cashierInfo.payTypes.size() - 1) {
                    temp = cashierInfo.payTypes.get(indexOfLackOfBalance);
                    temp.sort = maxSort + 2;
                    temp.recommend = "0";
                    cashierInfo.payTypes.add(temp);
                    cashierInfo.payTypes.remove(indexOfLackOfBalance);
                }
            }
        }

        // Re-renders the list asking for the type at position 0 after the reorder, then refreshes
        // the price and gift text for whatever ends up selected.
        payTypesView.update(cashierInfo.payTypes, cashierInfo.payTypes.get(0).payType);
        selectedPayType = payTypesView.getSelectedPayType();
        updatePayTypeUi(selectedPayType);
        showGiftInfo(selectedPayType);
    }

    @Override
    public void setPresenter(CommonPayContract.ICommonPayPresenter presenter) {
        //do not implement
    }

    @Override
    public void onPayStep(String code, String msg, PayStepInfo stepInfo) {
        //do not implement
    }

    @Override
    public boolean isValid() {
        //do not implement
        return true;
    }
}
