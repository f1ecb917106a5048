/*
 * Runs the recharge screen for the virtual-coin balance: it shows the amount options, pay channels
 * and balance, then starts a payment for the chosen amount and channel. Data arrives either
 * through the fragment arguments or later from QiDouRechargePresenter, and showRechargeInfo is the
 * single point that fills the page. From that point, selectedProduct and selectedPayType are the
 * shared state: product clicks, pay-type clicks and submission all read and update them. Payment
 * goes through WalletPayer when the selected channel is the balance wallet and its balance is
 * enough; every other case goes through a PayInvoker, which is re-invoked on resume to collect
 * results from outside apps.
 */
package com.iqiyi.commoncashier.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import org.velreren.android.video.basepay.log.PayLog;
import com.iqiyi.basepay.payment.IPayView;
import com.iqiyi.basepay.payment.IPayment;
import com.iqiyi.basepay.payment.PayCheckCallback;
import com.iqiyi.basepay.payment.PayErrorInfo;
import com.iqiyi.basepay.paytype.models.PayType;
import com.iqiyi.basepay.paytype.view.PayTypesView;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.util.CommonUtil;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.basepay.util.UriUtil;
import com.iqiyi.basepay.webview.params.WebViewParams;
import com.iqiyi.basepay.webview.utils.WebViewJumper;
import com.iqiyi.commoncashier.adapter.PayTypeItemAdapter;
import com.iqiyi.commoncashier.adapter.QiDouProductAdapter;
import com.iqiyi.commoncashier.config.CashierConfig;
import com.iqiyi.commoncashier.contract.RechargeContract;
import com.iqiyi.commoncashier.model.CashierStyle;
import com.iqiyi.commoncashier.model.QiDouProduct;
import com.iqiyi.commoncashier.model.RechargeInfo;
import com.iqiyi.commoncashier.pingback.QiDouPingback;
import com.iqiyi.commoncashier.presenter.QiDouRechargePresenter;
import com.iqiyi.commoncashier.utils.AmountUtil;
import com.iqiyi.commoncashier.view.PayCheckIdnoView;
import com.iqiyi.commoncashier.view.PayCheckPartIdnoView;
import com.iqiyi.payment.error.PayErrorHandler;
import com.iqiyi.payment.invoke.PayInvoker;
import com.iqiyi.payment.model.PayParams;
import com.iqiyi.payment.qq.QQPayState;
import com.iqiyi.payment.wallet.IWalletPayCallback;
import com.iqiyi.payment.wallet.WalletPayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for the recharge presenter and as the pay view that the payment invoker calls
 * back into for loading and identity checks.
 */
public class QiDouRechargeFragment extends CommonBaseFragment implements View.OnClickListener, IPayView, RechargeContract.IView {

    // 配置uri，从arguments里取出来
    private Uri uri;

    /**
     * Style loaded once from CashierConfig, before the views are built, because initViews and the
     * title bar read its colors.
     */
    private CashierStyle cashierStyle;

    // 支付选项容器
    private RelativeLayout payView = null;

    // 充值产品选项
    private GridView ordersGrid = null;
    /**
     * Also owns the amount limits and the product selection that the range toast and the submit
     * flow depend on.
     */
    private QiDouProductAdapter productAdapter = null;

    // 接口返回的数据对象
    protected RechargeInfo rechargeInfo = null;

    // 选中的充值数量
    private TextView priceView = null;
    // 当前青豆余额
    private TextView countView = null;

    // 选中的支付方式，和最底部的充值按钮显示关联
    protected PayType selectedPayType = null;
    /**
     * Submit button whose text is refreshed on every product or pay-type change.
     */
    private TextView submitView = null;
    /**
     * Shown or hidden from rechargeInfo.show_mobile_recharge; a tap opens the SMS recharge
     * fragment.
     */
    protected View phonePayView = null;

    /**
     * Current amount option; null means nothing valid is chosen, and submitRecharge then stops
     * with a toast.
     */
    private QiDouProduct selectedProduct;
    /**
     * Created lazily in onViewCreated so that a recreated view reuses the same presenter.
     */
    private QiDouRechargePresenter presenter;

    /**
     * Lives in the activity layout, not the fragment layout, so it is found through getActivity().
     */
    private PayTypesView payTypesView;
    private PayCheckIdnoView checkIdnoView;
    private PayCheckPartIdnoView checkPartIdnoView;
    /**
     * Created at the end of onViewCreated and released in onDestroy; onResume re-invokes it to
     * pick up pending results.
     */
    private PayInvoker payController;
    /**
     * A new instance is made for each wallet payment.
     */
    private WalletPayer walletPayer;

    /**
     * Limits in display units, i.e. the raw limits divided by 100, used by the adapter range check
     * and by the toasts.
     */
    private int minRecharge;
    private int maxRecharge;

    /**
     * The uri is stored as a string under "uri_data"; parseArguments reads it back through
     * UriUtil, and no recharge info is stored, so the page loads it from the presenter.
     */
    public static QiDouRechargeFragment newInstance(Uri uri) {
        QiDouRechargeFragment fragment = new QiDouRechargeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uri_data", uri.toString());

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Carries ready recharge info under "arg_recharge_info", so onViewCreated shows it at once and
     * skips the delayed request.
     */
    public static QiDouRechargeFragment newInstance(RechargeInfo rechargeInfo, Uri uri) {
        QiDouRechargeFragment fragment = new QiDouRechargeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uri_data", uri.toString());
        bundle.putSerializable("arg_recharge_info", rechargeInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PayLog.i("cashier_debug", "qidou fragment onCreateView");
        return inflater.inflate(R.layout.fragment_qidou_recharge, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        PayLog.i("cashier_debug", "qidou fragment onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the style must exist before initViews colors the views, and the arguments
        // must be parsed before the info is shown.
        loadUiConfig();
        parseArguments();
        initViews(view);
        setTitleBar(getString(R.string.qidou_recharge_title), cashierStyle.titleBackground, cashierStyle.titleColor,
                cashierStyle.titleBackIcon);

        if (presenter == null) {
            presenter = new QiDouRechargePresenter(this);
        }

        // 已有充值信息则直接展示，否则延迟请求
        if (rechargeInfo != null) {
            showRechargeInfo(rechargeInfo);
        } else {
            // The first request is posted 200 ms after the view is created instead of being sent
            // right away; the runnable uses the uri taken from the arguments.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.getRechargeInfo(uri);
                }
            }, 200);
        }

        // The invoker is made after the views are set up; the first argument is passed as given.
        payController = PayInvoker.create(2, payContext, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only once the invoker exists, any loading overlay left from leaving the app is cleared.
        if (payController != null) {
            dismissLoading();
            // For that wallet type, the static hasResult flag is reset to false in doPay, so
            // re-invoking stops once a result has been recorded; for every other type, reInvoke
            // runs on each resume.
            if (selectedPayType != null && selectedPayType.payType.equals("QQWALLETAPP")) {
                // QQ钱包支付：未收到支付结果时才重新调起
                if (!QQPayState.hasResult) {
                    PayLog.i("cashier_debug", "qidou fragment onResume & reInvoke");
                    payController.reInvoke();
                }
            } else {
                PayLog.i("cashier_debug", "qidou fragment onResume & reInvoke");
                payController.reInvoke();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the adapter's input focus so it is not kept while the page is paused.
        if (productAdapter != null) {
            productAdapter.setInputFocus(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from another activity ends any loading still shown for the pay step.
        dismissLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (payController != null) {
            payController.release();
        }
        // The leave event is sent with enterTime, which the base fragment holds, as a string.
        QiDouPingback.sendPageLeave(Long.toString(enterTime), partnerCode);
    }

    private void loadUiConfig() {
        cashierStyle = CashierConfig.getStyle();
    }

    private void parseArguments() {
        // With no arguments, rechargeInfo, uri and the limits stay at their defaults, which are
        // null and 0.
        if (getArguments() != null) {
            rechargeInfo = (RechargeInfo) getArguments().getSerializable("arg_recharge_info");
            // A null rechargeInfo gives the defaults 1 and 1000000; showRechargeInfo works these
            // out again when real data arrives.
            minRecharge = getMinRecharge(rechargeInfo);
            maxRecharge = getMaxRecharge(rechargeInfo);

            uri = UriUtil.getUriData(getArguments());

            // Tracking fields are filled from query parameters only for a uri with the expected
            // scheme; otherwise they keep the base class values.
            if (uri != null && "iqiyi".equals(uri.getScheme())) {
                partnerCode = uri.getQueryParameter("partner");
                rpage = uri.getQueryParameter("rpage");
                block = uri.getQueryParameter("block");
                rseat = uri.getQueryParameter("rseat");
            }
        }
    }

    private void initViews(View view) {
        payView = (RelativeLayout) view.findViewById(R.id.qdpayview);
        ordersGrid = (GridView) view.findViewById(R.id.qd_orders);

        priceView = (TextView) view.findViewById(R.id.price1);
        // Hides the devmsg and price2 views, which this page does not use.
        view.findViewById(R.id.devmsg).setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(R.id.price2)).setVisibility(View.INVISIBLE);

        countView = (TextView) view.findViewById(R.id.qd_count);
        // Colors come from cashierStyle as strings and are parsed here, so loadUiConfig must have
        // run.
        countView.setTextColor(ParseUtil.parseColor(cashierStyle.themeColor));
        countView.setOnClickListener(this);

        submitView = (TextView) view.findViewById(R.id.txt_submit);
        submitView.setTextColor(ParseUtil.parseColor(cashierStyle.buttonTextColor));
        submitView.setBackgroundColor(ParseUtil.parseColor(cashierStyle.themeColor));
        submitView.setOnClickListener(this);

        phonePayView = view.findViewById(R.id.qd_phone_pay_tv);
        phonePayView.setOnClickListener(this);

        payTypesView = (PayTypesView) getActivity().findViewById(R.id.page_linear_p2);

        // Created with payActivity from the base fragment; products are not given until
        // bindProducts.
        productAdapter = new QiDouProductAdapter(payActivity);
        productAdapter.setColors(cashierStyle.themeColor, cashierStyle.buttonTextColor, cashierStyle.productBackground);
        productAdapter.setRechargeType("qidou");
        productAdapter.setOnProductSelectedListener(new QiDouProductAdapter.OnProductSelectedListener() {
            // Called for both programmatic and user selection; only a user click, where
            // viewClicked is true, sends the click pingback, with a 1-based index (index 0 sends
            // "1").
            @Override
            public void onProductSelected(QiDouProduct product, boolean viewClicked) {
                selectedProduct = product;
                // Pay-type states are recomputed on each product change, because the wallet's
                // enough-balance flag depends on the chosen amount; rechargeInfo must already be
                // set, which holds once products are bound.
                updatePayTypesState(rechargeInfo.channel_list);
                updateSelectedProduct(selectedProduct);
                if (selectedProduct != null && viewClicked) {
                    QiDouPingback.sendProductClick(String.valueOf(selectedProduct.index + 1), partnerCode);
                }
            }

            @Override
            public void onAmountOutOfRange() {
                // The toast uses the display-unit limits; for a raw minLimit of 100 and maxLimit
                // of 500000 it shows 1 and 5000.
                PayToast.showShortToast(payActivity, getString(R.string.qidou_amount_range_tip,
                        String.valueOf(minRecharge), String.valueOf(maxRecharge)));
            }
        });
        ordersGrid.setAdapter(productAdapter);

        PayTypeItemAdapter itemAdapter = new PayTypeItemAdapter();
        itemAdapter.setColors(cashierStyle.themeColor, cashierStyle.accentColor);
        payTypesView.setPayTypeItemAdapter(itemAdapter);
        payTypesView.setOnPayTypeSelectedCallback(new PayTypesView.OnPayTypeSelectedCallback() {
            @Override
            public boolean onSelect(PayType payType, int index) {
                updateSubmitButton(submitView, payType, R.string.qidou_submit_text);// 更换支付方式刷新底部确认view的文案
                selectedPayType = payType;

                List<PayType> payTypes = new ArrayList<>();
                payTypes.add(selectedPayType);

                // 选中隐藏的支付方式时，序号需加上可见支付方式的数量
                int realIndex = index + 1;
                if (selectedPayType.is_hide.equals("1")) {
                    int num = 0;
                    if (rechargeInfo.channel_list != null) {
                        for (int i = 0; i < rechargeInfo.channel_list.size(); i++) {
                            // Counts visible channels; a channel whose is_hide is null would throw
                            // here.
                            if (!rechargeInfo.channel_list.get(i).is_hide.equals("1")) {
                                ++num;
                            }
                        }
                    }
                    realIndex = realIndex + num;
                }
                String strChannellist = getChannelListInfo(payTypes, realIndex);
                QiDouPingback.sendPayTypeClick(getChannelCode(payType), String.valueOf(realIndex), partnerCode,
                        strChannellist);

                return true;
            }
        });
    }

    @Override
    public void showLoadError() {
        // The retry handler does nothing while offline or without a uri, so the reload view stays
        // on screen.
        showReloadView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isNetAvailable(getActivity()) && uri != null) {
                    presenter.getRechargeInfo(uri);
                    hideReloadView();
                }
            }
        });
    }

    @Override
    public void showRechargeInfo(RechargeInfo info) {
        rechargeInfo = info;
        maxRecharge = getMaxRecharge(rechargeInfo);
        minRecharge = getMinRecharge(rechargeInfo);
        if (!isUISafe()) {
            // Activity已挂
            QiDouPingback.sendLoadFail(partnerCode);
            return;
        }
        // No amount options counts as a load failure: the error view is shown and the page is left
        // unfilled.
        if (info == null || info.amount_list == null || info.amount_list.isEmpty()) {
            QiDouPingback.sendLoadFail(partnerCode);
            showLoadError();
            return;
        }

        showContent();
        // Products are bound before the header because addHeaderView refreshes pay-type states,
        // and that needs the default product selectDefaultProduct has just picked.
        bindProducts(info.amount_list);
        addHeaderView(info, true);
        countView.setText(info.rest_balance);
        // 支付渠道请求成功，则充值数量也刷新一下
        updateSelectedProduct(selectedProduct);
        showProductTips(info);
        updatePhonePayVisibility();

        // Runs after addHeaderView, so the recommend flag has already been cleared on a wallet
        // channel whose balance is short.
        String strRecommend = getChannelInfo(info.channel_list, false);
        String channelList = getChannelListInfo(info.channel_list, 1);
        QiDouPingback.sendPageShow(getRecommendedChannel(), partnerCode,
                rpage, block, rseat, strRecommend, channelList);
    }

    protected void showContent() {
        // isUISafe comes from the base class; when it is false the content is not shown.
        if (!isUISafe()) {
            // Activity 已挂
            return;
        }
        payView.setVisibility(View.VISIBLE);
        hideReloadView();
    }

    protected void bindProducts(ArrayList<QiDouProduct> products) {
        // Limits are set before the products so the adapter checks with the current range, and the
        // default is chosen before the list is given.
        productAdapter.setRechargeLimit(minRecharge, maxRecharge);
        selectDefaultProduct();
        productAdapter.setProducts(products);
        productAdapter.setSelectedProduct(selectedProduct);
    }

    /**
     * Keeps an existing selection, so a reload does not reset the user's choice. Otherwise it
     * takes the first product with checked equal to "1", and falls back to the first product.
     */
    private void selectDefaultProduct() {
        if(selectedProduct != null) {
            return;
        }

        if(rechargeInfo == null || rechargeInfo.amount_list == null || rechargeInfo.amount_list.isEmpty()) {
            return;
        }
        for(QiDouProduct op : rechargeInfo.amount_list) {
            if("1".equals(op.checked)) {
                selectedProduct = op;
                break;
            }
        }

        if(selectedProduct == null) {
            selectedProduct = rechargeInfo.amount_list.get(0);
        }
    }

    protected void updatePhonePayVisibility() {
        // Reads rechargeInfo directly; it is called only after showRechargeInfo has checked that
        // info is not null.
        phonePayView.setVisibility(rechargeInfo.show_mobile_recharge == 1 ? View.VISIBLE : View.GONE);
    }

    private void showProductTips(RechargeInfo info) {
        LinearLayout tipsPanel = (LinearLayout) getActivity().findViewById(R.id.pay_tips_content);

        // Cleared first so repeated loads do not stack tips; the panel belongs to the activity
        // layout.
        tipsPanel.removeAllViews();

        if (info == null || info.product_description == null) {
            tipsPanel.setVisibility(View.GONE);
            return;
        }
        tipsPanel.setVisibility(View.VISIBLE);

        // Empty description strings are skipped; the protocol line below is added only when
        // product_description is not null.
        for (String tipStr : info.product_description) {
            if (!CommonUtil.isEmpty(tipStr)) {
                TextView tip = (TextView) View.inflate(getActivity(), R.layout.item_qidou_tip, null);
                tip.setText(tipStr);
                tipsPanel.addView(tip);
            }
        }

        TextView protocolTipView = (TextView) View.inflate(getActivity(), R.layout.item_qidou_tip, null);
        String originalTips = getString(R.string.qidou_protocol_tip);
        Spannable spannable = new SpannableString(originalTips);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ParseUtil.parseColor(cashierStyle.accentColor));
        // Colors the last eight characters of the protocol tip string, so that resource must be at
        // least eight characters long or setSpan throws.
        spannable.setSpan(colorSpan, originalTips.length() - 8, originalTips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolTipView.setText(spannable);
        protocolTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens the coin protocol page in the in-app web view.
                WebViewParams params = new WebViewParams.Builder()
                        .setUrl("https://www.payment.example/common/virtualCoinProtocol.html").build();
                WebViewJumper.toWebView(getContext(), params);
            }
        });
        tipsPanel.addView(protocolTipView);
    }

    private void addHeaderView(RechargeInfo info, boolean makeEffect) {
        RelativeLayout header = (RelativeLayout) View.inflate(getActivity(), R.layout.view_pay_type_header, null);
        ((TextView) header.findViewById(R.id.txt_p1)).setText(getString(R.string.pay_type_header_title));
        // The banner line is shown only when the info has a non-empty banner.
        if (!CommonUtil.isEmpty(info.banner)) {
            ((TextView) header.findViewById(R.id.txt_p2)).setText(info.banner);
            header.findViewById(R.id.txt_p2).setVisibility(View.VISIBLE);
        } else {
            header.findViewById(R.id.txt_p2).setVisibility(View.GONE);
        }

        updatePayTypesState(info.channel_list);

        // Inserted at index 0 so the header sits above the pay-type items that updatePayTypesState
        // has just filled.
        payTypesView.addView(header, 0);
        // The view chooses the selection during update, so the field is read back from it instead
        // of being set here.
        selectedPayType = payTypesView.getSelectedPayType();
    }

    private void updatePayTypesState(List<PayType> payTypes) {
        // Marks only the balance-wallet channel; it changes the PayType objects in the given list,
        // which are shared with rechargeInfo.channel_list.
        boolean invalidMoneyPlus = false;
        if (selectedProduct != null && payTypes != null) {
            // An amount that cannot be parsed becomes 0, so the wallet is never marked short.
            Long amount = ParseUtil.toLong(selectedProduct.amount, 0L);
            for (int i = 0; i < payTypes.size(); i++) {
                Long balance = payTypes.get(i).balance;

                // The usable balance is the smaller of balance and acctLimit. For example, amount
                // 5000 with balance 8000 and acctLimit 3000 gives 3000, which marks the wallet
                // short and clears its recommend flag.
                if (payTypes.get(i).balance > payTypes.get(i).acctLimit) {
                    balance = payTypes.get(i).acctLimit;
                }
                if ("MONEY_PLUS_PAY".equals(payTypes.get(i).payType) && amount > balance) {
                    invalidMoneyPlus = true;
                    payTypes.get(i).lackOfBanlance = true;
                    payTypes.get(i).recommend = "0";
                } else {
                    payTypes.get(i).lackOfBanlance = false;
                }
            }
        }
        // When the selected type is the wallet and it has just become short, the update passes no
        // selected type, so the view does not keep the wallet selected.
        if (selectedPayType != null && selectedPayType.payType.equals("MONEY_PLUS_PAY") && invalidMoneyPlus) {
            payTypesView.update(payTypes, null);// 刷新支付方式
        } else {
            payTypesView.update(payTypes, selectedPayType != null ? selectedPayType.payType : null);// 刷新支付方式
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive after the activity starts finishing are ignored.
        if (getActivity() == null || getActivity().isFinishing()) {
            // Activity 已销毁
            return;
        }

        if (v.getId() == R.id.txt_submit) {
            submitRecharge();
        } else if (v.getId() == R.id.qd_phone_pay_tv) {
            openSmsFragment();
            QiDouPingback.sendPhonePayClick(partnerCode);
        }
    }

    private void openSmsFragment() {
        QiDouSmsFragment fragment = QiDouSmsFragment.newInstance(uri);
        // The flags are passed to the base class as given.
        replaceContainerFragment(fragment, true, false);
    }

    private void submitRecharge() {

        // Checks run in order: network, then selection, then amount range. Each failure shows a
        // toast and stops.
        if (!CommonUtil.isNetAvailable(getContext())) {
            PayToast.showShortToast(getContext(), getString(R.string.network_unavailable));
            return;
        }

        // checkSelection returns true when something is missing, so true here means stop.
        if (checkSelection()) {
            return;
        }

        // 支付方式和充值数量都已选择
        if (selectedProduct != null && rechargeInfo != null) {

            int selectMoney = getSelectedAmount();
            // The range check compares the raw amount with the raw limits, 100 and 100000000 when
            // absent, while the toast shows the display-unit values; -1 from getSelectedAmount
            // always fails because the minimum is positive.
            if (selectMoney < getMinLimit() || selectMoney > getMaxLimit()) {
                PayToast.showShortToast(getActivity(),
                        getString(R.string.qidou_limit_prefix)
                                + minRecharge
                                + getString(R.string.qidou_limit_middle)
                                + maxRecharge
                                + getString(R.string.qidou_limit_suffix));
                return;
            }
            if (selectedPayType != null) {
                doPay();
            }
        }
    }

    private void doPay() {
        // 创建支付实体类
        PayParams payment = createPayParams(selectedProduct.amount);

        if (payment != null) {
            showSubmitLoading(selectedPayType, submitView, cashierStyle.loadingColor);

            payment.payType = selectedPayType.payType;
            payment.cardId = selectedPayType.cardId;

            if (rechargeInfo != null && rechargeInfo.mWalletInfo != null) {
                payment.isFingerprintOpen = rechargeInfo.mWalletInfo.isFingerprintOpen;
                payment.walletInfo = rechargeInfo.walletInfo;
            }

            // Cleared before each payment so onResume keeps re-invoking the pending payment until
            // a result is recorded.
            QQPayState.hasResult = false;

            // Only the wallet with enough balance uses WalletPayer; a wallet marked short falls
            // through to the invoker together with all other types.
            if ("MONEY_PLUS_PAY".equals(selectedPayType.payType) && !selectedPayType.lackOfBanlance) {
                this.walletPayer = new WalletPayer();
                this.walletPayer.pay( getActivity(), payment, new IWalletPayCallback() {
                    @Override
                    public void onSuccess(final Object trdOrderPayInfo) {
                        dismissSubmitLoading(selectedPayType, submitView);
                        dismissLoading();
                        onPaySuccess(trdOrderPayInfo);
                    }

                    @Override
                    public void onFail(PayErrorInfo failInfo) {
                        dismissSubmitLoading(selectedPayType, submitView);
                        dismissLoading();
                        // The toast needs a usable UI and a failure that asks to be shown; an
                        // empty message falls back to the generic failure text.
                        if (isUISafe() && failInfo.isShowErrorMsg()) {
                            String errorMsg = getString(R.string.pay_failed);
                            if (!CommonUtil.isEmpty(failInfo.getErrorMsg())) {
                                errorMsg = failInfo.getErrorMsg();
                            }
                            PayToast.showShortToast(getActivity(), errorMsg);
                        }
                    }

                    @Override
                    public void onCheckIdentity(String partner, String phone, PayCheckCallback callback) {
                        // Forwards the identity check to this fragment, so wallet payments and
                        // invoker payments use the same check views.
                        QiDouRechargeFragment.this.onCheckIdentity(partner, phone, callback);
                    }
                });
            } else {
                // Registers this invoker as current before paying, and onResume later re-invokes
                // it.
                PayInvoker.setCurrent(this.payController);
                payController.pay(selectedPayType.payType, payment, new IPayment.IPayResultListener() {
                    @Override
                    public void onSuccess(Object oOrder, Object obj, String trdOrderId, String orderNo) {
                        dismissSubmitLoading(selectedPayType, submitView);
                        dismissLoading();
                        onPaySuccess(obj);
                    }

                    @Override
                    public void onFail(Object o, PayErrorInfo failInfo) {
                        dismissSubmitLoading(selectedPayType, submitView);
                        dismissLoading();
                        Activity activity = getActivity();

                        if (activity == null || activity.isFinishing()) {
                            return;
                        }

                        if (failInfo == null) {
                            return;// error
                        }

                        // handleError returns true when it has dealt with the error code itself,
                        // and then no toast is shown.
                        if (PayErrorHandler.handleError(getActivity(), failInfo.getErrorCode())) {
                            // 错误码已处理，不再提示
                        } else {
                            if (failInfo.isShowErrorMsg()) {
                                if (CommonUtil.isEmpty(failInfo.getErrorMsg())) {
                                    PayToast.showShortToast(getActivity(), getString(R.string.pay_failed));
                                } else {
                                    PayToast.showShortToast(getActivity(), failInfo.getErrorMsg());
                                }
                            }
                        }
                    }
                });
            }

            // The pay-click pingback is sent as soon as the payment has started, whatever its
            // result.
            List<PayType> payTypes = new ArrayList<>();
            payTypes.add(selectedPayType);
            String strChannellist = getChannelInfo(payTypes, true);
            QiDouPingback.sendPayClick(getChannelCode(selectedPayType), partnerCode,
                    rpage, block, rseat, strChannellist);
        }
    }

    private int getSelectedAmount() {
        if (selectedProduct != null) {
            // Returns -1 when there is no product or its amount cannot be parsed as an int.
            return ParseUtil.toInt(selectedProduct.amount, -1);
        }
        return -1;
    }

    private boolean checkSelection() {
        // Pay type is checked first, so with neither chosen only the pay-type toast appears.
        if (selectedPayType == null) {
            PayToast.showShortToast(getActivity(), getString(R.string.select_pay_type_tip));
            return true;
        } else if (selectedProduct == null) {
            PayToast.showShortToast(getActivity(), getString(R.string.select_amount_tip));
            return true;
        }
        return false;
    }

    /**
     * Raw lower limit; a missing or non-positive value gives 100.
     */
    protected int getMinLimit() {
        // 本接口可能会因为某些原因，限额信息获取不到,则必须指定有默认值
        return rechargeInfo != null && rechargeInfo.rechargeLimit != null
                && rechargeInfo.rechargeLimit.minLimit > 0 ? rechargeInfo.rechargeLimit.minLimit : 100;
    }

    /**
     * Raw upper limit; a missing or non-positive value gives 100000000.
     */
    protected int getMaxLimit() {
        // 本接口可能会因为某些原因，限额信息获取不到,则必须指定有默认值
        return rechargeInfo != null && rechargeInfo.rechargeLimit != null
                && rechargeInfo.rechargeLimit.maxLimit > 0 ? rechargeInfo.rechargeLimit.maxLimit : 100000000;
    }

    @Override
    public void showLoading() {
        // Card payment always shows its own dialog; other types respect suppressLoading, and with
        // no pay type yet, during the first load, the whole page loader is used.
        if (isUISafe()) {
            if (selectedPayType != null) {
                if ("CARDPAY".equals(selectedPayType.payType)) {
                    showCardPayLoading(getString(R.string.card_pay_loading));
                } else if (!suppressLoading) {
                    showDefaultLoading(getString(R.string.pay_loading));
                }
            } else {
                showPageLoading();
            }
        }
    }

    @Override
    public void showLoadingByType(int layer) {
        // The layer value is ignored; every type goes through showLoading.
        showLoading();
    }

    @Override
    public void onCheckIdentity(String partner, String phone, PayCheckCallback callback) {
        // Handles two partner codes, each with its own lazily found check view that is reused; any
        // other value leaves the callback uncalled.
        if ("MINOR_CHECK_IDNO".equals(partner)) {
            if (checkIdnoView == null) {
                checkIdnoView = (PayCheckIdnoView) findView(R.id.idnoview);
            }
            checkIdnoView.setVisibility(View.VISIBLE);
            checkIdnoView.initView();
            checkIdnoView.setActivity(getActivity());
            checkIdnoView.setPartner(partnerCode);
            checkIdnoView.showCheck();
            checkIdnoView.setOnResultCallback(new PayCheckIdnoView.OnResultCallback() {
                @Override
                public void onResult(String result) {
                    PayLog.i("cashier_debug", "checkCert callback:" + result);
                    // Only the result "SUCC" closes the view and reports success; any other result
                    // reports failure and the view stays up.
                    if ("SUCC".equals(result)) {
                        checkIdnoView.dismiss();
                        callback.onSuccess();
                    } else {
                        callback.onFail();
                    }
                }
            });
        } else if ("MINOR_CHECK_IDNO_LAST".equals(partner)) {
            if (checkPartIdnoView == null) {
                checkPartIdnoView = (PayCheckPartIdnoView) findView(R.id.part_idnoview);
            }
            checkPartIdnoView.setVisibility(View.VISIBLE);
            checkPartIdnoView.initView();
            checkPartIdnoView.setActivity(getActivity());
            checkPartIdnoView.setPartner(partnerCode);
            // The partial check is given the phone number, which the full check does not use.
            checkPartIdnoView.showCheck(phone);
            checkPartIdnoView.setOnResultCallback(new PayCheckPartIdnoView.OnResultCallback() {
                @Override
                public void onResult(String result) {
                    PayLog.i("cashier_debug", "checkCert callback:" + result);
                    if ("SUCC".equals(result)) {
                        checkPartIdnoView.dismiss();
                        callback.onSuccess();
                    } else {
                        callback.onFail();
                    }
                }
            });
        }
    }

    @Override
    public void handleBackPressed() {
        // super runs first; doBack then runs only when no identity check view was open, so back
        // first closes an open check and notifies its cancellation.
        super.handleBackPressed();
        boolean hasChecklastiIdno = false;
        if (checkPartIdnoView != null && checkPartIdnoView.getVisibility() == View.VISIBLE) {
            checkPartIdnoView.dismiss();
            checkPartIdnoView.notifyCancel();
            hasChecklastiIdno = true;
        }
        if (checkIdnoView != null && checkIdnoView.getVisibility() == View.VISIBLE) {
            checkIdnoView.dismiss();
            checkIdnoView.notifyCancel();
            hasChecklastiIdno = true;
        }
        if (!hasChecklastiIdno) {
            doBack();
        }
    }

    @Override
    public void closePage() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * An empty formatted amount clears the selection and shows a grey "0"; a product whose amount
     * is empty stays selected without changing the price.
     */
    private void updateSelectedProduct(QiDouProduct product) {
        if (product != null) {
            this.selectedProduct = product;

            if (!CommonUtil.isEmpty(product.amount)) {
                String processedAmount = formatAmount(product.amount);
                if (!CommonUtil.isEmpty(processedAmount)) {
                    priceView.setTextColor(ParseUtil.parseColor(cashierStyle.themeColor));
                    setPriceText(priceView, processedAmount);
                } else {
                    this.selectedProduct = null;
                    priceView.setTextColor(getResources().getColor(R.color.amount_disabled));
                    setPriceText(priceView, "0");
                }
            }
        } else {
            this.selectedProduct = null;
            priceView.setTextColor(getResources().getColor(R.color.amount_disabled));
            setPriceText(priceView, "0");
        }

        // 充值金额有变化，刷新底部确认view的文案
        updateSubmitButton(submitView, selectedPayType, R.string.qidou_submit_text);
    }

    /**
     * Converts the raw upper limit to display units by integer division by 100. For example,
     * 500000 gives 5000, while 50 gives 0 and so falls back to 1000000.
     */
    public int getMaxRecharge(RechargeInfo info) {
        int result = 1000000;
        if (info != null && info.rechargeLimit != null) {
            result = info.rechargeLimit.maxLimit / 100;
            if (result <= 0) {
                result = 1000000;
            }
        }
        return result;
    }

    /**
     * Same conversion for the lower limit: 250 gives 2, and anything under 100 gives 0 and falls
     * back to 1.
     */
    public int getMinRecharge(RechargeInfo info) {
        int result = 1;
        if (info != null && info.rechargeLimit != null) {
            result = info.rechargeLimit.minLimit / 100;
            if (result <= 0) {
                result = 1;
            }
        }
        return result;
    }

    /**
     * Only the final character, the end of the unit text, gets the 12dp size and the unit color;
     * the price digits keep the view's own style.
     */
    private void setPriceText(TextView priceView, String price) {
        String source = price + getString(R.string.qidou_unit);
        char[] chars = source.toCharArray();
        Spannable ss = new SpannableString(source);

        ss.setSpan(new AbsoluteSizeSpan(CommonUtil.dip2px(getContext(), 12)),
                chars.length - 1, chars.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.qidou_unit_color)),
                chars.length - 1, chars.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        priceView.setText(ss);
    }

    /**
     * Protected so subclasses can change how amounts are formatted; an empty result makes
     * updateSelectedProduct treat the product as invalid.
     */
    protected String formatAmount(String amount) {
        return AmountUtil.formatAmount(amount);
    }

    /**
     * Returns the first channel whose recommend is "1", or an empty string; card pay is reported
     * as bound or new from whether cardId is empty.
     */
    private String getRecommendedChannel() {
        String channel = "";
        boolean validChannels = rechargeInfo != null && rechargeInfo.channel_list != null &&
                rechargeInfo.channel_list.size() > 0;
        if (validChannels) {
            List<PayType> channels =  rechargeInfo.channel_list;
            for (PayType ch : channels) {
                if ("1".equals(ch.recommend)) {
                    if ("CARDPAY".equals(ch.payType)) {
                        channel = CommonUtil.isEmpty(ch.cardId) ? "new_cardpay" : "binded_cardpay";
                    } else {
                        channel = ch.payType;
                    }
                    break;
                }
            }
        }
        return channel;
    }

    /**
     * Matches by payType in channel_list but takes card status from the passed type's cardId, so
     * the selected card decides bound or new; a type not in the list gives an empty string.
     */
    private String getChannelCode(PayType payType) {
        String channel = "";
        boolean validChannels = rechargeInfo != null && rechargeInfo.channel_list != null &&
                rechargeInfo.channel_list.size() > 0;
        if (validChannels) {
            List<PayType> channels =  rechargeInfo.channel_list;
            for (PayType ch : channels) {
                if (ch.payType.equals(payType.payType)) {
                    if ("CARDPAY".equals(ch.payType)) {
                        channel = CommonUtil.isEmpty(payType.cardId) ? "new_cardpay" : "binded_cardpay";
                    } else {
                        channel = ch.payType;
                    }
                    break;
                }
            }
        }
        return channel;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void setPresenter(RechargeContract.IPresenter contractPresenter) {

    }

}
