/*
 * Fragment that shows the single-item purchase page: the product name and price, a list of pay
 * types, and a pay button. It reads the album, product and channel values from the launch URI,
 * creates a SinglePayPresenter to fetch the data, and renders the result in updateView. The
 * current pay type selection is kept in mCurrentPayType and handed to the presenter together with
 * the shared PayCenter when the user taps pay.
 */
package com.iqiyi.pay.single.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.util.PayUriDataUtils;
import com.iqiyi.basepay.util.PriceFormatter;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.PayCenter;
import com.iqiyi.pay.paytype.models.PayType;
import com.iqiyi.pay.paytype.view.PayTypesView;
import com.iqiyi.pay.single.adapter.SinglePayTypeAdapter;
import com.iqiyi.pay.single.constracts.ISinglePayContract$ISinglePayPresenter;
import com.iqiyi.pay.single.constracts.ISinglePayContract$ISinglePayView;
import org.velreren.android.video.pay.single.models.SinglePayData;
import com.iqiyi.pay.single.presenters.SinglePayPresenter;
import com.iqiyi.pay.vip.fragments.VipBaseFragment;
import com.iqiyi.pay.vip.utils.VipJumpUtil;

import org.velreren.android.video.pay.R;

public class SinglePayFragment extends VipBaseFragment implements ISinglePayContract$ISinglePayView, IPayView {
    private TextView mPriceText;
    private TextView mNameText;
    private ISinglePayContract$ISinglePayPresenter mPresenter;
    private SinglePayData mSinglePayData;
    private PayTypesView mPayTypesView;
    private TextView submitBtn;
    private PayCenter mPayCenter;
    private String mCurrentPayType;
    private String mServiceCode;
    /**
     * Stays empty when the launch URI is missing or not an iqiyi URI, because initData sets it
     * only in that branch.
     */
    private String mDefCashierName = "";
    private String mPId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_single_pay_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run before the presenter is built, because it sets the aid, fr and fc that
        // are passed to SinglePayPresenter.
        initData();
        findViews(view);
        showCurrentView(R.id.sview, false);
        // The presenter and pay center are created here and then used in onResume, which relies on
        // the fragment lifecycle running onViewCreated first.
        mPresenter = new SinglePayPresenter(this, this.aid, this.fr, this.fc);
        mPayCenter = PayCenter.newInstance(1, payActivity, this);
    }

    private void initData() {
        Uri uri = PayUriDataUtils.getUriData(getArguments());
        // Any other scheme leaves aid, mPId, fr, fc and mServiceCode unchanged, so later loads
        // receive whatever values those fields already hold.
        if (uri != null && "iqiyi".equals(uri.getScheme())) {
            aid = uri.getQueryParameter("aid");
            mPId = uri.getQueryParameter("pid");
            fr = uri.getQueryParameter("fr");
            fc = uri.getQueryParameter("fc");
            if (PayVipInfoUtils.isTwMode())
                mDefCashierName = "twsingle";
            else
                mDefCashierName = "mainlandsingle";
            // Any singleCashierType other than "educate", including a missing one, selects the
            // second service code.
            if ("educate".equals(uri.getQueryParameter("singleCashierType")))
                mServiceCode = "ujas56adfg9sdh3d";
            else
                mServiceCode = "lyksc7aq36aedndk";
        }
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }


    @Override
    public void showLoading(int j) {
        // Returns early when the activity is not available, so no dialog is shown on a closing
        // screen.
        if (!isActivityAvailable())
            return;
        // type 4: balance verification in progress
        if (j == 4)
            showSquareLoading(getString(R.string.pay_verifying), R.drawable.loading_style_ten, 0, 0);
        else
            showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is fetched on each resume until a non-empty pay type list is cached; after that,
        // the cached data is re-rendered instead.
        if (shouldUpdatePayData()) {
            mPresenter.getPayData(aid, mPId,mServiceCode, mDefCashierName);
        } else {
            updateView(mSinglePayData);
        }
        // The pay center is re-invoked on each resume, after the data step has been started.
        mPayCenter.reInvoke();
    }


    @Override
    public void updateView(SinglePayData mSinglePayData) {
        // The data is stored before the availability check, so a later onResume can render it
        // without fetching again.
        this.mSinglePayData = mSinglePayData;
        if (!isActivityAvailable())
            return;
        showCurrentView(R.id.sview, true);
        updateProductInfo();
        updatePayMethodInfo();
    }

    private boolean shouldUpdatePayData() {
        // For example, data that arrives with an empty payTypes list counts as missing, and it is
        // fetched again on the next resume.
        return mSinglePayData == null || mSinglePayData.payTypes == null || mSinglePayData.payTypes.size() <= 0;
    }

    @Override
    public void onBackPressedInFragment() {
        super.onBackPressedInFragment();
        doback();
    }

    private void findViews(View view) {
        // The exp-code link is offered only outside TW mode.
        if (!PayVipInfoUtils.isTwMode()) {
            TextView expReCharge = (TextView) view.findViewById(R.id.exp_code_tv);
            if (expReCharge != null) {
                expReCharge.setText(getString(R.string.p_exp_code_pay));
                expReCharge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toExpCodeReCharge(mPId);
                    }
                });
                expReCharge.setVisibility(View.VISIBLE);
            }
        }
        // The title and price views are looked up in the host activity, not in the fragment
        // layout, so they may be null.
        mNameText = (TextView) getActivity().findViewById(R.id.title1);
        mPriceText = (TextView) getActivity().findViewById(R.id.title2);
        submitBtn = (TextView) view.findViewById(R.id.submitBtn);
        ImageView cancel = (ImageView) view.findViewById(R.id.closeBtn);
        mPayTypesView = (PayTypesView) view.findViewById(R.id.paymentInfo);
        mPayTypesView.setPayTypeItemAdapter(new SinglePayTypeAdapter());
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mCurrentPayType may still be null here if nothing has been selected, and the
                // presenter receives it as it is.
                mPresenter.doPay(mPayCenter, mSinglePayData, mCurrentPayType, mDefCashierName);
            }
        });
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doback();
                }
            });
        }
        mPayTypesView.setOnPayTypeSelectedCallback(new PayTypesView.IOnPayTypeSelectedCallback() {
            @Override
            public boolean onSelected(PayType payType, int selectedPos) {
                if (payType == null) {
                    mCurrentPayType = null;
                } else {
                    mCurrentPayType = payType.payType;
                }
                return true;
            }
        });
    }

    private void updateProductInfo() {
        if (mSinglePayData == null) {
            return;
        }
        String contentName = mSinglePayData.contentName;
        if (mNameText != null && !TextUtils.isEmpty(contentName)) {
            mNameText.setText(getString(R.string.p_buy_title, contentName));
        }

        int price = mSinglePayData.price;
        // A negative price leaves the price text unchanged; TW mode and mainland mode use
        // different currency strings and formatters.
        if (mPriceText != null && price >= 0) {
            if (PayVipInfoUtils.isTwMode())
                mPriceText.setText(getString(R.string.p_usd_fuhao) + PriceFormatter.priceFormatSimple(price));
            else
                mPriceText.setText(getString(R.string.p_cny_fuhao) + PriceFormatter.priceFormatDouble(price));
        }
    }

    private void updatePayMethodInfo() {
        if (!isActivityAvailable()) {
            return;
        }
        if (mSinglePayData == null) {
            return;
        }
        // The previous selection is passed back in, and then the selection is read from the view,
        // so mCurrentPayType follows whatever the view settled on, such as its own default. A null
        // result keeps the old value.
        mPayTypesView.update(mSinglePayData.payTypes, mCurrentPayType);
        PayType currentPayType = mPayTypesView.getSelectedPayType();
        if (currentPayType != null) {
            mCurrentPayType = currentPayType.payType;
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void showDataError(String msg) {
        // Hides the content and goes back before showing the toast; an empty message falls back to
        // the generic data error string.
        showCurrentView(R.id.sview, false);
        doback();
        if (!TextUtils.isEmpty(msg))
            PayToast.showCustomToast(getActivity(), msg);
        else
            PayToast.showCustomToast(getActivity(), R.string.p_getdata_error);
    }

    public void toExpCodeReCharge(final String pid) {
        // Does nothing until pay data has loaded, because the service code comes from that data.
        if(mSinglePayData != null)
            VipJumpUtil.toExpcode(this, mSinglePayData.serviceCode, pid, aid, "PAY-JMP-0102", fc);
    }

    @Override
    public void confirmPaySuccess(Object payData) {
        onPayConfirmSuccess(payData);
    }

    @Override
    public void showSquareToast(String msg) {
        showSquareLoading(msg, R.drawable.loading_style_four, 2000, 1);
    }

    @Override
    public void close() {
        if (payActivity != null)
            payActivity.finish();
    }


    @Override
    public boolean isSupportKeyBack() {
        return true;
    }


    @Override
    public void setPresenter(ISinglePayContract$ISinglePayPresenter iSinglePayPresenter) {

    }

    @Override
    public void onDestroy() {
        // The pay center is cleared and set to null before super.onDestroy, so nothing later
        // reaches a cleared instance.
        if (mPayCenter != null) {
            mPayCenter.clear();
            mPayCenter = null;
        }
        super.onDestroy();
    }
}
