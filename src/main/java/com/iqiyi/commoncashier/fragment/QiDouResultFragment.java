/*
 * Shows the outcome of a finished Qidou recharge, with account and fee rows and optional marketing
 * entries loaded from the server. onResume rebuilds the top bar, rows and market request each time
 * the page returns. With markets present, the page waits for the user. Without them,
 * autoDismissHandler runs ensureSecuritySetup after 3 seconds. That step, the Complete button, the
 * top back arrow and the back key all lead to finishWithResult, which exits with code 610001. The
 * Complete button and the timed step first offer password or fingerprint setup when the payment
 * result shows it is missing.
 */
package com.iqiyi.commoncashier.fragment;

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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.basepay.toast.ToastUtil;
import org.velreren.android.video.basepay.encryption.Md5Tools;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.ThemeReader;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.basepay.util.UriBundle;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.pingback.QiDouPingbackSender;
import com.iqiyi.commoncashier.skin.CashierSkinHelper;
import com.iqiyi.commoncashier.skin.SkinCache;
import com.iqiyi.commoncashier.request.CashierRequests;
import com.iqiyi.commoncashier.adapter.MarketAdapter;
import com.iqiyi.commoncashier.model.PayResultAdSpaceModel;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;
import com.velreren.financesdk.forpay.ForPayJumpUtil;
import com.velreren.financesdk.forpay.callback.PayStatusCallback;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class QiDouResultFragment extends ComBaseFragment {
    private Uri uri;
    private Bundle arguments;
    /**
     * onCreate overwrites this with the URI's cashierType, which may be absent.
     */
    private String cashierType = "";
    private MarketAdapter marketAdapter;
    /**
     * Parcelable result passed in by newInstance. Most handlers dereference it without a null
     * check.
     */
    private CashierPayResultInternal payResult;

    private ScrollView pageView;
    /**
     * Holds at most the pending auto-exit step. Every exit path clears it first, so a user action
     * and the timer cannot both fire.
     */
    private final Handler autoDismissHandler = new Handler();

    /**
     * 根据支付结果判断是否需要引导设置支付密码或者开通指纹
     */
    private void ensureSecuritySetup() {
        // Password setup is offered first, then fingerprint, and only then does the page exit
        // directly. Either guide calls finishWithResult when it reports back, whatever the result
        // code.
        autoDismissHandler.removeCallbacksAndMessages(null);
        PayStatusCallback callback = new PayStatusCallback() {
            @Override
            public void onStatus(int requestCode, String resultCode) {
                finishWithResult();
            }
        };
        if (!payResult.is_pwd_set) {
            ForPayJumpUtil.jumpToSetPayPwd(getContext(), "", callback);
            QiDouPingbackSender.sendSecurityGuide(payResult.getPartner(), payResult.getPay_type(), "paycode");
        } else if (!payResult.is_fp_open) {
            ForPayJumpUtil.jumpToRecommendFingerprint(getContext(), "", callback);
            QiDouPingbackSender.sendSecurityGuide(payResult.getPartner(), payResult.getPay_type(), "fingercode");
        } else {
            finishWithResult();
            QiDouPingbackSender.sendSecurityGuide(payResult.getPartner(), payResult.getPay_type(), "");
        }
    }

    /**
     * Re-applies theme colours. It runs after rows are built, after the market view updates and
     * when dark mode changes.
     */
    private void resetStyles() {
        ThemeViews.setThemeBackgroundColor(findViewByIdSafe(R.id.page_container), "");
        ThemeViews.setThemeBackgroundColor(findViewByIdSafe(R.id.page_linear_p0), "");
        ThemeViews.setThemeBackgroundColor(findViewByIdSafe(R.id.page_linear_p1), "");

        ThemeViews.setThemeTextColor((TextView)findViewByIdSafe(R.id.success_text), "");
    }

    private void initView() {
        setContentVisible(true);
        // Old rows are removed first, because initView runs on every onResume and would otherwise
        // duplicate them.
        LinearLayout lin = getActivity().findViewById(R.id.page_linear_p1);
        if (lin != null) {
            lin.removeAllViews();
        }

        // 用户账号
        String account = AccountState.isLoggedIn() ? AccountState.sUserNickName() : "";

        // 充值金额
        String buyPrice = (payResult != null ? payResult.getFee() + getString(R.string.p_qd_qd) : "");

        // A max width of 0 means the values are shown untruncated.
        addResultRow(lin, getString(R.string.p_qd_recharge_result_account), account, true, 0);
        addResultRow(lin, getString(R.string.p_qd_recharge_result_fee), buyPrice, false, 0);

        ThemeViews.setThemeImage((ImageView) getActivity().findViewById(R.id.success_icon), "pic_qidou_recharge_success");

        resetStyles();
    }

    private void setContentVisible(boolean visible) {
        pageView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Clears any pending auto-exit, then returns the payment result to the caller with code
     * 610001.
     */
    public void finishWithResult() {
        autoDismissHandler.removeCallbacksAndMessages(null);
        exitWithPayResult(payResult, 610001);
    }

    private void updateAdSpaceView(PayResultAdSpaceModel adSpaceModel) {
        // Market entries are shown only when the list is non-empty. Otherwise the page schedules
        // the security step after 3000 ms.
        boolean showAdSpace = adSpaceModel != null && !adSpaceModel.markets.isEmpty();
        if (showAdSpace) {
            View line = findViewByIdSafe(R.id.divider_line_1);
            line.setVisibility(View.VISIBLE);
            line.setBackgroundColor(ThemeReader.getInstance().getBaseColor(""));

            showAdSpace(adSpaceModel);
            if (payResult != null) {
                QiDouPingbackSender.sendResultShow(payResult.getPay_type(), "activity=Y", payResult.getPartner());
            }
        } else {
            autoDismissHandler.removeCallbacksAndMessages(null);
            autoDismissHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ensureSecuritySetup();
                }
            }, 3 * 1000);
            if (payResult != null) {
                QiDouPingbackSender.sendResultShow(payResult.getPay_type(), "activity=N", payResult.getPartner());
            }
        }
        resetStyles();
    }

    /**
     * Without a network connection, the page only shows a toast, so no market view and no
     * auto-exit are set up. Failed or non-"SUC00000" responses also stop before updateAdSpaceView.
     */
    private void requestMarketData() {
        if (!StringUtils2.isNetAvailable(getActivity())) {
            ToastUtil.showToastText(getActivity(), getString(R.string.p_network_error));
            return;
        }
        Map<String, String> params = new HashMap<>();

        String uid = AccountState.getUserId();
        params.put("uid", uid);
        params.put("partner", partner);
        params.put("version", "1.0");
        params.put("platform", ApiConfig.getPlatform());
        String clientVersion = ApiConfig.getClientVersion();
        params.put("client_version", clientVersion);
        params.put("cashier_type", cashierType);
        String orderCode = payResult.getOrder_code();
        params.put("order_code", orderCode);

        // The signature is an MD5 over the parameter map and a key, computed by Md5Tools.
        String qdClient = Md5Tools.md5Signature(params, "YOUR_QD_SIGN_KEY");

        CashierRequests.getMarketDataRequest(uid, partner, "", ApiConfig.getPlatform(),
                clientVersion, cashierType, orderCode, qdClient).sendRequest(new INetworkCallback<PayResultAdSpaceModel>() {
            @Override
            public void onErrorResponse(Exception e) {
                Log2.printStackTrace(e);
            }

            @Override
            public void onResponse(PayResultAdSpaceModel model) {
                if (model == null || !"SUC00000".equals(model.code)) {
                    return;
                }
                updateAdSpaceView(model);
            }
        });
    }

    private void setupCompleteButton() {
        // The Complete action uses the top bar's right-hand text view.
        TextView btnComplete = (TextView) findViewByIdSafe(R.id.phoneRightTxt);
        btnComplete.setText(getString(R.string.p_complete));
        ThemeViews.setThemeTextColor(btnComplete, "");
        btnComplete.setVisibility(View.VISIBLE);
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ensureSecuritySetup();
                QiDouPingbackSender.sendCompleteClick(payResult.getPay_type(), payResult.getOrder_status(), payResult.getPartner());
            }
        });
    }

    @Override
    public void onBackKeyPressed() {
        finishWithResult();
        QiDouPingbackSender.sendBackClick(payResult.getPartner(), payResult.getPay_type());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        // Without arguments, payResult stays null.
        if (arguments == null) {
            return;
        }
        payResult = (CashierPayResultInternal) arguments.getParcelable("arg.qidou.pay.result");
        uri = UriBundle.toUri(arguments);
        if (null != uri) {
            partner = uri.getQueryParameter("partner");
            cashierType = uri.getQueryParameter("cashierType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the scroll container is kept; initView toggles its visibility.
        View view = inflater.inflate(R.layout.p_qd_recharge_result, container, false);
        pageView = (ScrollView) view.findViewById(R.id.pageview);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending auto-exit so it cannot run after destroy.
        autoDismissHandler.removeCallbacksAndMessages(null);
        QiDouPingbackSender.sendStayTime(payResult.getPay_type(), String.valueOf(stayTime));
    }

    @Override
    public void onResume() {
        super.onResume();
        // darkMode is inherited. The skin cache is cleared before re-skinning so no stale light or
        // dark resources are reused.
        if (darkMode != ApiConfig.isDarkMode(getContext())) {
            darkMode = ApiConfig.isDarkMode(getContext());
            SkinCache.clear();
            CashierSkinHelper.applySkin(getContext(), darkMode);
            resetStyles();
        }

        setTopBar(getString(R.string.p_qd_result_title), ThemeReader.getInstance().getBaseColor(""),
                ThemeReader.getInstance().getBaseColor(""),
                ThemeReader.getInstance().getBaseDrawableId("pic_top_back"));
        setTopBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
                QiDouPingbackSender.sendBackClick(payResult.getPartner(), payResult.getPay_type());
            }
        });
        setupCompleteButton();
        // Content is hidden here and made visible again inside initView, after the rows are
        // rebuilt.
        setContentVisible(false);
        initView();
        requestMarketData();
    }

    public static QiDouResultFragment newInstance(@NonNull CashierPayResultInternal payResult, String uri) {
        QiDouResultFragment f = new QiDouResultFragment();
        Bundle args = new Bundle();
        args.putParcelable("arg.qidou.pay.result", payResult);
        args.putString("uri_data", uri);
        f.setArguments(args);
        return f;
    }

    /**
     * The adapter is created once and reused, and each call gives it the latest model and partner.
     */
    private void showAdSpace(PayResultAdSpaceModel model) {
        RecyclerView rv = getActivity().findViewById(R.id.ad_space_rv);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);
        if (marketAdapter == null) {
            marketAdapter = new MarketAdapter(getActivity());
        }
        marketAdapter.setAdSpaceModel(model);
        marketAdapter.setPartner(payResult.getPartner());
        rv.setAdapter(marketAdapter);
    }

    /**
     * A positive maxEllipsizeWidth, in pixels, truncates the value with an ending ellipsis,
     * measured with txt3's paint.
     */
    private void addResultRow(LinearLayout container, String key, CharSequence value, boolean isError, float maxEllipsizeWidth) {
        RelativeLayout l = (RelativeLayout) View.inflate(getActivity(), R.layout.p_qd_recharge_result_item, null);

        TextView txt1 = l.findViewById(R.id.txt_p1);
        ThemeViews.setThemeTextColor(txt1, "");
        txt1.setText(key);

        TextView txt3 = l.findViewById(R.id.txt_p3);
        ThemeViews.setThemeTextColor(txt3, "");
        if (maxEllipsizeWidth > 0) {
            value = TextUtils.ellipsize(value, txt3.getPaint(), maxEllipsizeWidth, TextUtils.TruncateAt.END);
        }
        txt3.setText(value);

        container.addView(l);
    }
}
