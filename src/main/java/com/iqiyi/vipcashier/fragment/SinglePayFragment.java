/*
 * Single-item checkout page. initData reads aid, pid, fr and fc from the arguments' Uri, and a
 * SinglePayPresenter is built from them. On resume, the presenter is asked for data while no pay
 * types are loaded. updateView stores the SinglePayData, shows the content, writes the title and
 * price into activity views and feeds the pay types to PayTypesView, keeping the chosen type in
 * selectedPayType. Submit checks login and selection, builds PayParams and hands the payment to
 * the presenter with the PayController. confirmPaySuccess finishes the activity.
 */
package com.iqiyi.vipcashier.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.userinfo.UserInfoTools;
import com.iqiyi.basepay.util.CoreUtil;
import com.iqiyi.basepay.util.DrawableUtil;
import com.iqiyi.basepay.util.NumberUtil;
import com.iqiyi.basepay.util.PriceFormatter;
import com.iqiyi.basepay.util.ThemeResources;
import com.iqiyi.basepay.util.UriUtil;
import com.iqiyi.payment.model.PayParams;
import com.iqiyi.payment.pay.PayController;
import com.iqiyi.payment.pay.PayMode;
import com.iqiyi.payment.pay.PayResultData;
import com.iqiyi.payment.pay.PayViewListener;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.paytype.view.PayTypesView;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.SinglePayTypeAdapter;
import com.iqiyi.vipcashier.contract.ISinglePayContract$ISinglePayView;
import com.iqiyi.vipcashier.contract.ISinglePayPresenter;
import com.iqiyi.vipcashier.model.SinglePayData;
import com.iqiyi.vipcashier.presenter.SinglePayPresenter;
import com.iqiyi.vipcashier.util.VipInnerJump;

public class SinglePayFragment extends PayBaseFragment implements ISinglePayContract$ISinglePayView, PayViewListener {
    private ISinglePayPresenter presenter;
    private TextView priceView;
    private TextView submitButton;
    private String signKey;
    public String frSource = "";
    public String fcCode = "";
    public String albumId = "";
    private String pid;
    /**
     * Stays "" unless initData finds a Uri, in which case it becomes "mainlandsingle" and is used
     * as cashierType and passed to getData.
     */
    private String payChannel = "";

    private PayController payHelper;
    private PayTypesView payTypesView;
    private SinglePayData payData;
    /**
     * Set by the selection callback and by syncPayType. It is kept across updateView calls so the
     * previous choice is handed back to PayTypesView.
     */
    private String selectedPayType;
    private TextView titleView;

    private boolean hasNoPayTypes() {
        // True before any data arrives or when the list is empty. onResume uses it to choose
        // between fetching and redrawing.
        return this.payData == null || this.payData.payTypes == null || this.payData.payTypes.size() <= 0;
    }

    @Override
    public void onKeyBack() {
        super.onKeyBack();
        doback();
    }

    @Override
    public void updateView(SinglePayData singlePayData) {
        // Stored even when the UI is not safe, so a later onResume can redraw it without fetching
        // again.
        this.payData = singlePayData;
        if (isUISafe()) {
            setViewVisible(R.id.sview, true);
            bindPayData();
            syncPayType();
        }
    }

    private void syncPayType() {
        if (isUISafe() && this.payData != null) {
            // Hands over the previous choice, then reads back the view's selection. A null result
            // leaves the old value in place.
            this.payTypesView.update(this.payData.payTypes, this.selectedPayType);
            PayType selectedPayType = this.payTypesView.getSelectedPayType();
            if (selectedPayType != null) {
                this.selectedPayType = selectedPayType.payType;
            }
        }
    }

    private void bindPayData() {
        if (this.payData != null) {
            String str = this.payData.contentName;
            if (!(this.titleView == null || TextUtils.isEmpty(str))) {
                // Left unchanged when the activity has no title view or contentName is empty.
                this.titleView.setText(getString(R.string.p_buy_title, str));
            }
            int i = this.payData.price;
            // A price of 0 is still shown; only negative values are skipped.
            if (this.priceView != null && i >= 0) {
                this.priceView.setText(getString(R.string.p_cny_fuhao) + PriceFormatter.format(i));
            }
        }
    }

    @Override
    public Context getContext() {
        // Returns the host activity, which is null when the fragment is not attached.
        return getActivity();
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void showPayLoading(int status) {
        if (isUISafe()) {
            // Status 4 shows a verifying toast with duration 0. Every other status shows the
            // default loading.
            if (status == 4) {
                showIconToast(getString(R.string.pay_verifying), R.drawable.loading_style_17, "", 0);
            } else {
                showLoading();
            }
        }
    }

    @Override
    public void close() {
        // countDownTimerView comes from the base class; close does nothing when it is null.
        if (this.countDownTimerView != null) {
            this.countDownTimerView.finish();
        }
    }

    @Override
    public void showSquareToast(String text) {
        showIconToast(text, R.drawable.p_loading_16, "", 2000);
    }

    /**
     * Nothing is taken from here; onViewCreated builds the presenter directly.
     */
    @Override
    public void setPresenter(ISinglePayPresenter presenter) {

    }

    @Override
    public void showDataError(String error) {
        // Hides the content and backs out first, then toasts the given error, or a generic one
        // when it is empty.
        setViewVisible(R.id.sview, false);
        doback();
        if (!TextUtils.isEmpty(error)) {
            PayToast.showToast(getActivity(), error);
        } else {
            PayToast.showToast(getActivity(), R.string.p_getdata_error);
        }
    }

    private void setViewVisible(int id, boolean visible) {
        if (isUISafe()) {
            // Nothing happens when the UI is not safe or the id is not found.
            View _v = findViewById(id);
            if (_v == null) {
                return;
            } else {
                if (visible) {
                    _v.setVisibility(View.VISIBLE);
                } else {
                    _v.setVisibility(View.GONE);
                }
            }
        }
    }

    public void jumpToExpCode(String planId) {
        // Does nothing before data arrives, because serviceCode comes from payData; the other
        // values come from the Uri fields.
        if (this.payData != null) {
            VipInnerJump.toExpCode(this,
                    this.payData.serviceCode,
                    planId, this.albumId, "PAY-JMP-0102", this.fcCode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_single_pay_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run before the presenter is built, because albumId, frSource and fcCode go
        // to its constructor. The content stays hidden until updateView or showDataError changes
        // it.
        initData();
        findViews(view);
        setViewVisible(R.id.sview, false);
        this.presenter = new SinglePayPresenter(this, this.albumId, this.frSource, this.fcCode);
        this.payHelper = PayController.create(1, this.countDownTimerView, this);
    }

    private void findViews(View contentView) {
        final TextView expCodeTextView = contentView.findViewById(R.id.exp_code_tv);
        if (expCodeTextView != null) {
            expCodeTextView.setText(getString(R.string.p_exp_code_pay));
            expCodeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToExpCode(pid);
                }
            });
            DrawableUtil.setRightDrawable(getContext(), expCodeTextView, ThemeResources.getInstance().getDrawable("right_arrow_gray"), 12.0f, 12.0f);
            expCodeTextView.setVisibility(View.VISIBLE);
        }

        // title1 and title2 are looked up in the activity, not in this layout, so they may be
        // null; bindPayData checks for that.
        titleView = getActivity().findViewById(R.id.title1);
        priceView = getActivity().findViewById(R.id.title2);
        submitButton = contentView.findViewById(R.id.submitBtn);
        ImageView closeImageView = contentView.findViewById(R.id.closeBtn);
        this.payTypesView = contentView.findViewById(R.id.paymentInfo);
        this.payTypesView.setPayTypeItemAdapter(new SinglePayTypeAdapter());
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until data arrives. After that, login is checked before the
                // selected pay type, and each failure stops with its own toast.
                if (payData != null) {
                    if (!UserInfoTools.isLogin()) {
                        PayToast.showToast(getContext(), getContext().getString(R.string.p_login_toast));
                        return;
                    }
                    if (CoreUtil.isEmpty(selectedPayType)) {
                        PayToast.showToast(getContext(), getContext().getString(R.string.p_select_paymethod));
                        return;
                    }
                    PayParams params = new PayParams();
                    params.serviceCode = payData.serviceCode;
                    params.pid = payData.pid;
                    params.payType = selectedPayType;
                    // payData.amount is a string, parsed with 0 passed as the default.
                    params.amount = NumberUtil.parseInt(payData.amount, 0);
                    params.aid = albumId;
                    params.vcode = "";
                    params.fc = fcCode;
                    params.fr = frSource;
                    params.payFlag = "1";
                    // Empty when initData found no Uri.
                    params.cashierType = payChannel;
                    presenter.doPay(SinglePayFragment.this.payHelper, payData, selectedPayType, params);
                }
            }
        });

        if (closeImageView != null) {
            closeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doback();
                }
            });
        }

        this.payTypesView.setOnPayTypeSelectedCallback(new PayTypesView.OnPayTypeSelectedCallback() {
            @Override
            public boolean onSelected(PayType payType, int position) {
                // A null pay type clears the selection, so a later submit asks the user to pick
                // one.
                selectedPayType = payType == null ? null : payType.payType;
                return true;
            }
        });
    }

    private void initData() {
        // With no Uri nothing is read; pid and signKey stay null. With a Uri, a missing query
        // parameter sets its field to null.
        Uri uri = UriUtil.getUriData(getArguments());
        if (uri != null) {
            this.albumId = uri.getQueryParameter("aid");
            this.pid = uri.getQueryParameter("pid");
            this.frSource = uri.getQueryParameter("fr");
            this.fcCode = uri.getQueryParameter("fc");
            this.payChannel = "mainlandsingle";
            // Only the exact value "educate" picks the first key; any other value, or none, picks
            // the second.
            if ("educate".equals(uri.getQueryParameter("singleCashierType"))) {
                this.signKey = "YOUR_EDUCATE_KEY";
            } else {
                this.signKey = "YOUR_DEFAULT_KEY";
            }
        }
    }

    @Override
    public void confirmPaySuccess(Object order) {
        onPaySuccess(order);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches while no pay types are loaded. Otherwise it redraws the stored data, which
        // rebuilds the views after a return to this screen.
        if (hasNoPayTypes()) {
            this.presenter.getData(this.albumId, this.pid, signKey, payChannel);
        } else {
            updateView(payData);
        }
        // payHelper is created in onViewCreated, which runs before onResume.
        payHelper.resume();
    }

    @Override
    public void onDestroy() {
        if (this.payHelper != null) {
            // Released and set to null before super.onDestroy.
            this.payHelper.release();
            this.payHelper = null;
        }
        super.onDestroy();
    }

    protected void onPaySuccess(Object o) {
        // Results that are not PayResultData are ignored. refreshUserInfo runs even when there is
        // no activity to finish.
        if (o instanceof PayResultData) {
            showIconToast(this.getString(R.string.p_pay_success), R.drawable.p_loading_11, "", 2000);
            if (this.getActivity() != null) {
                this.getActivity().finish();
            }
            UserInfoTools.refreshUserInfo();
        }
    }

    @Override
    public void handlePayMode(String code, String code2, PayMode payMode) {
    }
}
