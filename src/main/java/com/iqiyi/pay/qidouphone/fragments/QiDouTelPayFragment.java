/*
 * Lets the user recharge a virtual currency by phone bill: pick a product, enter an 11-digit phone
 * number, request an SMS code and submit it. Tracking parameters come from the launch URI, and a
 * QiDouTelPayPresenter loads data and calls back into updateView, startCountDown, focusCodeInput,
 * showPhoneError and onConfirmResult. Text watchers enable the send-code button from the phone
 * length and the countdown flag, and make submit clickable from a non-empty code. The submit label
 * shows the selected product's price, computed with an exchange ratio from the first pay type or
 * 50 by default. Pingbacks are sent on resume, product selection, submit, load failure and stop.
 */
package com.iqiyi.pay.qidouphone.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iqiyi.basepay.log.LogUtils;
import com.iqiyi.basepay.pingback.PingbackMaker;
import com.iqiyi.basepay.utils.BaseUtils;
import com.iqiyi.basepay.utils.PriceUtils;
import com.iqiyi.basepay.utils.UriUtils;
import com.iqiyi.pay.common.fragments.CommonBaseFragment;
import com.iqiyi.pay.qidou.adapters.QiDouProductAdapter;
import com.iqiyi.pay.qidou.fragments.QiDouRechargeResultFragment;
import org.velreren.android.video.pay.qidou.models.QiDouProduct;
import com.iqiyi.pay.qidouphone.contracts.QiDouTelPayContract;
import com.iqiyi.pay.qidouphone.models.QDTelPayConfirmResult;
import com.iqiyi.pay.qidouphone.models.QiDouInfo;
import com.iqiyi.pay.qidouphone.presenters.QiDouTelPayPresenter;

import java.util.ArrayList;

import org.velreren.android.video.pay.R;

public class QiDouTelPayFragment extends CommonBaseFragment implements QiDouTelPayContract.IView {

    /**
     * Fallback ratio used when the loaded info has no pay types.
     */
    private static double defaultExchangeRatio = 50.0;
    private Uri mUri;
    private QiDouInfo qiDouInfo;
    private QiDouTelPayContract.FeedbackListener presenter;
    private QiDouProduct selectedProduct;
    private ScrollView scrollView;
    private TextView phoneErrorText;
    private EditText phoneEdit;
    private ImageView phoneClearButton;
    private EditText codeEdit;
    private TextView sendCodeButton;
    private TextView submitButton;
    private CountDownTimer countDownTimer;
    /**
     * True while the 60-second SMS cooldown runs; it is set on each tick, cleared on finish, and
     * checked by the phone watcher so editing the number cannot re-enable sending early.
     */
    private boolean countingDown;

    /**
     * Product amount limits, taken from the server's limits divided by 100; see computeMinAmount
     * and computeMaxAmount.
     */
    private int minAmount;
    private int maxAmount;
    private double exchangeRatio = defaultExchangeRatio;
    private QiDouProductAdapter productAdapter;
    private GridView productGrid;

    protected String partner;
    protected String rpage;
    protected String mBlock;
    protected String rseat;

    public static QiDouTelPayFragment newInstance(Uri uri){
        QiDouTelPayFragment fragment = new QiDouTelPayFragment();
        Bundle bundle = new Bundle();
        // The URI is stored as a string argument, and initData reads it back through UriUtils.
        bundle.putString("uri_data", uri.toString());
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((QiDouTelPayContract.FeedbackListener) presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_qd_phone_tele_pay_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData has to run before loadData so mUri and the tracking fields are set, and
        // initView before any updateView callback touches the views.
        initData();
        initView(view);
        presenter = new QiDouTelPayPresenter(this);
        presenter.loadData(mUri);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume sends a page-display pingback tagged with the partner and sets the page
        // title again.
        PingbackMaker.create("t", "22").add("rpage", "qidou_cashier_telephone").add("bzid", partner).send();
        setTopTitle(getString(R.string.p_qd_title));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps pending ticks from running after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void initData() {
        if (getArguments() != null) {
            mUri = UriUtils.getUri(getArguments());
            // Tracking parameters are read only for URIs with this exact scheme; otherwise they
            // stay null.
            if (null != mUri && "iqiyi".equals(mUri.getScheme())) {
                partner = mUri.getQueryParameter("partner");
                rpage = mUri.getQueryParameter("rpage");
                mBlock = mUri.getQueryParameter("block");
                rseat = mUri.getQueryParameter("rseat");
            }
        }
    }

    private void initView(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.sview);
        productGrid = (GridView) view.findViewById(R.id.qd_phone_orders);
        phoneErrorText = (TextView) view.findViewById(R.id.qd_phone_num_error);
        phoneEdit = (EditText) view.findViewById(R.id.qd_phone_pay_tel_et);
        phoneClearButton = (ImageView) view.findViewById(R.id.qd_phone_pay_tel_X);
        codeEdit = (EditText) view.findViewById(R.id.qd_phone_pay_code_et);
        sendCodeButton = (TextView) view.findViewById(R.id.qd_phone_pay_code_sub);
        // Sending stays disabled until the phone field holds 11 characters.
        sendCodeButton.setEnabled(false);
        submitButton = (TextView) view.findViewById(R.id.txt_phone_submit);

        phoneClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneErrorText.setVisibility(View.INVISIBLE);
                // Clearing the text fires the phone watcher, which disables sending and hides this
                // clear button.
                setPhoneText("");
                // Empty text only refreshes clickability and keeps the current label.
                updateSubmitButton("");
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneErrorText.setVisibility(View.INVISIBLE);
                presenter.getSmsCode(qiDouInfo, selectedProduct, phoneEdit.getText().toString());
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneErrorText.setVisibility(View.INVISIBLE);
                // The go_pay pingback is sent right after the confirm request, whatever its
                // outcome.
                presenter.confirmPay(selectedProduct, codeEdit.getText().toString());
                reportGoPay();
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // 11 characters is the only length that enables sending, and only outside the
                // cooldown; typing the 11th digit mid-countdown keeps the button off until
                // onFinish checks the length again.
                if (charSequence.length() == 11 && !countingDown) {
                    sendCodeButton.setEnabled(true);
                } else {
                    sendCodeButton.setEnabled(false);
                }
                if (!BaseUtils.isEmpty(phoneEdit.getText().toString())) {
                    phoneClearButton.setVisibility(View.VISIBLE);
                } else {
                    phoneClearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The keyboard is hidden once six characters are entered; every change also
                // refreshes the submit button's clickability.
                if (charSequence.length() == 6) {
                    BaseUtils.hideSoftkeyboard(getActivity());
                }
                updateSubmitButton("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Both fields share a listener that, after a 500 ms delay, scrolls the page down when a
        // field gains focus.
        phoneEdit.setOnFocusChangeListener(focusListener);
        codeEdit.setOnFocusChangeListener(focusListener);

        productAdapter = new QiDouProductAdapter(mActivity);
        productAdapter.setProductType("qidou");
        productAdapter.setOnProductSelectListener(new QiDouProductAdapter.OnProductSelectListener() {
            @Override
            public void onProductSelected(QiDouProduct qiDouProduct) {
                updateSelectedProduct(qiDouProduct);
                reportProductDisplay();
            }

            @Override
            public void onCustomAmountSelected() {

            }
        });
        productGrid.setAdapter(productAdapter);
        // The form stays hidden and submit stays unclickable until updateView gets a non-empty
        // product list.
        scrollView.setVisibility(View.GONE);
        submitButton.setClickable(false);
        updateSubmitButton(getString(R.string.p_vip_pay));
    }

    @Override
    public void updateView(QiDouInfo qiDouInfo) {
        this.qiDouInfo = qiDouInfo;
        // Limits and ratio are stored before the UI check, so they are updated even when the views
        // are not.
        minAmount = computeMinAmount(this.qiDouInfo);
        maxAmount = computeMaxAmount(this.qiDouInfo);
        updateExchangeRatio(this.qiDouInfo);
        // If the UI cannot be touched, only the load-failure pingback is sent.
        if (!isUISafe()) {
            reportLoadFail();
            return;
        }
        if (this.qiDouInfo == null || this.qiDouInfo.qidous == null || this.qiDouInfo.qidous.isEmpty()) {
            reportLoadFail();
            showReLoadView();
        } else {
            setViewVisible(R.id.sview, true);
            applyProductList(this.qiDouInfo.qidous);
            // Applies the selection again, which may be the default picked in applyProductList, so
            // the submit label shows its price.
            updateSelectedProduct(selectedProduct);
        }
    }

    private void updateExchangeRatio(QiDouInfo qiDouInfo) {
        try {
            if (qiDouInfo == null || qiDouInfo.qdPayTypes == null || qiDouInfo.qdPayTypes.isEmpty()) {
                exchangeRatio = defaultExchangeRatio;
            } else {
                // The first pay type's ratio is multiplied by 100, so 0.5 becomes 50, the same as
                // the default; an exception keeps the previous ratio.
                exchangeRatio = qiDouInfo.qdPayTypes.get(0).exchargeRatio * 100d;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    @Override
    public void onConfirmResult(QDTelPayConfirmResult qdTelPayConfirmResult) {
        if (qdTelPayConfirmResult != null) {
            // A non-null result replaces this page with the result page, passing the launch URI
            // along.
            replaceContainerFragment(QiDouRechargeResultFragment.newInstance(qdTelPayConfirmResult.generateCashierResult(), mUri.toString()), true);
        } else {
            // A null result finishes the activity with RESULT_OK and a fixed PAY_RESULT_STATE
            // value.
            if (mActivity != null) {
                Intent result = new Intent();
                result.putExtra("PAY_RESULT_STATE", 620002);
                mActivity.setResult(Activity.RESULT_OK, result);
                mActivity.finish();
            }
        }
    }

    private void updateSelectedProduct(QiDouProduct qiDouProduct) {
        selectedProduct = qiDouProduct;
        if (qiDouProduct == null) {
            updateSubmitButton(getString(R.string.p_vip_pay));
        } else {
            // The label reads the pay text, a colon, the price formatted from the product amount
            // and exchange ratio, and the currency unit.
            final String price = PriceUtils.formatPrice(qiDouProduct.amount, exchangeRatio);
            updateSubmitButton(getString(R.string.p_vip_pay) + ": " + price + getString(R.string.p_rmb_yuan));
        }
    }

    @Override
    public void startCountDown() {
        // Any running timer is cancelled first, so two countdowns never update the button
        // together.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 60 s in total with 1 s ticks; the label shows whole seconds left, so 59999 ms shows 59.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countingDown = true;
                updateCountdown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                countingDown = false;
                // After the cooldown, sending comes back only if the phone field still holds
                // exactly 11 characters.
                sendCodeButton.setEnabled(phoneEdit.getText().length() == 11);
                sendCodeButton.setText(getString(R.string.p_pay_sms_getcode));
            }
        };
        countDownTimer.start();
    }

    @Override
    public void focusCodeInput() {
        //requestFocus
        codeEdit.requestFocus();
        BaseUtils.showSoftKeyboard(getActivity());

    }


    @Override
    public void showPhoneError(String error) {
        if (phoneErrorText != null) {
            phoneErrorText.setText(error);
            phoneErrorText.setVisibility(View.VISIBLE);
        }
    }

    private void setPhoneText(String phone) {
        phoneEdit.setText(BaseUtils.isEmpty(phone) ? "" : phone);
    }

    private void updateCountdown(long milliSec) {
        // A tick can come after the UI is gone, and the isUISafe check skips the update then.
        if (isUISafe()) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(getString(R.string.p_pay_sms_dec_time, String.valueOf(milliSec / 1000)));
        }
    }

    public void updateSubmitButton(String text) {
        // Clickability depends only on the code field having text; the phone and the product are
        // not checked here.
        Boolean codeFill = !BaseUtils.isEmpty(codeEdit.getText().toString());
        submitButton.setClickable(codeFill);
        // An empty text keeps the current label, so callers pass an empty string just to refresh
        // clickability.
        if (!BaseUtils.isEmpty(text)) {
            submitButton.setText(text);
        }
    }


    public void scrollForKeyboard() {
        if (scrollView != null && isUISafe()) {
            // Scrolls by the screen-height value from BaseUtils; ScrollView clamps scrollTo to its
            // range, so the page ends up at its bottom.
            scrollView.scrollTo(0, BaseUtils.getHeight(mActivity));
        }
    }

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(final View v, boolean hasFocus) {
            if (hasFocus) {
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollForKeyboard();
                    }
                }, 500);
            }
        }
    };

    public void bindPresenter(QiDouTelPayContract.FeedbackListener mPresenter) {
    }

    @Override
    public void showLoading() {
        showLoadingView(getString(R.string.loading_data));
    }

    @Override
    public void showReLoadView() {
        showEmptyLayout(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry reloads with the same URI through the existing presenter.
                presenter.loadData(mUri);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        reportStageOut();
    }


    public int computeMaxAmount(QiDouInfo qidouInfo) {
        // The upper limit is maxLimit / 100 in integer division, with 1,000,000 when that is not
        // positive; maxLimit 250099 gives 2500.
        int min = 1000000;
        if (qidouInfo != null) {
            int v = qidouInfo.maxLimit / 100;
            min = v > 0 ? v : min;
        }
        return min;
    }

    public int computeMinAmount(QiDouInfo qidouInfo) {

        // The lower limit is minLimit / 100, with 1 when that is not positive; minLimit 50 gives
        // 0, so 1 is used.
        int max = 1;
        if (qidouInfo != null) {
            int v = qidouInfo.minLimit / 100;
            max = v > 0 ? v : max;
        }
        return max;
    }

    protected void applyProductList(ArrayList<QiDouProduct> qidous) {
        productAdapter.setAmountLimits(minAmount, maxAmount);
        // The default is chosen before setSelectedProduct, so on first load the adapter receives
        // it along with the products.
        selectDefaultProduct();
        productAdapter.setExchangeRatio(exchangeRatio);
        if (qidous != null) {
            productAdapter.setProducts(qidous);
        }
        productAdapter.setSelectedProduct(selectedProduct);
    }

    private void selectDefaultProduct() {
        // An existing selection is kept across reloads; otherwise the first product whose checked
        // flag is "1" is taken, then the first in the list, and an empty list leaves it null.
        if (selectedProduct == null) {
            //初次加载，选择默认的
            if (qiDouInfo != null && qiDouInfo.qidous != null) {
                for (QiDouProduct product : qiDouInfo.qidous) {
                    if ("1".equals(product.checked)) {
                        selectedProduct = product;
                        break;
                    }
                }
            }
            if (selectedProduct != null) {
                return;
            }
            if (qiDouInfo != null && qiDouInfo.qidous != null && !qiDouInfo.qidous.isEmpty()) {
                //use default product
                selectedProduct = qiDouInfo.qidous.get(0);
            }
        }
    }


    private void reportLoadFail() {
        PingbackMaker.create("t", "22").add("rpage", "qidou_cashier_telephone_loadfail").add("mcnt", "qidou cashier of telphone loads failed").send();
    }

    private void reportProductDisplay() {
        PingbackMaker.create("t", "20").add("rpage", "qidou_cashier_telephone").add("block", "product_display").send();
    }

    private void reportGoPay() {
        // Besides the event fields, the go_pay pingback carries the partner and the rpage, block
        // and rseat from the launch URI as s2 to s4.
        PingbackMaker.create("t", "20").add("rpage", "qidou_cashier_telephone").add("block", "go_pay").add("rseat", "go_pay").add("bzid", partner).add("s2", rpage).add("s3", mBlock).add("s4", rseat).send();
    }

    private void reportStageOut() {
        PingbackMaker.create("t", "22").add("rpage", "qidou_cashier_telephone_out").send();
    }

}
