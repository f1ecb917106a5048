/*
 * Shows a recharge screen where a logged-in user picks a product amount and a pay method, then
 * pays through PayCenter. Recharge data comes either from the fragment arguments, shown at once,
 * or from QiDouRechargePresenter, which fetches it 200 ms after the view is built and calls back
 * into updateRechargeView. That method picks one of three states: a login view, a reload view, or
 * the pay view with the product grid, pay types, balance and tips. The grid callback keeps
 * mSelectedQiDouProduct and the price text in sync, and the pay-type callback keeps uPayType in
 * sync. The submit path validates both against the recharge limits before handing off to
 * PayCenter.
 */
package com.iqiyi.pay.qidou.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.errorCode.PaySendErrorCodeUtil;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.user.UserLoginTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.basepay.util.PayUriDataUtils;
import com.iqiyi.basepay.util.QiDouFormatter;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPay;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.PayCenter;
import com.iqiyi.pay.common.adapter.CommonPayTypeAdapter;
import com.iqiyi.pay.common.fragments.CommonBaseFragment;
import com.iqiyi.pay.common.request.params.CashierInfoParams;
import com.iqiyi.pay.common.util.PayThemeUtil;
import com.iqiyi.pay.paytype.models.PayType;
import com.iqiyi.pay.paytype.view.PayTypesView;
import com.iqiyi.pay.qidou.adapter.QiDouOrderAdapter;
import org.velreren.android.video.pay.qidou.contracts.IQiDouRechargeContract;
import org.velreren.android.video.pay.qidou.models.QiDouProduct;
import com.iqiyi.pay.qidou.models.QidouTheme;
import com.iqiyi.pay.qidou.models.RechargeInfo;
import com.iqiyi.pay.qidou.pingback.QidouPingbackHelper;
import com.iqiyi.pay.qidou.presenters.QiDouRechargePresenter;
import com.iqiyi.pay.qidouphone.fragments.QiDouSmsFragment;

import java.util.ArrayList;

import org.velreren.android.video.pay.R;

/**
 * Acts as the presenter's view, as PayCenter's pay view, and as the click listener for the login,
 * submit and phone-recharge buttons.
 */
public class QiDouRechargeFragment extends CommonBaseFragment implements View.OnClickListener, IQiDouRechargeContract.IView, IPayView {
    /**
     * Read once in initTheme; initView and setTitle both read colors from it, so it must be loaded
     * before either runs.
     */
    private QidouTheme qidouTheme;
    private RelativeLayout loginLayout = null;
    private RelativeLayout payLayout = null;

    private GridView mQyNoneScorllGridView = null;
    private QiDouOrderAdapter mQiDouOrderApdater = null;
    /**
     * Filled from the arguments or by updateRechargeView; it stays null until the presenter
     * answers when the fragment was built from a URI alone.
     */
    protected RechargeInfo mRechargeInfo = null;
    private PayTypesView mPayTypesView;
    private TextView qd_pay_txt = null;
    private TextView qd_count = null;
    /**
     * Current pay method, written by the pay-types callback and re-read from the view after each
     * pay-method refresh; while it is null, submit stops with a toast.
     */
    protected PayType uPayType = null;
    private TextView submitBtn = null;
    protected View qd_phone_pay_tv;// entry to the phone recharge page
    private Uri mUri;
    // recharge limits shown to the user (server limits divided by 100)
    private int mLimitMin;
    private int mLimitMax;
    /**
     * Survives a reload, so initSelectedOrder keeps the user's choice instead of falling back to
     * the server default; upDataPayCount clears it when the amount cannot be formatted.
     */
    private QiDouProduct mSelectedQiDouProduct;

    private QiDouRechargePresenter mPresenter;

    private PayCenter mPayCenter;

    /**
     * Only the URI is stored under "uri_data", so onViewCreated finds no recharge info and asks
     * the presenter to fetch it; uri must be non-null because toString is called on it.
     */
    public static QiDouRechargeFragment newInstance(Uri uri) {
        QiDouRechargeFragment fragment = new QiDouRechargeFragment();
        Bundle args = new Bundle();
        args.putString("uri_data",uri.toString());
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The recharge info goes in as a serializable argument, which lets onViewCreated render it
     * immediately with no network request.
     */
    public static QiDouRechargeFragment newInstance(RechargeInfo rechargeInfo,Uri uri){
        QiDouRechargeFragment fragment = new QiDouRechargeFragment();
        Bundle args = new Bundle();
        args.putString("uri_data",uri.toString());
        args.putSerializable("arg_recharge_info",rechargeInfo);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The presenter passed in here is ignored; the fragment builds its own in onViewCreated.
     */
    @Override
    public void setPresenter(IQiDouRechargeContract.IPresenter presenter) {
    }

    @Override
    public View
    onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_qd_recharge_fragment, container, false);
    }

    /**
     * Order matters: the theme must exist before initView and setTitle use its colors, and
     * initParas must fill mRechargeInfo and mUri before the branch below chooses between rendering
     * and fetching.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTheme();
        initParas();
        initView(view);
        setTitle(getString(R.string.p_qd_title), qidouTheme.commonTopTextColor, qidouTheme.commonTopBackColor, qidouTheme.commonTopBackPicName);
        if (mPresenter == null) {
            mPresenter = new QiDouRechargePresenter(this);
        }
        if(mRechargeInfo!=null){
            updateRechargeView(mRechargeInfo);
        }else{
            // The fetch is posted 200 ms later on the view's handler; by then mPresenter has been
            // assigned above, so the runnable can dereference it.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.updateRechargeInfo(mUri);
                }
            },200);


        }
        // PayCenter is built last; onResume and onDestroy null-check it because they may run
        // without it.
        mPayCenter = PayCenter.newInstance(2,mActivity,this);
    }

    /**
     * Any loading indicator left over from a pay flow is cleared before PayCenter is told to
     * reInvoke.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPayCenter != null) {
            dismissLoading();
            mPayCenter.reInvoke();
        }
    }

    /**
     * The adapter call is wrapped so that a failure there is only logged and does not break
     * pausing.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            mQiDouOrderApdater.setShowDefaultValue(false);
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dismissLoading();
    }

    /**
     * The close pingback uses the rtime and partner fields inherited from the base fragment;
     * partner is set only when the URI passed the scheme check in initParas.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPayCenter != null) {
            mPayCenter.clear();
        }
        QidouPingbackHelper.sendCashierClosePingback(Long.toString(rtime), partner);
    }

    private void initTheme() {
        qidouTheme = PayThemeUtil.readQidouTheme();
    }

    /**
     * The limits are computed even when no recharge info was passed, so they get the defaults 1
     * and 1000000. The tracking fields are read only when the URI scheme equals the expected
     * literal.
     */
    private void initParas() {
        if (getArguments() != null) {
            mRechargeInfo = (RechargeInfo) getArguments().getSerializable("arg_recharge_info");
            mLimitMin = getLimitMin(mRechargeInfo);
            mLimitMax = getLimitMax(mRechargeInfo);

            mUri = PayUriDataUtils.getUriData(getArguments());
            if (mUri != null && "iqiyi".equals(mUri.getScheme())) {
                partner = mUri.getQueryParameter("partner");
                rpage = mUri.getQueryParameter("rpage");
                block = mUri.getQueryParameter("block");
                rseat = mUri.getQueryParameter("rseat");
            }
        }
    }

    /**
     * The pay-types view is looked up on the activity, not on this fragment's root, so it must
     * exist in the host activity's layout before this runs.
     */
    private void initView(View rootView) {
        loginLayout = (RelativeLayout) rootView.findViewById(R.id.qdloginlayoutview);
        payLayout = (RelativeLayout) rootView.findViewById(R.id.qdpayview);
        mQyNoneScorllGridView = (GridView) rootView.findViewById(R.id.qd_orders);
        qd_pay_txt = (TextView) rootView.findViewById(R.id.price1);
        rootView.findViewById(R.id.devmsg).setVisibility(View.INVISIBLE);
        ((TextView) rootView.findViewById(R.id.price2)).setVisibility(View.INVISIBLE);
        qd_count = (TextView) rootView.findViewById(R.id.qd_count);
        qd_count.setTextColor(ParseUtil.parseColor(qidouTheme.commonMainColor));
        qd_count.setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.loginBtn)).setOnClickListener(this);
        submitBtn = (TextView) rootView.findViewById(R.id.txt_submit);
        submitBtn.setTextColor(ParseUtil.parseColor(qidouTheme.commonTextColor));
        submitBtn.setBackgroundColor(ParseUtil.parseColor(qidouTheme.commonMainColor));
        submitBtn.setOnClickListener(this);
        qd_phone_pay_tv = rootView.findViewById(R.id.qd_phone_pay_tv);
        qd_phone_pay_tv.setOnClickListener(this);

        mPayTypesView = (PayTypesView) getActivity().findViewById(R.id.page_linear_p2);

        mQiDouOrderApdater = new QiDouOrderAdapter(payActivity);
        mQiDouOrderApdater.initColor(qidouTheme.commonMainColor, qidouTheme.commonTextColor, qidouTheme.commonBannerBackColor);
        mQiDouOrderApdater.setAdapterType("qidou");
        // isUserAction tells a tap apart from a programmatic selection; only a tap sends the
        // choose pingback, with a 1-based position (index 0 is sent as "1").
        mQiDouOrderApdater.setOnQiDouSelectedCallback(new QiDouOrderAdapter.IOnQiDouSelectedCallback() {
            @Override
            public void onQiDouOrderSelected(QiDouProduct info, boolean isUserAction) {
                mSelectedQiDouProduct = info;
                upDataPayCount(mSelectedQiDouProduct);
                if(mSelectedQiDouProduct!=null&&isUserAction){
                    QidouPingbackHelper.sendChooseProductPingback(String.valueOf(mSelectedQiDouProduct.index+1),partner);
                }
            }

            // The toast shows the display limits, meaning the server limits divided by 100.
            @Override
            public void onOverLimitMax() {
                PayToast.showCustomToast(payActivity, getString(R.string.p_qd_limit_toast, String.valueOf(mLimitMin), String.valueOf(mLimitMax)));
            }
        });
        mQyNoneScorllGridView.setAdapter(mQiDouOrderApdater);

        CommonPayTypeAdapter payTypeAdapter = new CommonPayTypeAdapter();
        payTypeAdapter.initColor(qidouTheme.commonMainColor, qidouTheme.commonMarketColor);
        mPayTypesView.setPayTypeItemAdapter(payTypeAdapter);
        // Every selection is accepted, since the callback returns true; it refreshes the submit
        // button text, stores the pay type and sends a pingback with a 1-based position.
        mPayTypesView.setOnPayTypeSelectedCallback(new PayTypesView.IOnPayTypeSelectedCallback() {
            @Override
            public boolean onSelected(PayType info, int index) {
                updateSubmitBtn(submitBtn, info, R.string.pay_vip_paynow_nor);
                uPayType = info;
                QidouPingbackHelper.sendChoosePaytypePingback(getClickePayType(info), String.valueOf(index+1), partner);
                return true;
            }
        });

    }

    /**
     * The limits are recalculated before the availability check, so they stay current even when
     * nothing is drawn. A load-fail pingback goes out for an unavailable activity, a logged-out
     * user or an empty amount list. In the pay branch, updateQiDouOrders must run before
     * upDataPayCount because it picks the default product that upDataPayCount then prices.
     */
    @Override
    public void updateRechargeView(RechargeInfo rechargeInfo) {
        mRechargeInfo = rechargeInfo;
        mLimitMax = getLimitMax(rechargeInfo);
        mLimitMin = getLimitMin(rechargeInfo);
        if(!isActivityAvailable()){
            QidouPingbackHelper.sendLoadFailPingback(partner);
            return;
        }
        if (!UserInfoTools.getUserIsLogin()) {
            QidouPingbackHelper.sendLoadFailPingback(partner);
            showLoginView();
        } else {
            if (rechargeInfo == null || rechargeInfo.amount_list == null || rechargeInfo.amount_list.isEmpty()) {
                QidouPingbackHelper.sendLoadFailPingback(partner);
                showReLoadView();
            } else {
                showPayView();
                updateQiDouOrders(rechargeInfo.amount_list);
                updateQDPayMethodsView(rechargeInfo,true);
                qd_count.setText(rechargeInfo.rest_balance);
                upDataPayCount(mSelectedQiDouProduct);
                updateTipsView(rechargeInfo);
                setPhonePayEntry();
                QidouPingbackHelper.sendShowPingback(getDefaultPayType(), partner, rpage, block, rseat);
            }
        }
    }

    /**
     * The limits are passed to the adapter before its data so items are built against current
     * bounds, and the default selection is resolved before it is handed to the adapter.
     */
    protected void updateQiDouOrders(ArrayList<QiDouProduct> list) {
        mQiDouOrderApdater.setLimit(mLimitMin, mLimitMax);
        initSelectedOrder();
        mQiDouOrderApdater.updateData(list);
        mQiDouOrderApdater.setSelectedOrder(mSelectedQiDouProduct);
    }

    /**
     * An existing selection wins. Otherwise the first product whose checked is "1" is taken, else
     * the first in the list. Example: [A checked "0", B checked "1"] picks B; with no "1" anywhere
     * it picks A.
     */
    private void initSelectedOrder() {
        if(mSelectedQiDouProduct!=null){
            return;
        }
        if(mRechargeInfo==null||mRechargeInfo.amount_list==null||mRechargeInfo.amount_list.isEmpty()){
            return;
        }
        for (QiDouProduct qiDouProduct : mRechargeInfo.amount_list) {
            if ("1".equals(qiDouProduct.checked)) {
                mSelectedQiDouProduct = qiDouProduct;
                break;
            }
        }
        if (mSelectedQiDouProduct == null) {
            mSelectedQiDouProduct = mRechargeInfo.amount_list.get(0);
        }
    }

    protected void showLoginView() {
        if(!isActivityAvailable()){
            return;
        }
        loginLayout.setVisibility(View.VISIBLE);
        payLayout.setVisibility(View.GONE);
        hideEmptyView();
    }

    protected void showPayView() {
        if(!isActivityAvailable()){
            return;
        }
        loginLayout.setVisibility(View.GONE);
        payLayout.setVisibility(View.VISIBLE);
        hideEmptyView();
    }

    /**
     * A retry happens only when the network is up and a URI exists; otherwise the click does
     * nothing and the empty view stays.
     */
    @Override
    public void showReLoadView() {
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseCoreUtil.isNetAvailable(getActivity())) {
                    if (mUri != null) {
                        mPresenter.updateRechargeInfo(mUri);
                        hideEmptyView();
                    }
                }
            }
        });
    }

    /**
     * Only the value 1 shows the phone entry, and any other value hides it; it is called only from
     * the pay-view branch, where mRechargeInfo is non-null.
     */
    protected void setPhonePayEntry() {
        qd_phone_pay_tv.setVisibility(mRechargeInfo.show_mobile_recharge == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Old tips are removed first so repeated updates do not stack rows; a null description list
     * hides the layout, and empty strings inside it are skipped.
     */
    private void updateTipsView(RechargeInfo rechargeInfo) {
        LinearLayout tipsLayout = (LinearLayout) getActivity().findViewById(R.id.pay_tips_content);
        tipsLayout.removeAllViews();
        if (rechargeInfo == null || rechargeInfo.product_description == null) {
            tipsLayout.setVisibility(View.GONE);
            return;
        }
        tipsLayout.setVisibility(View.VISIBLE);
        for (String tip : rechargeInfo.product_description) {
            if (!BaseCoreUtil.isEmpty(tip)) {
                TextView tipTxt = (TextView) View.inflate(getActivity(), R.layout.p_qd_pay_tip_item, null);
                tipTxt.setText(tip);
                tipsLayout.addView(tipTxt);
            }
        }
    }

    /**
     * The currently chosen pay type code, or null if none, is passed to update. The title header
     * is inserted at index 0 after the update, and uPayType is then re-read from the view so it
     * matches what is shown.
     */
    private void updateQDPayMethodsView(RechargeInfo rechargeInfo,boolean needChooseFit) {
        RelativeLayout titleIntegralPayView = (RelativeLayout) View.inflate(getActivity(), R.layout.p_vip_title_commonpay, null);
        TextView tv1 = (TextView) titleIntegralPayView.findViewById(R.id.txt_p1);
        tv1.setText(getString(R.string.pay_vip_selectpm));
        if (!BaseCoreUtil.isEmpty(rechargeInfo.banner)) {
            ((TextView) titleIntegralPayView.findViewById(R.id.txt_p2)).setText(rechargeInfo.banner);
            titleIntegralPayView.findViewById(R.id.txt_p2).setVisibility(View.VISIBLE);
        } else {
            titleIntegralPayView.findViewById(R.id.txt_p2).setVisibility(View.GONE);
        }

        mPayTypesView.update(rechargeInfo.channel_list, uPayType != null ? uPayType.payType : null);
        mPayTypesView.addView(titleIntegralPayView,0);
        uPayType =  mPayTypesView.getSelectedPayType();
    }

    /**
     * Clicks are ignored once the activity is gone or finishing.
     */
    @Override
    public void onClick(View view) {
        if(getActivity()==null||getActivity().isFinishing()){
            return;
        }
        if (view.getId() == R.id.loginBtn) {
            if(getActivity()!=null){
                UserLoginTools.toLogin(getActivity());
            }
        }else if(view.getId() == R.id.txt_submit){
            doSubmit();
        }else if(view.getId() == R.id.qd_phone_pay_tv){
            toQiDouPhonePayFragment();
            QidouPingbackHelper.sendGoTelPingback(partner);
        }
    }

    private void toQiDouPhonePayFragment() {
        QiDouSmsFragment fragment = QiDouSmsFragment.newInstance(mUri);
        showFragment(fragment, true);
    }

    /**
     * Checks run in order: network, then pay type and product, then the amount against the raw
     * server bounds. Example: with minLimit 500 and maxLimit 0, the bounds are 500 to 100000000,
     * the toast reads 5 and 1000000, and an amount "300" is rejected. An unparsable amount gives
     * -1, which is below any positive lower bound, so it is rejected too.
     */
    private void doSubmit() {
        if(!BaseCoreUtil.isNetAvailable(getContext())){
            PayToast.showCustomToast(getContext(), getString(R.string.p_net_error2));
            return;
        }
        if (isPayTypeInvalid()){
            return;
        }
        if(mSelectedQiDouProduct!=null&&mRechargeInfo!=null){
            int amountValue = getQdAmount();
            if(amountValue<getLowerBounds()||amountValue>getUpperBounds()||uPayType==null){
                PayToast.showCustomToast(getActivity(), getString(R.string.p_qd_inputerror1)+ mLimitMin +getString(R.string.p_qd_inputerror2)+ mLimitMax +getString(R.string.p_qd_inputerror3));
                return;
            }
            QidouPingbackHelper.sendClickPayPingback(getClickePayType(uPayType),partner,rpage,block,rseat);
            doPay();
        }
    }
    /**
     * The request is built from the selected amount; if getReqBaseParams returns null, nothing is
     * shown or sent. This PayCenter is made the current one before doPay, and both callbacks clear
     * the button and the general loading state first.
     */
    private void doPay() {
        CashierInfoParams info = getReqBaseParams(mSelectedQiDouProduct.amount);
        if (info != null) {
            showSubmitLoading(uPayType, submitBtn, qidouTheme.commonLoadingPicName);
            info.pay_type = uPayType.payType;
            info.cardId = uPayType.cardId;
            if(mRechargeInfo!=null&&mRechargeInfo.mWalletInfo!=null){
                info.isFingerprintOpen = mRechargeInfo.mWalletInfo.isFingerprintOpen;
            }
            PayCenter.setCurPayCenter(mPayCenter);
            mPayCenter.doPay(uPayType.payType, info, new IPay.IPayCallback() {
                @Override
                public void onSuccess(Object code, Object obj) {
                    dismissSubmitLoading(uPayType, submitBtn);
                    dismissLoading();
                    onPaySuccess(obj);
                }

                @Override
                public void onActionError(Object code, PayErrorInfo errInfo) {
                    dismissSubmitLoading(uPayType, submitBtn);
                    dismissLoading();
                    Activity activity = getActivity();
                    if(activity!=null&&!activity.isFinishing()&&errInfo!=null){
                        String errorCode = errInfo.getErrorCode();
                        boolean showSpecialDialog = PaySendErrorCodeUtil.showErrorToast(getActivity(), errorCode);
                        if (!showSpecialDialog) {
                            String errorMsg = errInfo.getErrorMsg();
                            if (BaseCoreUtil.isEmpty(errorMsg)) {
                                PayToast.showCustomToast(getActivity(), getString(R.string.p_pay_fail));
                            } else {
                                PayToast.showCustomToast(getActivity(), errorMsg);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns -1 both when nothing is selected and when the amount string does not parse, so
     * doSubmit's bounds check rejects either case.
     */
    private int getQdAmount() {
        if(mSelectedQiDouProduct!=null){
            return ParseUtil.parseInt(mSelectedQiDouProduct.amount, -1);
        }
        return -1;
    }
    private boolean isPayTypeInvalid() {
        if (uPayType == null){
            PayToast.showCustomToast(getActivity(), getString(R.string.p_select_paymethod));
            return true;
        }else if(mSelectedQiDouProduct==null){
            PayToast.showCustomToast(getActivity(), getString(R.string.pay_vip_input_amount));
            return true;
        }
        return false;
    }

    /**
     * Works in raw server units, not the divided display units; a missing or non-positive maxLimit
     * falls back to the fixed ceiling.
     */
    protected int getUpperBounds() {
        if(mRechargeInfo!=null&&mRechargeInfo.rechargeLimit!=null){
            if(mRechargeInfo.rechargeLimit.maxLimit<=0){
                return 100000000;
            }
            return mRechargeInfo.rechargeLimit.maxLimit;
        }
        return 100000000;
    }

    /**
     * Same rule as the upper bound: a missing or non-positive minLimit falls back to 100 raw
     * units, which is 1 in display units.
     */
    protected int getLowerBounds() {
        if(mRechargeInfo!=null&&mRechargeInfo.rechargeLimit!=null){
            if(mRechargeInfo.rechargeLimit.minLimit<=0){
                return 100;
            }
            return mRechargeInfo.rechargeLimit.minLimit;
        }
        return 100;
    }

    /**
     * Card payment gets the secured loading message; other methods show the verifying message only
     * when no third-party progress is already showing; with no pay type, the default loading is
     * used.
     */
    @Override
    public void showLoading() {
        if (uPayType != null) {
            if ("CARDPAY".equals(uPayType.payType)) {
                showSafeLoading(getString(R.string.p_pay_protecting));
            } else if (!isThirdPayProgressShowing) {
                showLoadingMessage(getString(R.string.pay_verifying_other));
            }
        } else {
            showDefaultLoading();
        }
    }

    /**
     * The type argument is ignored, and the same logic as the no-argument overload is used.
     */
    @Override
    public void showLoading(int type) {
        showLoading();
    }

    @Override
    public void close() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public Activity getmActivity() {
        return getActivity();
    }
    /**
     * A non-null product with an empty amount stays selected, but its price text is left
     * unchanged. A product whose amount formats to empty is deselected and shown as a grey "0".
     * The submit button is refreshed on every path.
     */
    private void upDataPayCount(QiDouProduct qiDouProduct) {
        if(qiDouProduct!=null){
            mSelectedQiDouProduct = qiDouProduct;
            if(!BaseCoreUtil.isEmpty(qiDouProduct.amount)){
                String priceText = getPayText(qiDouProduct.amount);
                if(!BaseCoreUtil.isEmpty(priceText)){
                    qd_pay_txt.setTextColor(ParseUtil.parseColor(qidouTheme.commonMainColor));
                    updatePriceText(qd_pay_txt,priceText);
                }else{
                    mSelectedQiDouProduct = null;
                    qd_pay_txt.setTextColor(getResources().getColor(R.color.p_color_C8C8C8));
                    updatePriceText(qd_pay_txt,"0");
                }
            }
        }else{
            mSelectedQiDouProduct = null;
            qd_pay_txt.setTextColor(getResources().getColor(R.color.p_color_C8C8C8));
            updatePriceText(qd_pay_txt,"0");
        }
        updateSubmitBtn(submitBtn, uPayType, R.string.pay_vip_paynow_nor);

    }
    /**
     * Integer division by 100 turns server limits into display limits: a maxLimit of 150 gives 1,
     * and 99 gives 0, which falls back to 1000000.
     */
    public int getLimitMax(RechargeInfo rechargeInfo) {
        if(rechargeInfo!=null&&rechargeInfo.rechargeLimit!=null){
            int limitNum = rechargeInfo.rechargeLimit.maxLimit/100;
            if(limitNum<=0){
                return 1000000;
            }
            return limitNum;
        }
        return 1000000;
    }

    /**
     * Same division for the minimum: a minLimit of 250 gives 2, while 50 gives 0 and falls back to
     * 1.
     */
    public int getLimitMin(RechargeInfo rechargeInfo) {
        if(rechargeInfo!=null&&rechargeInfo.rechargeLimit!=null){
            int limitNum = rechargeInfo.rechargeLimit.minLimit/100;
            if(limitNum<=0){
                return 1;
            }
            return limitNum;
        }
        return 1;
    }

    /**
     * The unit string is appended, and only the final character gets the 12dp size and dark color.
     * For example, "12" plus the unit styles just the unit's last character.
     */
    private void updatePriceText(TextView priceTxt,String priceText){
        priceText += getString(R.string.p_qd_unit_yuan);
        char[] txtChars = priceText.toCharArray();
        Spannable sp = new SpannableString(priceText);
        sp.setSpan(new AbsoluteSizeSpan(BaseCoreUtil.dip2px(getContext(), 12)), txtChars.length - 1, txtChars.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_color_333333)), txtChars.length - 1, txtChars.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceTxt.setText(sp);
    }

    protected String getPayText(String amount) {
        return QiDouFormatter.qdFormat(amount);
    }
    /**
     * Takes the first channel with recommend "1". Card payment is reported as new or bound
     * depending on whether cardId is empty, and the result is "" when no channel is recommended or
     * the list is empty.
     */
    private String getDefaultPayType(){
        String defaultPayType = "";

        boolean exstPayList = false;
        if (mRechargeInfo != null && mRechargeInfo.channel_list != null && mRechargeInfo.channel_list.size() > 0) {
            exstPayList = true;
        }

        if (exstPayList) {
            for (PayType ptype : mRechargeInfo.channel_list) {
                if ("1".equals(ptype.recommend)) {
                    if ("CARDPAY".equals(ptype.payType)) {
                        defaultPayType = BaseCoreUtil.isEmpty(ptype.cardId) ? "new_cardpay" : "binded_cardpay";
                    } else {
                        defaultPayType = ptype.payType;
                    }
                    break;
                }
            }
        }

        return defaultPayType;
    }
    /**
     * Matches the clicked type to the first channel with the same payType code; for card payment,
     * the new-or-bound choice uses the clicked item's cardId, not the list entry's.
     */
    private String getClickePayType(PayType clicekdPayType){
        String payTypeResult = "";

        boolean exstPayList = false;
        if (mRechargeInfo != null && mRechargeInfo.channel_list != null && mRechargeInfo.channel_list.size() > 0) {
            exstPayList = true;
        }

        if (exstPayList) {
            for (PayType ptype : mRechargeInfo.channel_list) {
                if (ptype.payType.equals(clicekdPayType.payType)) {
                    if ("CARDPAY".equals(ptype.payType)) {
                        payTypeResult = BaseCoreUtil.isEmpty(clicekdPayType.cardId) ? "new_cardpay" : "binded_cardpay";
                    } else {
                        payTypeResult = ptype.payType;
                    }
                    break;
                }
            }
        }

        return payTypeResult;
    }

}
