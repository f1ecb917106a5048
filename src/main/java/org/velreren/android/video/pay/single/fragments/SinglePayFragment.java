/*
 * Shows the single-item payment page. It reads ids from the iqiyi-scheme URI in its arguments,
 * creates a SinglePayPresenter and lists the returned pay types as tappable rows under the product
 * name and price. onViewCreated must run before onResume, because it creates mPresenter, which
 * onResume uses to fetch data whenever the cached SinglePayData has no pay types. mCurrentPayType
 * is the shared selection: the row list sets it from a recommended type or keeps an earlier
 * choice, row taps overwrite it, and the submit button passes it to doPay.
 */
package org.velreren.android.video.pay.single.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.expcode.fragments.PhonePayExpCode;
import org.velreren.android.video.pay.order.constants.VipPayJumpUri;
import org.velreren.android.video.pay.order.fragments.OrderPayBaseFragment;
import org.velreren.android.video.pay.paytype.models.PayType;
import org.velreren.android.video.pay.single.constracts.ISinglePayContract;
import org.velreren.android.video.pay.single.models.SinglePayData;
import org.velreren.android.video.pay.single.presenters.SinglePayPresenter;
import org.velreren.android.video.pay.tools.PayPriceTools;

public class SinglePayFragment extends OrderPayBaseFragment implements ISinglePayContract.ISinglePayView {

    private String mProductId;
    /**
     * Selected pay type code; null until a recommended row or a tap sets it, and kept across
     * redraws so the choice survives later onResume calls.
     */
    private String mCurrentPayType;
    private String mPId;
    private ISinglePayContract.ISinglePayPresenter mPresenter;
    private TextView mNameText;
    private TextView mPriceText;
    private LinearLayout paymentLinear;
    private TextView submitBtn;
    private SinglePayData mSinglePayData;

    /**
     * The argument is ignored; mPresenter is created directly in onViewCreated.
     */
    @Override
    public void setPresenter(ISinglePayContract.ISinglePayPresenter presenter) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_single_pay_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must come first because the aid, fr and fc it fills are passed into the
        // presenter constructor; showCurrentView(false) here pairs with the true passed in
        // updateView once data arrives.
        initData();
        findViews(view);
        showCurrentView(false);
        mPresenter = new SinglePayPresenter(this, aid, fr, fc);
    }

    private void initData() {
        Uri uri = getUriData(getArguments());
        // For a missing URI or any other scheme every field stays unset, so getPayData is later
        // called with null ids.
        if (uri != null && "iqiyi".equals(uri.getScheme())) {
            aid = uri.getQueryParameter(org.velreren.android.video.pay.single.constants.SinglePayJumpUri.URI_AID);
            mPId = uri.getQueryParameter(org.velreren.android.video.pay.single.constants.SinglePayJumpUri.URI_PID);
            fr = uri.getQueryParameter(org.velreren.android.video.pay.single.constants.SinglePayJumpUri.URI_FR);
            fc = uri.getQueryParameter(org.velreren.android.video.pay.single.constants.SinglePayJumpUri.URI_FC);
            mProductId = uri.getQueryParameter("productid");
        }
    }

    @Override
    public void showLoading() {
       showDefaultLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fetch happens only while there is no usable data; later resumes redraw from the cached
        // SinglePayData instead.
        if (shouldUpdatePayData()) {
            mPresenter.getPayData(aid, mPId, mProductId);
        } else {
            updateView(mSinglePayData);
        }
    }

    @Override
    public void updateView(SinglePayData singlePayData) {
        // Data is cached even when the UI is not safe to touch, so the next onResume can draw it
        // without fetching again.
        mSinglePayData = singlePayData;
        if (isUISafe()) {
            showCurrentView(true);
            updateProductInfo();
            updatePayMethodInfo();
        }
    }

    private boolean shouldUpdatePayData() {
        // A null or empty pay type list counts as no data, so such a response leads to a new fetch
        // on every resume.
        return mSinglePayData == null || mSinglePayData.payTypes == null || mSinglePayData.payTypes.size() <= 0;
    }

    @Override
    public String getCurFragMentTag() {
        return "SinglePayFragment";
    }

    @Override
    public boolean isSupportKeyBack() {
        // Relies on mPresenter, which exists only after onViewCreated.
        return mPresenter.isSupportKeyBack();
    }

    @Override
    public void onSupportKeyBack() {
        super.onSupportKeyBack();
        doback();
    }

    private void findViews(View view) {
        // The exchange-code link is offered only outside TW mode and opens the exchange-code page
        // with the pid from the URI.
        if (!ContextUtil.isTWMode()) {
            TextView expcodeText = view.findViewById(R.id.exp_code_tv);
            if (expcodeText != null) {
                expcodeText.setText(getString(R.string.p_exp_code_pay));
                expcodeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toExpCodeReCharge(mPId);
                    }
                });
                expcodeText.setVisibility(View.VISIBLE);
            }
        }
        // Name and price views are looked up in the host activity's layout, not in this fragment's
        // view, so they may be null; updateProductInfo checks for that.
        mNameText = getActivity().findViewById(R.id.title1);
        mPriceText = getActivity().findViewById(R.id.title2);
        submitBtn = view.findViewById(R.id.submitBtn);
        ImageView closeBtn = view.findViewById(R.id.closeBtn);
        paymentLinear = view.findViewById(R.id.paymentInfo);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.doPay(mSinglePayData, mCurrentPayType);
            }
        });
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doback();
                }
            });
        }
    }

    private void updateProductInfo() {
        if (mNameText != null && !TextUtils.isEmpty(getContentName())) {
            mNameText.setText(getString(R.string.p_buy_title, getContentName()));
        }
        // getPrice gives -1 when there is no data, so the price text is left unchanged; TW mode
        // shows the USD sign with priceFormatSimple, any other mode the CNY sign with
        // priceFormatDouble.
        if (mPriceText != null && getPrice()>=0) {
            if (ContextUtil.isTWMode()) {
                mPriceText.setText(getString(R.string.p_usd_fuhao) + PayPriceTools.priceFormatSimple(getPrice()));
            } else {
                mPriceText.setText(getString(R.string.p_cny_fuhao) + PayPriceTools.priceFormatDouble(getPrice()));
            }
        }
    }

    private void updatePayMethodInfo() {
        if (paymentLinear != null) {
            // Rows are cleared first so each redraw on resume does not add duplicate rows.
            paymentLinear.removeAllViews();
        }
        selectPayTypes();
    }

    public void selectPayTypes() {
        if (mSinglePayData != null) {
            if (mSinglePayData.payTypes != null && mSinglePayData.payTypes.size() > 0) {
                List<PayType> list = PayBaseModel.sort(mSinglePayData.payTypes);
                for (int i = 0; i < list.size(); i++) {
                    PayType payType = list.get(i);
                    boolean isCheck = false;

                    // With a selection already set, only the row with that code is checked, and
                    // none is checked if it is absent. Otherwise the first row with recommend "1"
                    // sets mCurrentPayType, and later rows go through the equality branch. For [A
                    // rec 0, B rec 1, C rec 1], only B is checked.
                    if (!TextUtils.isEmpty(mCurrentPayType)) {
                        if (mCurrentPayType.equals(payType.payType)) {
                            isCheck = true;
                            mCurrentPayType = payType.payType;
                        }
                    } else {
                        if ("1".equals(payType.recommend)) {
                            isCheck = true;
                            mCurrentPayType = payType.payType;
                        }
                    }
                    // Every row except the last gets a divider; with three rows, i = 0 and 1 show
                    // it.
                    boolean hasDiv = i < list.size() - 1;
                    addEachPayMethod(payType.payType, payType.name, isCheck, hasDiv);
                }
            }
        }
    }

    public void addEachPayMethod(String payType, String title, boolean isCheck, boolean hasDiv) {
        RelativeLayout ll = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.p_single_each_pay_method_info, null);
        // The tag carries the pay type code so the click listener can read it back from
        // v.getTag().
        ll.setTag(payType);
        setPayTypeImg(payType, (ImageView)ll.findViewById(R.id.paytypeImg));
        TextView payTitle = (TextView)ll.findViewById(R.id.paytypeTitle);
        if (payTitle != null) {
            payTitle.setText(title);
        }
        initCheckImage(isCheck, payType, (ImageView)ll.findViewById(R.id.checkImg));

        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is always the String set above, so the selection changes; setCheckImage
                // then receives the new code.
                setCurrentPayType(v.getTag());
                setCheckImage(mCurrentPayType);
            }
        });
        View divView = ll.findViewById(R.id.div);
        if (hasDiv) {
            divView.setVisibility(View.VISIBLE);
        } else {
            divView.setVisibility(View.GONE);
        }

        if (paymentLinear != null) {
            paymentLinear.addView(ll);
        }
    }

    @Override
    public Handler getCurHandler() {
        return mHandler;
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void showDataError(String msg) {
        // Hides the content, leaves the page with doback, then toasts the given message or the
        // generic data error string when it is empty.
        showCurrentView(false);
        doback();
        if (!TextUtils.isEmpty(msg)) {
            PayToast.showPayToast(getActivity(), msg);
        } else {
            PayToast.showPayToast(getActivity(), R.string.p_getdata_error);
        }
    }

    public void toExpCodeReCharge(String pid) {
        // Opens the exchange-code page in place of this fragment, with a URI built from the given
        // pid and this page's aid and fc.
        replaceContainerFragmemt(PhonePayExpCode.newInstance(Uri.parse(VipPayJumpUri.buildUriString(pid, "", "", -1, aid, "PAY-JMP-0102", fc,"",false, -1,""))), true, false);
    }

    public String getContentName() {
        return mSinglePayData != null ? mSinglePayData.contentName : null;
    }

    public int getPrice() {
        // -1 signals that there is no data; updateProductInfo only shows prices of 0 or more.
        return mSinglePayData != null ? mSinglePayData.price : -1;
    }

    public String getPid() {
        return mSinglePayData != null ? mSinglePayData.pid : "";
    }

    public void setCurrentPayType(Object payType) {
        // A tag that is not a String leaves the previous selection in place.
        if (payType instanceof String) {
            mCurrentPayType = (String) payType;
        }
    }
}
