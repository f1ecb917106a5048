/*
 * Shows a recharge success page with the payer's name and amount, then fetches promotion entries
 * for the order and lists them when any exist. Partner, platform and cashier type are read from
 * the URI query in onCreate and feed the signed promotion request. Each resume rebuilds the title
 * bar, buttons and detail rows and sends that request again. Success, back and finishWithResult
 * all return the result through goToResult with code 610001, and a password or fingerprint setup
 * can run before that.
 */
package com.iqiyi.commoncashier.fragment;

import android.content.Context;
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

import com.iqiyi.acg.R;
import com.iqiyi.basepay.api.util.ClientInfo;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.userinfo.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ColorUtil;
import com.iqiyi.basepay.util.ResourcesUtil;
import com.iqiyi.basepay.util.SignUtil;
import com.iqiyi.basepay.util.UriUtil;
import com.iqiyi.commoncashier.adapter.PayResultAdvertiseSpaceAdapter;
import com.iqiyi.commoncashier.config.ResultStyleProvider;
import com.iqiyi.commoncashier.model.PayResultAdSpaceModel;
import com.iqiyi.commoncashier.model.QiDouResultStyle;
import com.iqiyi.commoncashier.pingback.QiDouPingback;
import com.iqiyi.commoncashier.request.PayResultRequestBuilder;
import com.iqiyi.payment.model.CashierPayResultInternal;
import com.iqiyi.payment.util.PlatformUtil;
import com.velreren.financesdk.forpay.ForPayEntrance;
import com.velreren.financesdk.forpay.callback.PayPwdCallback;
import com.velreren.net.adapter.NetResponseListener;

import java.util.HashMap;
import java.util.Map;

public class QiDouRechargeResultFragment extends CommonBaseFragment {
    private CashierPayResultInternal payResult;
    private Uri uri;
    private PayResultAdvertiseSpaceAdapter adSpaceAdapter;
    private QiDouResultStyle themeConfig;
    /**
     * Starts empty, but is replaced by the URI's cashierType query value whenever a URI is
     * present.
     */
    private String cashierType = "";
    /**
     * Kept as a field from onCreate so the parsed arguments stay reachable for the fragment's
     * lifetime.
     */
    private Bundle arguments;
    /**
     * Cached in onCreateView because setContentVisible needs it before the activity-level lookups
     * in fillPayDetails.
     */
    private ScrollView contentScroll;

    public static QiDouRechargeResultFragment newInstance(@NonNull CashierPayResultInternal payResult, String uri) {
        QiDouRechargeResultFragment fragment = new QiDouRechargeResultFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg.qidou.pay.result", payResult);
        bundle.putString("uri_data", uri);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        if (arguments == null) {
            return;
        }

        payResult = arguments.getParcelable("arg.qidou.pay.result");
        uri = UriUtil.getUri(arguments);
        // partner and platform are inherited fields; without a URI they keep their defaults, and
        // the request then sends those values.
        if (uri != null) {
            partner = uri.getQueryParameter("partner");
            platform = uri.getQueryParameter("platform");
            cashierType = uri.getQueryParameter("cashierType");
            // An empty platform query parameter falls back to PlatformUtil's default platform.
            if (TextUtils.isEmpty(platform)) {
                platform = PlatformUtil.getPlatform("");
            }
        }
        // Only reached when arguments exist, since the early return above skips it.
        loadThemeConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ok, container, false);
        contentScroll = view.findViewById(R.id.pageview);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar and listeners are rebound on every resume with the theme's colours and
        // back icon.
        initTitleBar(getString(R.string.w5), themeConfig.titleTextColor, themeConfig.titleBackgroundColor, themeConfig.titleBackIcon);
        setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToResult();
                QiDouPingback.sendClosePingback(payResult.getPartner(), payResult.getPay_type());
            }
        });
        bindSuccessButton();
        // fillPayDetails below switches the content back to visible right away, so the page ends
        // up visible once onResume finishes.
        setContentVisible(false);
        fillPayDetails();

        // The promotion request is sent on every resume; repeated replies rebuild the list through
        // the reused adapter.
        requestPayResult();
    }

    private void loadThemeConfig() {
        themeConfig = ResultStyleProvider.getQiDouStyle();
    }

    private void bindSuccessButton() {
        TextView textView = findView(R.id.phoneRightTxt);
        textView.setText(getString(R.string.s5));
        textView.setTextColor(ColorUtil.parseColor(themeConfig.rightTextColor));
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayPwdCallback callback = new PayPwdCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        goToResult();
                    }
                };

                // Offers password setup first, then fingerprint once a password exists; with both
                // set it returns immediately, and the callback returns whatever code the flow
                // reports.
                if (!payResult.is_pwd_set) {
                    ForPayEntrance.setPayPassword(getContext(), "", callback);
                } else if (!payResult.is_fp_open) {
                    ForPayEntrance.openFingerprintPay(getContext(), "", callback);
                } else {
                    goToResult();
                }
                // The argument order here is pay type, order status, partner, unlike the close
                // pingback.
                QiDouPingback.sendCompletePingback(payResult.getPay_type(), payResult.getOrder_status(), payResult.getPartner());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QiDouPingback.sendStayTimePingback(payResult.getPay_type(), String.valueOf(stayTime));
    }

    /**
     * 请求服务器，获取广告位列表信息
     */
    private void requestPayResult() {
        // With no network a toast is shown and no request or promotion pingback is sent.
        if (!BaseCoreUtil.isNetAvailable((Context) getActivity())) {
            PayToast.showCustomToast(getActivity(), getString(R.string.uf));
            return;
        }
        // These seven values are signed together, and the same values plus the signature go into
        // the request builder, so the map and the builder arguments must stay in step.
        Map<String, String> maps = new HashMap<>();
        String uid = UserInfoTools.getUserId();
        maps.put("uid", uid);
        maps.put("partner", partner);
        maps.put("version", "1.0");
        maps.put("platform", platform);
        String clientVersion = ClientInfo.getClientVersion();
        maps.put("client_version", clientVersion);
        maps.put("cashier_type", cashierType);
        String order_code = payResult.getOrder_code();
        maps.put("order_code", order_code);
        String md5 = SignUtil.sign(maps, "YOUR_SIGN_KEY");
        PayResultRequestBuilder.getAdSpaceRequest(uid, partner, "1.0", platform, clientVersion, cashierType, order_code, md5)
                .sendRequest(new NetResponseListener<PayResultAdSpaceModel>() {
                    @Override
                    public void onResponse(PayResultAdSpaceModel response) {
                        // A null reply or a fragment no longer attached to an activity is dropped
                        // before any view is touched.
                        if (response == null || getActivity() == null) {
                            return;
                        }
                        // Only the success code shows promotions; any other code leaves the
                        // section hidden and sends no pingback.
                        if ("SUC00000".equals(response.code)) {
                            showAdSpace(response);
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        // Network failures are only logged; the page stays as it is.
                        DbLog.e(e);
                    }
                });
    }

    private void showAdSpace(PayResultAdSpaceModel payResultAdSpaceModel) {
        // A null model or an empty markets list counts as no promotions, and no timed return is
        // scheduled in that case.
        boolean adVisible = payResultAdSpaceModel != null && !payResultAdSpaceModel.markets.isEmpty();
        if (adVisible) {
            RelativeLayout adSpaceRel = findView(R.id.get_from_this_consume_rel);
            adSpaceRel.setVisibility(View.VISIBLE);
            setupAdSpace(payResultAdSpaceModel);
            if (payResult != null) {
                QiDouPingback.sendAdSpacePingback(payResult.getPay_type(), "activity=Y", payResult.getPartner());
            }
        } else {
            if (payResult != null) {
                QiDouPingback.sendAdSpacePingback(payResult.getPay_type(), "activity=N", payResult.getPartner());
            }
        }

    }

    private void setContentVisible(boolean show) {
        contentScroll.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void fillPayDetails() {
        setContentVisible(true);
        LinearLayout detailsLl = getActivity().findViewById(R.id.page_linear_p1);
        // Existing rows are removed first so that each resume rebuilds two rows instead of adding
        // more.
        detailsLl.removeAllViews();
        // A guest sees an empty name rather than a placeholder.
        String payName = UserInfoTools.isLogin() ? UserInfoTools.getUserName() : "";
        // The fee is shown exactly as given, with only the unit string appended and no division.
        String payAmount = payResult != null ? payResult.getFee() + getString(R.string.w2) : "";

        // A width of 0 turns off ellipsizing for both rows.
        addDetailRow(detailsLl, getString(R.string.w3), payName, true, 0f);
        addDetailRow(detailsLl, getString(R.string.w4), payAmount, false, 0f);

        ImageView imageView = getActivity().findViewById(R.id.success_icon);
        // A drawable lookup result of 0 or less falls back to the built-in image.
        int icon = ResourcesUtil.getDrawableId(themeConfig.successIconName);
        if (imageView != null) {
            if (icon > 0) {
                imageView.setImageResource(icon);
            } else {
                imageView.setImageResource(R.drawable.p_loading_3);
            }
        }
    }

    private void setupAdSpace(PayResultAdSpaceModel payResultAdSpaceList) {
        RecyclerView adSpaceRecyclerView = getActivity().findViewById(R.id.ad_space_rv);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // A new layout manager is attached on each call, while the adapter is created once and
        // then given the new model and result.
        adSpaceRecyclerView.setLayoutManager(manager);
        if (adSpaceAdapter == null) {
            adSpaceAdapter = new PayResultAdvertiseSpaceAdapter(getActivity());
        }
        adSpaceAdapter.setAdSpaceModel(payResultAdSpaceList);
        adSpaceAdapter.setPayResult(payResult);
        adSpaceRecyclerView.setAdapter(adSpaceAdapter);
    }

    /**
     * The single exit point used by the success button, the back button, the password callbacks
     * and finishWithResult.
     */
    private void goToResult() {
        returnPayResult(payResult, 610001);
    }


    /**
     * 界面添加一栏详情
     *
     * @param container     LinearLayout
     * @param titleTxt      标题
     * @param valueTxt      数据
     * @param maxTextWidth  大于0时按此宽度省略显示
     */
    private void addDetailRow(LinearLayout container, String titleTxt, CharSequence valueTxt,
                              boolean showTopDivide, float maxTextWidth) {
        RelativeLayout rowLayout = (RelativeLayout) View.inflate(getActivity(), R.layout.ol, null);
        TextView title = rowLayout.findViewById(R.id.txt_p1);
        title.setText(titleTxt);
        TextView value = rowLayout.findViewById(R.id.txt_p3);
        // maxTextWidth is in pixels of the value view's paint; for example 200f trims text wider
        // than that with a trailing ellipsis.
        if (maxTextWidth > 0) {
            value.setText(TextUtils.ellipsize(valueTxt, value.getPaint(), maxTextWidth, TextUtils.TruncateAt.END));
        } else {
            value.setText(valueTxt);
        }

        // Either way the row gets 5 dp of top padding and its divider is hidden, so showTopDivide
        // changes nothing visible.
        if (!showTopDivide) {
            rowLayout.setPadding(0, BaseCoreUtil.dip2px(getContext(), 5f), 0, 0);
            rowLayout.findViewById(R.id.dv1).setVisibility(View.INVISIBLE);
        } else {
            rowLayout.setPadding(0, BaseCoreUtil.dip2px(getContext(), 5f), 0, 0);
            rowLayout.findViewById(R.id.dv1).setVisibility(View.INVISIBLE);
        }
        // Rows are appended in call order, so the name row sits above the amount row.
        container.addView(rowLayout);
    }

    @Override
    public void finishWithResult() {
        // The result is returned before the close pingback is sent, the opposite order to the back
        // button.
        goToResult();
        QiDouPingback.sendClosePingback(payResult.getPartner(), payResult.getPay_type());
    }

    @Override
    public boolean interceptsBack() {
        // Back is always taken over so that the result is returned through finishWithResult.
        return true;
    }


}
