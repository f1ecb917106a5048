/*
 * Shows the Qidou recharge result page. newInstance puts the pay result and a URI string into the
 * arguments, and onCreate reads them, reads the partner, platform and cashierType query
 * parameters, and loads the theme. onResume then builds the title bar and the account and fee
 * rows, and requests advertising slots. That request is signed over the same fields it sends; a
 * successful reply reveals the ad section and fills a RecyclerView through a reused adapter. The
 * back key, the title back arrow and the right complete button all hand the pay result back
 * through setReturnData, and pingbacks go out when the page shows, on complete and on destroy.
 */
package com.iqiyi.pay.qidou.fragments;

import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ParseUtil;
import org.velreren.android.video.basepay.encryption.Md5Tools;
import com.iqiyi.basepay.util.PayPlatformUtil;
import com.iqiyi.basepay.util.PayResourceUtil;
import com.iqiyi.basepay.util.PayUriDataUtils;
import com.iqiyi.pay.common.adapter.PayResultAdvertiseSpaceAdapter;
import com.iqiyi.pay.common.fragments.CommonBaseFragment;
import com.iqiyi.pay.common.models.PayResultAdSpaceModel;
import com.iqiyi.pay.common.request.CommonPayRequestBuilder;
import com.iqiyi.pay.common.util.PayThemeUtil;
import com.iqiyi.pay.qidou.models.QidouTheme;
import com.iqiyi.pay.qidou.pingback.QidouResultPingbackHelper;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

public class QiDouRechargeResultFragment extends CommonBaseFragment { //充值结果 View 层
    /**
     * Kept from onCreate; when it is null, onCreate returns before loading the pay result, URI or
     * theme.
     */
    private Bundle args;
    private ScrollView mPageView;
    private CashierPayResultInternal mCashierPayResult;   //支付回传的信息
    private PayResultAdvertiseSpaceAdapter adSpaceAdapter;
    /**
     * Starts empty, then takes the URI's cashierType query parameter, which can be null when the
     * parameter is absent; it goes into both the ad signature and the ad request.
     */
    private String cashierType = "";
    /**
     * Read once in onCreate; the title, the right button colour and the success icon all read from
     * it afterwards.
     */
    private QidouTheme qidouTheme;
    private Uri mUri;

    /**
     * The pay result is stored under "arg.qidou.pay.result", the key onCreate reads back; the raw
     * URI string goes under "uri_data" for PayUriDataUtils to parse.
     */
    public static QiDouRechargeResultFragment newInstance(@NonNull CashierPayResultInternal cashierPayOrderInternal,
                                                          String uriData) {
        QiDouRechargeResultFragment qiDouRechargeResultFragment = new QiDouRechargeResultFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg.qidou.pay.result", cashierPayOrderInternal);
        bundle.putString("uri_data", uriData);
        qiDouRechargeResultFragment.setArguments(bundle);
        return qiDouRechargeResultFragment;
    }

    /**
     * Called to do initial creation of fragment
     * @param savedInstanceState: cache instance
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        args = getArguments();
        if (args == null) {
            return;
        }
        mCashierPayResult = args.getParcelable("arg.qidou.pay.result");
        mUri = PayUriDataUtils.getUriData(args);
        // Query values are taken only when a URI was parsed; an empty or missing platform falls
        // back to PayPlatformUtil's value for an empty input.
        if (mUri != null) {
            partner = mUri.getQueryParameter("partner");
            platform = mUri.getQueryParameter("platform");
            cashierType = mUri.getQueryParameter("cashierType");
            if (TextUtils.isEmpty(platform)) {
                platform = PayPlatformUtil.getPayPlatform("");
            }
        }
        // The theme has to be loaded here, before onResume reads qidouTheme for the title colours.
        initTheme();
        // The page-show pingback carries the pay type, order status and partner of the pay result.
        QidouResultPingbackHelper.sendPageShowPingBack(mCashierPayResult.getPay_type(), mCashierPayResult.getOrder_status(), mCashierPayResult.getPartner());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.p_qd_recharge_result, container, false);
        // Held so that showView can hide and reveal the whole page.
        mPageView = (ScrollView) view.findViewById(R.id.pageview);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.p_qd_result_title), qidouTheme.commonTopTextColor,
                qidouTheme.commonTopBackColor, qidouTheme.commonTopBackPicName);
        setTitleLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOnClick();
            }
        });
        initTitleRightBtn();
        // The page is hidden and then made visible again by initView once the rows are rebuilt, so
        // every resume redraws the content.
        showView(false);
        initView();
        // The ad request is sent again on every resume, so the ad section refreshes whenever the
        // page returns to the foreground.
        getAdSpaceData();
    }

    private void initTheme() {
        qidouTheme = PayThemeUtil.readQidouTheme();
    }

    private void initTitleRightBtn() {
        TextView rightTxt = (TextView) findViewById(R.id.phoneRightTxt);
        rightTxt.setText(getString(R.string.p_complete));
        // The complete button takes its text colour from the theme's commonTextColor.
        int textColor = ParseUtil.parseColor(qidouTheme.commonTextColor);
        rightTxt.setTextColor(textColor);
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOnClick();
                // The complete pingback is sent after the result has been handed back, with the
                // same pay type, status and partner as the show pingback.
                QidouResultPingbackHelper.sendCompletePingBack(mCashierPayResult.getPay_type(), mCashierPayResult.getOrder_status(), mCashierPayResult.getPartner());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The close pingback carries the pay type and rtime as a string.
        QidouResultPingbackHelper.sendPagClosePingBack(mCashierPayResult.getPay_type(), String.valueOf(rtime));
    }

    /*************************************************************************************************
     *                                  网络请求
     **************************************************************************************************/
    private void getAdSpaceData() {
        // Without a network, a toast is shown and no request is made, so the ad section stays
        // hidden.
        if (!BaseCoreUtil.isNetAvailable(getActivity())) {
            PayToast.showCustomToast(getActivity(), getString(R.string.p_network_error));
            return;
        }

        // These entries feed the signature and mirror the arguments passed to getAdSpaceReq; a
        // field added to one must be added to the other, or the sign will not cover what is sent.
        Map<String, String> map = new HashMap<>();
        String uid = UserInfoTools.getUID();
        map.put("uid", uid);
        map.put("partner", partner);
        map.put("version", "1.0");
        map.put("platform", platform);
        String clientVersion = PayBaseInfoUtils.getClientVersion();
        map.put("client_version", clientVersion);
        map.put("cashier_type", cashierType);
        String order_code = mCashierPayResult.getOrder_code();
        map.put("order_code", order_code);

        // MD5 signature over the map with a fixed key, sent as the request's sign argument.
        String sign = Md5Tools.md5Signature(map, "YOUR_QD_SIGN_KEY");
        //doNewRequest
        CommonPayRequestBuilder.getAdSpaceReq(uid, partner, "1.0",
                platform, clientVersion, cashierType, order_code, sign).sendRequest(new INetworkCallback<PayResultAdSpaceModel>() {
            @Override
            public void onResponse(PayResultAdSpaceModel model) {
                // The view updates only when the reply is non-null, the fragment still has an
                // activity and the code equals "SUC00000"; any other reply is dropped without
                // notice.
                if (model != null && getActivity() != null && "SUC00000".equals(model.code)) {
                    updateAdSpaceView(model);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                // Failures are only logged, and the page stays as it is without ads.
                DbLog.e(e);
            }
        });

    }

    /*************************************************************************************************
     *                                  网络请求处理
     **************************************************************************************************/
    //更新广告位
    private void updateAdSpaceView(PayResultAdSpaceModel model) {
        // isEmpty is called on markets, so a reply that reaches this point needs a non-null
        // markets list; an empty list keeps the ad section hidden.
        boolean hasAdSpace = model != null && !(model.markets.isEmpty());
        if (hasAdSpace) {
            // The ad block starts out hidden and is shown only here, once there is at least one
            // market entry.
            RelativeLayout get_from_this_consume_rel = (RelativeLayout) findViewById(R.id.get_from_this_consume_rel);
            get_from_this_consume_rel.setVisibility(View.VISIBLE);
            initRecyclerView(model);
        }
    }

    private void showView(boolean isShow) {
        // INVISIBLE instead of GONE keeps the scroll view's layout space while the content is
        // hidden.
        mPageView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    private void initView() {
        showView(true);
        // The rows are cleared first, so repeated onResume calls do not stack duplicate account
        // and fee rows.
        LinearLayout pageLinear = (LinearLayout) getActivity().findViewById(R.id.page_linear_p1);
        pageLinear.removeAllViews();
        // A logged-out user sees an empty account value.
        String account = UserInfoTools.getUserIsLogin() ? UserInfoTools.getUserName() : "";
        // The fee shown is the pay result's fee with the Qidou unit string appended, so a fee of
        // 10 shows as 10 followed by that unit text.
        String fee = (mCashierPayResult != null) ? (mCashierPayResult.getFee() + getString(R.string.p_qd_qd)) : "";

        // Both rows pass a width of 0, so addPayItemsView sets the value text without ellipsizing
        // it.
        addPayItemsView(pageLinear, getString(R.string.p_qd_recharge_result_account), account, true, 0);
        addPayItemsView(pageLinear, getString(R.string.p_qd_recharge_result_fee), fee, false, 0);

        ImageView successIcon = (ImageView) getActivity().findViewById(R.id.success_icon);
        // A positive id from the theme's picture name is used; any other value falls back to
        // p_loading_3.
        int drawableId = PayResourceUtil.getDrawableId(qidouTheme.commonSuccessPicName);
        if (successIcon != null) {
            if (drawableId > 0) {
                successIcon.setImageResource(drawableId);
            } else {
                successIcon.setImageResource(R.drawable.p_loading_3);
            }
        }
    }

    private void initRecyclerView(PayResultAdSpaceModel model) {
        RecyclerView recyclerView = (RecyclerView) getActivity().findViewById(R.id.ad_space_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is created once and reused for later replies, getting the new model and pay
        // result each time.
        if (adSpaceAdapter == null) {
            adSpaceAdapter = new PayResultAdvertiseSpaceAdapter(getActivity());
        }
        adSpaceAdapter.setAdSpaceModel(model);
        adSpaceAdapter.setmCashierPayResult(mCashierPayResult);
        recyclerView.setAdapter(adSpaceAdapter);
    }


    /*************************************************************************************************
     *                                  公用方法
     **************************************************************************************************/

    private void doOnClick() {
        // Returns the pay result with code 610001; the back key, the title back arrow and the
        // complete button all use this one path.
        setReturnData(mCashierPayResult, 610001);
    }

    /**
     * @param linear   parent view
     * @param strLeft  left text
     * @param strRight right txt
     * @param flag     if it is first item
     */
    private void addPayItemsView(LinearLayout linear, String strLeft, CharSequence strRight, boolean flag, float labelWIdth) {
        // Inflates one row, with the label in txt_p1 and the value in txt_p3, and appends it to
        // the given layout.
        RelativeLayout view = (RelativeLayout) View.inflate(getActivity(), R.layout.p_qd_recharge_result_item, null);
        TextView txtp1 = (TextView) view.findViewById(R.id.txt_p1);
        txtp1.setText(strLeft);
        TextView txtp3 = (TextView) view.findViewById(R.id.txt_p3);
        // A positive width ellipsizes the value at its end so it fits that many pixels, measured
        // with txt_p3's paint.
        if (labelWIdth > 0) {
            CharSequence labelTxt = TextUtils.ellipsize(strRight, txtp3.getPaint(), labelWIdth, TextUtils.TruncateAt.END);
            txtp3.setText(labelTxt);
        } else {
            txtp3.setText(strRight);
        }
        // Both branches give the row 5dp of top padding and hide the dv1 divider, so the row looks
        // the same whatever flag is.
        if (!flag) {
            view.setPadding(0, BaseCoreUtil.dip2px(getContext(), 5f), 0, 0);
            view.findViewById(R.id.dv1).setVisibility(View.INVISIBLE);
        } else {
            view.setPadding(0, BaseCoreUtil.dip2px(getContext(), 5f), 0, 0);
            view.findViewById(R.id.dv1).setVisibility(View.INVISIBLE);
        }
        linear.addView(view);
    }


    @Override
    public void onBackPressedInFragment() {
        doOnClick();
    }

    @Override
    public boolean isSupportKeyBack() {
        // Returning true marks the back key as handled by this fragment, which routes it to
        // onBackPressedInFragment.
        return true;
    }
}
