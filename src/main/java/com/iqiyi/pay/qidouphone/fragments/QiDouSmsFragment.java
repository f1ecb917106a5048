/*
 * Phone-billed recharge page: the user picks a product from a grid, enters an 11-character phone
 * number, submits, then types an SMS code into a half-screen sheet. onViewCreated sets up theme,
 * arguments and views before it creates the presenter and sends the first cashier request. The
 * presenter answers through updateQiDouView, showHalfScreenPay and toPayResultView. The cashier
 * info, the selected product, mPercent and mUri are shared between these callbacks and the click
 * handlers, which read whatever the latest callback stored.
 */
package com.iqiyi.pay.qidouphone.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.basepay.util.PayUriDataUtils;
import com.iqiyi.pay.common.fragments.CommonBaseFragment;
import com.iqiyi.pay.common.util.PayThemeUtil;
import com.iqiyi.pay.qidou.adapter.QiDouOrderAdapter;
import com.iqiyi.pay.qidou.fragments.QiDouRechargeResultFragment;
import org.velreren.android.video.pay.qidou.models.QiDouProduct;
import com.iqiyi.pay.qidou.models.QidouTheme;
import com.iqiyi.pay.qidou.pingback.QidouPingbackHelper;
import com.iqiyi.pay.qidouphone.contracts.IQiDouTelPayConstract$IPresenter;
import com.iqiyi.pay.qidouphone.contracts.IQiDouTelPayConstract$IView;
import com.iqiyi.pay.qidouphone.models.QiDouTelPayCashierInfo;
import com.iqiyi.pay.qidouphone.models.QDTelPayConfirmResult;
import com.iqiyi.pay.qidouphone.models.QiDouTelPayGetMsgInfo;
import com.iqiyi.pay.qidouphone.presenters.QiDouTelPayPresenter;
import com.iqiyi.pay.qidouphone.view.QiDouSmsDialog;

import java.util.ArrayList;

import org.velreren.android.video.pay.R;

public class QiDouSmsFragment extends CommonBaseFragment implements IQiDouTelPayConstract$IView, View.OnClickListener {
    private ImageView mTelDelImg;
    private EditText mTelEdt;

    private IQiDouTelPayConstract$IPresenter mPresenter;
    private QiDouOrderAdapter mQiDouOrderAdapter;
    /**
     * The latest cashier info. Each updateQiDouView call replaces it, and both submit and the
     * resend-code button read it.
     */
    private QiDouTelPayCashierInfo mQiDouTelPayCashierInfo;
    private QidouTheme qidouTheme;
    /**
     * Stays null until showHalfScreenPay first runs; toPayResultView and the back handler check
     * for null before touching it.
     */
    private QiDouSmsDialog mHalfScreenPay;

    /**
     * Stays in place across reloads, because initSelectedOrder returns early once a product is
     * chosen.
     */
    private QiDouProduct mSelectedQiDouProduct;
    /**
     * The first pay type's ratio scaled by 100, or 50 when there is none, and passed to the
     * adapter.
     */
    private double mPercent;

    private Uri mUri;

    /**
     * The URI must not be null, since toString is called on it; initData reads the arguments back
     * through PayUriDataUtils.
     */
    public static QiDouSmsFragment newInstance(Uri uri) {
        QiDouSmsFragment fragment = new QiDouSmsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uri_data", uri.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_qd_phone_tele_pay_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView and setTitle read qidouTheme, and the request and pingback below
        // need mUri and partner from initData.
        initTheme();
        initData();
        initView(view);
        // The presenter is built here rather than through setPresenter, after the views exist,
        // because its callbacks touch them.
        mPresenter = new QiDouTelPayPresenter(getActivity(), this);
        mPresenter.getQiDouCashierInfo(mUri);
        QidouPingbackHelper.sendPhoneShowPagePingback(partner);

        setTitle(getString(R.string.p_qd_title), qidouTheme.commonTopTextColor, qidouTheme.commonTopBackColor, qidouTheme.commonTopBackPicName);
    }

    private void initTheme() {
        qidouTheme = PayThemeUtil.readQidouTheme();
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUri = PayUriDataUtils.getUriData(bundle);
            // The tracking fields are filled only when the scheme matches. mUri is kept in either
            // case and is still used for the cashier request.
            if (mUri != null && "iqiyi".equals(mUri.getScheme())) {
                partner = mUri.getQueryParameter("partner");
                rpage = mUri.getQueryParameter("rpage");
                block = mUri.getQueryParameter("block");
                rseat = mUri.getQueryParameter("rseat");
            }
        }

    }

    private void initView(View bodyView) {
        mTelEdt = (EditText) bodyView.findViewById(R.id.qd_phone_pay_tel_et);
        mTelDelImg = (ImageView) bodyView.findViewById(R.id.qd_phone_pay_tel_X);
        mTelDelImg.setOnClickListener(this);
        TextView nextStepTv = (TextView) bodyView.findViewById(R.id.txt_phone_submit);
        nextStepTv.setTextColor(ParseUtil.parseColor(qidouTheme.commonTextColor));
        nextStepTv.setBackgroundColor(ParseUtil.parseColor(qidouTheme.commonMainColor));
        nextStepTv.setOnClickListener(this);
        setTextChangedListener(nextStepTv);
        setAdapter(bodyView);
    }

    private void setTextChangedListener(final TextView nextStepTv) {
        mTelEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's full text rather than the change arguments; the delete icon
                // shows only while the text is non-empty.
                String inputStr = mTelEdt.getText().toString();
                if (!BaseCoreUtil.isEmpty(inputStr)) {
                    mTelDelImg.setVisibility(View.VISIBLE);
                } else {
                    mTelDelImg.setVisibility(View.GONE);
                }
                final int PHONE_NUM_STR_LEN_COR = 11;
                // Counts characters of any kind, so 10 or 12 characters leave the button disabled
                // and only exactly 11 enable it.
                if (inputStr.length() == PHONE_NUM_STR_LEN_COR) {
                    nextStepTv.setEnabled(true);
                } else {
                    nextStepTv.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The phone number is prefilled after the watcher is attached, so the watcher runs and
        // updates the icon and button; the cursor then goes to the end.
        String defaultTel = UserInfoTools.getUserPhone();
        if (!TextUtils.isEmpty(defaultTel)) {
            mTelEdt.setText(defaultTel);
            mTelEdt.setSelection(defaultTel.length());
        }
    }

    private void setAdapter(View bodyView) {
        GridView gridView = (GridView) bodyView.findViewById(R.id.qd_phone_orders);
        mQiDouOrderAdapter = new QiDouOrderAdapter(payActivity);
        mQiDouOrderAdapter.initColor(qidouTheme.commonMainColor, qidouTheme.commonTextColor, qidouTheme.commonBannerBackColor);
        mQiDouOrderAdapter.setAdapterType("qidou");
        mQiDouOrderAdapter.setOnQiDouSelectedCallback(new QiDouOrderAdapter.IOnQiDouSelectedCallback() {
            @Override
            public void onQiDouOrderSelected(QiDouProduct product, boolean isUserSelected) {
                // The product is stored even on programmatic selections, but the pingback is sent
                // only for non-null products the user chose.
                mSelectedQiDouProduct = product;
                if (mSelectedQiDouProduct != null && isUserSelected) {
                    QidouPingbackHelper.sendPhoneChooseProductPingback(String.valueOf(mSelectedQiDouProduct.index), partner);
                }
            }

            @Override
            public void onOverLimitMax() {
            }
        });
        gridView.setAdapter(mQiDouOrderAdapter);
    }


    @Override
    public void updateQiDouView(QiDouTelPayCashierInfo qiDouTelPayCashierInfo) {

        // When the activity is unavailable, only the failure pingback is sent and the data is not
        // stored.
        if (!isActivityAvailable()) {
            QidouPingbackHelper.sendPhoneLoadFailPingback(partner);
            return;
        }
        mQiDouTelPayCashierInfo = qiDouTelPayCashierInfo;
        // Runs before the null check below, which is safe because updatePercent handles a null
        // argument itself.
        updatePercent(mQiDouTelPayCashierInfo);
        // A missing or empty product list counts as a load failure: the reload view shows and
        // sview is hidden.
        if (mQiDouTelPayCashierInfo == null || mQiDouTelPayCashierInfo.products == null || mQiDouTelPayCashierInfo.products.isEmpty()) {
            QidouPingbackHelper.sendPhoneLoadFailPingback(partner);
            showReLoadView();
            showCurrentView(R.id.sview, false);
        } else {
            showCurrentView(R.id.sview, true);
            updateQiDouOrders(mQiDouTelPayCashierInfo.products);
        }
    }

    private void updatePercent(QiDouTelPayCashierInfo qiDouTelPayCashierInfo) {
        try {
            if (qiDouTelPayCashierInfo == null
                    || qiDouTelPayCashierInfo.qdPayTypes == null
                    || qiDouTelPayCashierInfo.qdPayTypes.isEmpty()) {
                mPercent = 50;
            } else {
                // Only the first pay type counts; a ratio of 0.3, for example, gives mPercent 30.
                // If an exception is thrown, it is logged and mPercent keeps its earlier value.
                mPercent = qiDouTelPayCashierInfo.qdPayTypes.get(0).exchargeRatio * 100;
            }
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    @Override
    public void toPayResultView(QDTelPayConfirmResult mQiDouTelPayConfirmInfo) {

        // The SMS sheet is closed first so it does not stay over the result.
        if (mHalfScreenPay != null)
            mHalfScreenPay.dismiss();
        if (mQiDouTelPayConfirmInfo != null) {
            showFragment(QiDouRechargeResultFragment.newInstance(mQiDouTelPayConfirmInfo.generateCashierResult(), mUri.toString()), true);
        } else {
            // Without a confirm result, the page returns RESULT_OK with PAY_RESULT_STATE 620002
            // and finishes, but only if payActivity exists.
            if (payActivity != null) {
                Intent intent = new Intent();
                intent.putExtra("PAY_RESULT_STATE", 620002);
                payActivity.setResult(Activity.RESULT_OK, intent);
                payActivity.finish();
            }
        }
    }

    @Override
    public void showLoading() {
        showLoadingMessage(getString(R.string.loading_data));
    }

    @Override
    public void showReLoadView() {
        // Loading is dismissed first so the empty view is not hidden behind it; tapping the empty
        // view re-requests cashier info with the same mUri.
        dismissLoading();
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.getQiDouCashierInfo(mUri);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Fires on every stop, including when the app is only backgrounded, and sends rtime as a
        // string.
        QidouPingbackHelper.sendPhoneCashierClosePingback(String.valueOf(rtime), partner);
    }

    @Override
    public void setPresenter(IQiDouTelPayConstract$IPresenter presenter) {

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.qd_phone_pay_tel_X) {
            // Clearing the text triggers the watcher, which hides the icon and disables the submit
            // button.
            mTelEdt.setText("");
        } else if (viewId == R.id.txt_phone_submit) {
            QidouPingbackHelper.sendPhoneClickPayPingback(partner, rpage, block, rseat);
            // Sends the stored cashier info, the selected product's amount and the current field
            // text.
            mPresenter.verifyTelephoneNum(mQiDouTelPayCashierInfo, mSelectedQiDouProduct.amount, mTelEdt.getText().toString());
        } else {
            DbLog.e("QiDouSmsFragment", "doNothing");
        }
    }

    @Override
    public void showHalfScreenPay(final QiDouTelPayGetMsgInfo qiDouGetMsgInfo) {

        // When the fragment is detached, the sheet is not shown at all.
        if (getActivity() == null) {
            return;
        }
        // The number is captured when the sheet opens, so later edits to the field change neither
        // doPay nor the resend request.
        final String telStr = mTelEdt.getText().toString();
        // The sheet is a view inside the page layout, found by id rather than created. Its
        // listeners are replaced on every call.
        mHalfScreenPay = (QiDouSmsDialog) findViewById(R.id.p_half_screen_pay);
        mHalfScreenPay.initColor(qidouTheme.commonMainColor, qidouTheme.commonTextColor);
        mHalfScreenPay.setTel(telStr);
        mHalfScreenPay.setIInputListener(new QiDouSmsDialog.IInputListener() {
            @Override
            public void onTextInput(boolean isConfirmButton, @Nullable String content) {
                // Only the confirm button leads to doPay with the entered code; other input events
                // are ignored.
                if (isConfirmButton) {
                    mPresenter.doPay(qiDouGetMsgInfo.payType, qiDouGetMsgInfo.partnerOrderNo, telStr, content);
                }
            }
        });
        mHalfScreenPay.setIClickCloseImgListener(new QiDouSmsDialog.IClickCloseImgListener() {
            @Override
            public void onClick(View view) {
                mHalfScreenPay.dismiss();
            }
        });
        mHalfScreenPay.setIGetMsgCodeListener(new QiDouSmsDialog.IGetMsgCodeListener() {
            @Override
            public void onClick(View view) {
                // The get-code button re-runs verification with the number captured when the sheet
                // opened.
                mPresenter.verifyTelephoneNum(mQiDouTelPayCashierInfo, mSelectedQiDouProduct.amount, telStr);
            }
        });
        mHalfScreenPay.show();
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    @Override
    public void onBackPressedInFragment() {
        // Back first closes an open SMS sheet; only when none is showing does it leave the page.
        if (mHalfScreenPay != null && mHalfScreenPay.isShowing())
            mHalfScreenPay.dismiss();
        else {
            doback();
        }
    }

    private void updateQiDouOrders(ArrayList<QiDouProduct> products) {
        // The selection is settled before data reaches the adapter, and the percent is set before
        // updateData, so the adapter gets both along with the new products.
        initSelectedOrder();
        mQiDouOrderAdapter.setPrecent(mPercent);
        if (products != null) {
            mQiDouOrderAdapter.updateData(products);
        }
        mQiDouOrderAdapter.setSelectedOrder(mSelectedQiDouProduct);
    }

    private void initSelectedOrder() {
        // An existing choice survives reloads, so a new product list does not reset what the user
        // picked.
        if (mSelectedQiDouProduct != null) {
            return;
        }
        if (mQiDouTelPayCashierInfo != null && mQiDouTelPayCashierInfo.products != null) {

            for (QiDouProduct product : mQiDouTelPayCashierInfo.products) {

                // The first product whose checked value is "1" wins; for example, with A "0", B
                // "1" and C "1", B is chosen.
                if ("1".equals(product.checked)) {

                    mSelectedQiDouProduct = product;
                    break;
                }
            }
        }
        // When no product is flagged, the first product is chosen, so any non-empty list ends with
        // a selection.
        if (mSelectedQiDouProduct == null && mQiDouTelPayCashierInfo != null && mQiDouTelPayCashierInfo.products != null && !mQiDouTelPayCashierInfo.products.isEmpty()) {
            mSelectedQiDouProduct = mQiDouTelPayCashierInfo.products.get(0);
        }
    }
}
