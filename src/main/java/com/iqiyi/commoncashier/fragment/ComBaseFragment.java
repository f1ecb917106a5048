package com.iqiyi.commoncashier.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.basepay.pingback.QosPingbackSender;
import com.iqiyi.basepay.pingback.QosStep;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.PrefsUtil;
import com.iqiyi.basepay.util.UriBundle;
import com.iqiyi.commoncashier.R;
import com.iqiyi.payment.manage.PayFlow;
import com.iqiyi.payment.model.CashierPayParam;
import com.iqiyi.payment.pay.PayManager;
import com.iqiyi.payment.paytype.models.PayType;

import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

import java.util.List;

/**
 * The common and coin cashiers' page base: the cashier link's pingback fields, the pay's quality
 * report and pay handlers, the page's open and stay times, the top bar, the submit text, and the
 * routing of a paid order to the coin result page or back to the caller.
 */
public abstract class ComBaseFragment extends PayBaseFragment {
    protected String partner = "";
    protected String rpage = "";
    protected String block = "";
    protected String rseat = "";
    protected String diyTag = "";
    protected String originPictureText = "";
    /** The pay's quality report, filled before each pay. */
    protected QosDataModel appendPic = new QosDataModel();
    /** System.nanoTime() when the page's data showed: the pay's wait time counts from it. */
    protected long permissionHintView;
    protected PayFlow payFlow;
    protected PayManager pendingLoads;
    /** Milliseconds (System.currentTimeMillis()) when the page was created. */
    protected long openTime;
    /** Milliseconds the page has been shown, added up at each pause. */
    protected long stayTime;
    private long resumeTime;
    /** The dark mode the page's colours were last set for. */
    protected boolean darkMode;

    /** The pay type check before a pay starts. */
    public interface OnPayCheckListener {
        void onCheckPassed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        stayTime += System.currentTimeMillis() - resumeTime;
    }

    @Override
    public void onBackPressedInFragment() {
        onBackKeyPressed();
    }

    /** The back key on this page; the base does nothing. */
    public void onBackKeyPressed() {
    }

    public boolean isUISafe() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    /** The view of the page's layout with that id; null before the view is made. */
    protected View findView(int id) {
        return findViewByIdSafe(id);
    }

    /** A closing countdown: told each second left, then told to close. */
    public interface CountdownListener {
        void close();

        void updateTime(int second);
    }

    private final Handler countdownHandler = new Handler(Looper.getMainLooper());

    /** Counts 3 seconds down on the main thread, then closes; a page that leaves stops it. */
    protected void startCountdown(final CountdownListener listener) {
        countdownHandler.removeCallbacksAndMessages(null);
        for (int second = 3; second >= 0; second--) {
            final int left = second;
            countdownHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isUISafe()) {
                        return;
                    }
                    if (left > 0) {
                        listener.updateTime(left);
                    } else {
                        listener.close();
                    }
                }
            }, (3 - second) * 1000L);
        }
    }

    /** Stops a running closing countdown. */
    protected void stopCountdown() {
        countdownHandler.removeCallbacksAndMessages(null);
    }

    public void showDefaultLoading(String message) {
        showLoadingMessage(message);
    }

    /**
     * The title, the bar's colour and the back arrow of the page's top bar (phoneTopBar).
     */
    protected void setTopBar(String title, int titleColor, int barColor, int backDrawable) {
        setTitle(title);
        TextView titleView = (TextView) findViewByIdSafe(R.id.phoneTitle);
        if (titleView != null) {
            titleView.setTextColor(titleColor);
        }
        setBackgroundColorOf(R.id.phoneTopBar, barColor);
        ImageView back = (ImageView) findViewByIdSafe(R.id.phoneTopBack);
        if (back != null && backDrawable > 0) {
            back.setImageResource(backDrawable);
        }
    }

    /**
     * A card pay goes on to the card page ("next step"); other pay types show textRes.
     */
    protected void setSubmitText(TextView textView, PayType payType, int textRes) {
        if (textView == null || !isUISafe()) {
            return;
        }
        if (payType != null && "CARDPAY".equals(payType.payType)) {
            textView.setText(getString(R.string.p_next_step));
        } else {
            textView.setText(getString(textRes));
        }
    }

    /**
     * The check before a pay: this base asks nothing more of the user (the pay's own steps check the
     * app and the order), so it passes.
     */
    protected void checkPayType(PayType payType, OnPayCheckListener listener) {
        listener.onCheckPassed();
    }

    /** Keeps the pay type the user paid with, for the cashier's next visit. */
    protected void savePayType(PayType payType) {
        PrefsUtil.putString(getContext(), "commoncashier_last_paytype", payType.payType, false);
    }

    /**
     * The pay types' codes joined with ",", each with its recommend flag when withRecommend
     * ("ALIPAYEASY:1,WECHATAPPV3:0").
     */
    protected String getRecommendTag(List<PayType> payTypes, boolean withRecommend) {
        StringBuilder builder = new StringBuilder();
        if (payTypes != null) {
            for (PayType payType : payTypes) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(payType.payType);
                if (withRecommend) {
                    builder.append(":").append("1".equals(payType.recommend) ? "1" : "0");
                }
            }
        }
        return builder.toString();
    }

    /**
     * The pay types' codes with their positions counted from first ("ALIPAYEASY_1,WECHATAPPV3_2").
     */
    protected String buildPingbackSegment(List<PayType> payTypes, int first) {
        StringBuilder builder = new StringBuilder();
        if (payTypes != null) {
            for (int i = 0; i < payTypes.size(); i++) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(payTypes.get(i).payType).append("_").append(first + i);
            }
        }
        return builder.toString();
    }

    /**
     * The page's load report: the page, the link's tag, the failure's code and text (empty when
     * it loaded) and the load's milliseconds.
     */
    protected void sendLoadPingback(String page, String tag, String code, String desc, String costTime) {
        QosDataModel model = new QosDataModel();
        model.diy_step = QosStep.STEP_REQUEST;
        model.diy_cashier = page;
        model.diy_partner = partner;
        model.diy_tag = tag;
        model.diy_failtype = code;
        model.diy_failcode = desc;
        model.diy_backtm = costTime;
        QosPingbackSender.send(model);
    }

    /**
     * The page's show report (step draw): the page, where it was opened (area, block, seat), the
     * draw time and the caller's s2, s3, s4.
     */
    protected void sendPageShowQos(String page, String area, String block, String seat, String drawTime,
                                   String s2, String s3, String s4) {
        QosDataModel model = new QosDataModel();
        model.diy_step = QosStep.STEP_DRAW;
        model.diy_cashier = page;
        model.diy_partner = partner;
        model.diy_tag = area;
        model.diy_src = block;
        model.diy_more = seat;
        model.diy_drawtm = drawTime;
        model.s2 = s2;
        model.s3 = s3;
        model.s4 = s4;
        QosPingbackSender.send(model);
    }

    /** Whether the page colours the status bar itself; a full page does. */
    protected boolean needSetStatusBar() {
        return true;
    }

    public void showLoading(String message) {
        showLoadingMessage(message);
    }

    /** A pay has started: the verifying wait shows until the pay answers. */
    public void onPayStarted() {
        showLoadingMessage(getString(R.string.pay_verifying_other));
    }

    /**
     * A paid order: the coin result page for the order (the half result sheet from the half
     * sheet); without one, the paid message and the caller gets the result (610001).
     */
    protected void handlePaySuccess(Object result) {
        if (!isUISafe()) {
            return;
        }
        if (result instanceof CashierPayResultInternal && getArguments() != null) {
            CashierPayResultInternal payResult = (CashierPayResultInternal) result;
            String uri = getArguments().getString("uri_data");
            showFragment(this instanceof QiDouHalfFragment ? QiDouResultHalfFragment.newInstance(payResult, uri)
                    : QiDouResultFragment.newInstance(payResult, uri), true);
            return;
        }
        ToastUtil.showToastText(getActivity(), getString(R.string.p_pay_success));
        exitWithPayResult(result instanceof CashierPayResultInternal ? (CashierPayResultInternal) result : null, 610001);
    }

    /**
     * Closes the cashier with RESULT_OK; the outcome is in PAY_RESULT_STATE, the paid order in
     * PAY_RESULT_DATA.
     */
    protected void exitWithPayResult(CashierPayResultInternal payResult, int state) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("PAY_RESULT_STATE", state);
        intent.putExtra("PAY_RESULT_DATA", payResult != null ? payResult.generatePayResult() : null);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * The cashier order for amount, from the cashier link (partner, partner_order_no); null when
     * the page has no link of the pay scheme ("iqiyi").
     */
    protected CashierPayParam createPayParam(String amount) {
        Uri uri = getArguments() != null ? UriBundle.toUri(getArguments()) : null;
        if (uri == null || !"iqiyi".equals(uri.getScheme())) {
            return null;
        }
        CashierPayParam param = new CashierPayParam();
        param.amount = amount;
        param.partner = uri.getQueryParameter("partner");
        param.partnerOrderNo = uri.getQueryParameter("partner_order_no");
        return param;
    }
}
