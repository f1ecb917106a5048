/*
 * Shows the outcome of a finished recharge as two rows, the logged-in account name and the paid
 * amount, and reports a page-view pingback. The result arrives as a parcelable argument set by
 * newInstance and read in onCreate. The layout is inflated in onCreateView. Each time the page
 * comes back, onResume rebuilds the rows and sends the pingback again. The top back arrow, the
 * hardware back key and the done button all end in doOnClick, which hands the same result back
 * through setReturnData.
 */
package org.velreren.android.video.pay.qidou.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.basepay.pingback.PayPingback;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.fragments.CommonPayBaseFragment;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

public class QiDouRechargeResultFragment extends CommonPayBaseFragment {
    /**
     * Argument key shared by newInstance and onCreate; changing one without the other leaves the
     * result null.
     */
    private static final String ARG_RESULT = "arg.qidou.pay.result";
    private CashierPayResultInternal mCashierPayResult;
    private ScrollView mPageView;

    public QiDouRechargeResultFragment() {}

    /**
     * Packs the result and the extra data into the arguments so they survive fragment re-creation;
     * the "urldata" entry is not read by this class.
     */
    public static QiDouRechargeResultFragment newInstance(CashierPayResultInternal result, String extendData) {
        QiDouRechargeResultFragment fragment = new QiDouRechargeResultFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_RESULT, result);
        args.putString("urldata", extendData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the result stays null, so the fee row stays blank and no pingback
            // is sent.
            mCashierPayResult = (CashierPayResultInternal) bundle.getParcelable(ARG_RESULT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.qd_recharge_result, container, false);
        // Kept so showView can toggle the page; the fragment lifecycle runs onCreateView before
        // onResume, so it is set before showView is first called.
        mPageView = (ScrollView) rootView.findViewById(R.id.pageview);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTopTitle(getString(R.string.p_qd_recharge_result_title));
        setTitleLeftBackListener();
        // Hides the page until initView has rebuilt the rows and shows it again.
        showView(false);
        initView();
        sendPageShowPingBack();
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    @Override
    public void onSupportKeyBack() {
        doOnClick();
    }

    @Override
    public void doPayTask(String payType, String orderId) {

    }

    @Override
    protected Handler getHandler() {
        return null;
    }

    private void setTitleLeftBackListener() {
        if (getActivity() != null) {
            View view = getActivity().findViewById(R.id.phoneTopBack);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        doOnClick();
                    }
                });
            }
        }
    }

    private void initView() {
        showView(true);
        // Rows are cleared first because onResume calls this on every return to the page, which
        // would otherwise stack duplicate rows.
        LinearLayout linearLayer = (LinearLayout) getActivity().findViewById(R.id.page_linear_p1);
        linearLayer.removeAllViews();
        String account = "";
        String payAmount = "";
        // Account stays empty when logged out; when logged in, the login response name wins and
        // the stored account is the fallback, with null turned into an empty string.
        if (UserInfoTools.getUserIsLogin()) {
            UserInfo.LoginResponse loginResponse = UserInfoTools.getUserLoginResponse();
            if (loginResponse != null && !TextUtils.isEmpty(loginResponse.uname)) {
                account = loginResponse.uname;
            } else {
                account = UserInfoTools.getUserAccount();
                if (account == null) {
                    account = "";
                }
            }
        }
        if (mCashierPayResult != null) {
            // The fee is joined to the unit string, so a fee of 100 shows as 100 followed by that
            // unit.
            payAmount = mCashierPayResult.getFee() + getString(R.string.p_qd_qd);
        }
        // Both rows pass 0f, so addPayItemsView sets the text as given without ellipsizing.
        addPayItemsView(linearLayer, getString(R.string.p_qd_recharge_result_account), account, true, 0f);
        addPayItemsView(linearLayer, getString(R.string.p_qd_recharge_result_fee), payAmount,false, 0f);
        TextView doneButton = (TextView) getActivity().findViewById(R.id.submit);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOnClick();
            }
        });
    }

    private void doOnClick() {
        // Shared exit for the done button, the top back arrow and the back key; 610001 is the code
        // passed along with the result.
        setReturnData(mCashierPayResult, 610001);
    }

    private void addPayItemsView(LinearLayout mLinearLayout, final String title,final CharSequence msg, boolean first, float ellipsizeWidth) {
        RelativeLayout itemView = (RelativeLayout) View.inflate(getActivity(), R.layout.qd_recharge_result_item,
                null);
        TextView tex1 = (TextView) itemView.findViewById(R.id.txt_p1);
        tex1.setText(title);
        TextView tex3 =  (TextView) itemView.findViewById(R.id.txt_p3);
        // With a positive width such as 120f, the text is cut at the end with an ellipsis so it
        // fits that many pixels under the view's paint.
        if (ellipsizeWidth > 0) {
            tex3.setText(TextUtils.ellipsize(msg, tex3.getPaint(), ellipsizeWidth, TextUtils.TruncateAt.END));
        } else {
            tex3.setText(msg);
        }
        // Both branches hide the divider; they differ only in top padding, 19dp for the first row
        // and 26dp for later ones.
        if (!first) {
            itemView.setPadding(0, BaseCoreUtil.dip2px(26), 0, 0);
            itemView.findViewById(R.id.dv1).setVisibility(View.INVISIBLE);
        } else {
            itemView.setPadding(0, BaseCoreUtil.dip2px(19), 0, 0);
            itemView.findViewById(R.id.dv1).setVisibility(View.INVISIBLE);
        }
        mLinearLayout.addView(itemView);
    }

    private void sendPageShowPingBack() {
        // Pay type and order status come from the result, so nothing is reported without it; s2,
        // s3 and s4 take rpage, block and rseat inherited from the base fragment.
        if (mCashierPayResult == null) {
            return;
        }
        ((PayPingback) ((PayPingback) PayPingbackHelper.add("t", "22")
                .add("rpage", "qidou_cashier_result")
                .add("pay_type", mCashierPayResult.getPay_type())
                .add("mcnt", mCashierPayResult.getOrder_status())
                .add("s2", rpage)
                .add("s3", block))
                .add("s4", rseat))
                .send();
    }

    private void showView(boolean isshow) {
        mPageView.setVisibility(isshow ? View.VISIBLE : View.INVISIBLE);
    }
}
