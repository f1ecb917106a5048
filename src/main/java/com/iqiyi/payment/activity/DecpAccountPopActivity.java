/*
 * Shows a pop-up where the user picks a payment type from the DecpAcountData passed in the
 * "decpData" extra, shows its price, and submits the choice through PayRequests.queryDecpAccount.
 * Views are bound once in onCreate, while the price, pay type list and theme are filled in again
 * on every onResume. Results go to the static DecpAccountLauncher.callback: the close button or
 * back reports "-199", a server reply reports its own code, and a request error reports "-1".
 * onDestroy clears that callback, so each report has to happen before the activity is destroyed.
 */
package com.iqiyi.payment.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.account.PayPageLauncher;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.payment.R;
import com.iqiyi.payment.decp.launcher.DecpAccountLauncher;
import com.iqiyi.payment.decp.launcher.PayResultCallback;
import com.iqiyi.payment.model.DecpAcountData;
import com.iqiyi.payment.paytype.adapter.DecpPayTypeAdapter;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.paytype.view.PayTypesView;
import com.iqiyi.payment.pingback.EcnyPingback;
import com.iqiyi.payment.request.PayRequests;
import com.velreren.net.adapter.INetworkCallback;

import java.util.ArrayList;
import java.util.List;

public class DecpAccountPopActivity extends PayBaseActivity {
    /**
     * Base context set in onCreate; initView, adjustHeight, showPrice and the toasts all read it,
     * so it must be set before initView runs.
     */
    private Context context;
    private View contentPanel;
    private TextView titleView;
    private ImageView closeButton;
    private TextView  subTitleView;
    private View  dividerView;
    private TextView  submitButton;
    private ImageView submitTipBg;
    private TextView  submitTipView;

    private PayTypesView payTypesView;
    private DecpPayTypeAdapter payTypeAdapter;
    /**
     * Stays null until the list preselects a type or the user taps one, and while it is null the
     * submit button does nothing.
     */
    private PayType selectedPayType;

    private DecpAcountData accountData;

    /**
     * One-based position of the selected pay type as a string, sent with both the click and go-pay
     * pingbacks.
     */
    private String payTypeIndex;
    /**
     * User id recorded once in onCreate; onResume compares the current id against it.
     */
    private String sessionKey = "";

    /**
     * Called from onCreate after setContentView, because every lookup here depends on the inflated
     * p_decp_account_pop layout.
     */
    private void initView() {
        contentPanel = findViewById(R.id.contentPannel);
        adjustHeight(contentPanel);
        titleView = findViewById(R.id.decpTitle);
        titleView.setText(R.string.p_decp_account_title);


        closeButton  = findViewById(R.id.decpClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAndFinish();
            }
        });

        subTitleView = findViewById(R.id.decpSubTitle);
        Typeface typeface =  Typeface.createFromAsset(context.getAssets(), "fonts/IQYHT-Bold.ttf");
        if(typeface != null && subTitleView != null){
            subTitleView.setTypeface(typeface);
        }

        dividerView = findViewById(R.id.decpLine);

        submitButton = findViewById(R.id.decpSubmit);
        submitButton.setText(R.string.p_vip_paysubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPayment();
            }
        });

        submitTipBg = findViewById(R.id.decpSubmitTipBg);
        submitTipView = findViewById(R.id.decpSubmitTip);
    }

    /**
     * Finishes first and reports the cancel code afterwards; the report still reaches the callback
     * because finish() only schedules destruction, and onDestroy, which clears the callback, runs
     * later.
     */
    private void cancelAndFinish() {
        finish();

        String string = getString(com.iqiyi.payment.R.string.p_pay_cancel);
        PayResultCallback callback = DecpAccountLauncher.callback;
        if (callback != null) {
            callback.onFailure("-199", string);
        }
    }

    /**
     * Each view gets a light and a dark value through ThemeViews; the null checks skip any view
     * the layout did not provide.
     */
    private void applyTheme() {
        if (contentPanel != null) {
            ThemeViews.setBackgroundColorValuePadding(contentPanel, 0xffffffff, 0xff191c21, 12, 12, 0, 0);
        }
        if (titleView != null) {
            ThemeViews.setTextColorValue(titleView, 0xff040f26, 0xffdfe3eb);
        }
        if (closeButton != null) {
            ThemeViews.setImageResMode(closeButton, R.drawable.p_close_7_light, R.drawable.p_close_7_dark);
        }
        if (dividerView != null) {
            ThemeViews.setBackgroundColorValuePadding(dividerView, 0xffebedf0, 0xff22262e, 0, 0, 0, 0);
        }
        if (subTitleView != null) {
            ThemeViews.setTextColorValue(subTitleView, 0xffa17435, 0xffbf8b4d);
        }
        if (submitButton != null) {
            ThemeViews.setTextColorValue(submitButton, 0xff663c00, 0xff5e3b20);
            ThemeViews.setRoundCorners(submitButton, 0xfffad9a6, 0xffdaa86a, 0xfffad9a6, 0xffdaa86a, 2);
        }
        if (submitTipView != null) {
            ThemeViews.setTextColorValue(submitTipView, 0xffbf8f4d, 0xffbf8f4d);
        }
        if (submitTipBg != null) {
            ThemeViews.setRoundCorners(submitTipBg, 0xfff9f1e6, 0xfffff9f0, 0xff24272b, 0xff24272c, 2);
        }
    }

    /**
     * Runs on every onResume, so the adapter and the selection callback are rebuilt each time. The
     * callback always returns true, so every tapped type is accepted and passed to
     * onPayTypeSelected.
     */
    private void setupPayTypes() {
        if (accountData == null || accountData.payTypeList == null) {
            return;
        }
        List<PayType> payTypes = new ArrayList<PayType>();
        payTypes = accountData.payTypeList;

        payTypesView = (PayTypesView) findViewById(R.id.paytypelist);

        payTypeAdapter = new DecpPayTypeAdapter();
        payTypesView.setPayTypeItemAdapter(payTypeAdapter);
        payTypesView.setOnPayTypeSelectedCallback(new PayTypesView.PayTypeSelectCallback() {
            @Override
            public boolean shouldSelectPayType(PayType payType, int position) {
                onPayTypeSelected(payType, position);
                return true;
            }
        });

        // An empty list hides the view and leaves selectedPayType as it was.
        if (payTypes == null || payTypes.size() <= 0) {
            payTypesView.setVisibility(View.GONE);
            return;
        }

        payTypesView.setVisibility(View.VISIBLE);
        payTypesView.setPayTypes(payTypes, "");

        // Picks up a selection that setPayTypes made on its own, so the user can submit without
        // tapping; the view's zero-based index is passed on.
        if (payTypesView.getSelectedPayType() != null) {
            onPayTypeSelected(payTypesView.getSelectedPayType(), payTypesView.getSelectedPayIndex());
        }

    }

    /**
     * Builds "<symbol> <amount>" from moneyUnit, which defaults to "CNY" when empty, and from
     * originalPrice as formatted by MoneyFormat.
     */
    private void showPrice() {
        if (accountData != null) {
            String unit = accountData.moneyUnit;
            if (StringUtils2.isEmpty(unit)) {
                unit = "CNY";
            }

            String s = MoneyFormat.formatCurrencySymbol(context, unit);
            String price = s + " " + MoneyFormat.formatFenWithDecimals(accountData.originalPrice);

        // 设置字号大小
            if(subTitleView != null) {
                // The small span covers only the symbol, while the space and the amount fall in
                // the large span; for a one-character symbol, index 0 is 19dp and index 1 to the
                // end is 38dp.
                int offset = s.length();
                final SpannableStringBuilder sps = new SpannableStringBuilder(price);
                sps.setSpan(new AbsoluteSizeSpan(19, true), 0, offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sps.setSpan(new AbsoluteSizeSpan(38, true), offset, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                subTitleView.setText(sps);
            }
        }
    }

    /**
     * Both network outcomes go to handleResult with the other argument null. Nothing is sent when
     * no type is selected.
     */
    private void submitPayment() {
        if (selectedPayType != null) {
            EcnyPingback.logGoPayClick(payTypeIndex);

            PayRequests.queryDecpAccount(selectedPayType).sendRequest(new INetworkCallback<DecpAcountData>() {
                @Override
                public void onErrorResponse(Exception e) {
                    handleResult(null, e);
                }

                @Override
                public void onResponse(DecpAcountData result) {
                    handleResult(result, null);
                }
            });

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelAndFinish();
    }

    /**
     * sessionKey is taken here only once, so onResume can tell whether the user id changed while
     * the pop-up was open.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.O) {
            // android 8.0，透明主题不能指定方向
        } else {
            // Locks portrait unless ApiConfig reports landscape mode.
            if (!ApiConfig.isLandscape()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        context = getBaseContext();
        ThemeViews.refreshNightMode(context);

        getIntent().getExtras();
        // The key must match the one DecpAccountLauncher.launch writes; a missing extra leaves
        // accountData null, which onResume reports with a toast.
        accountData = (DecpAcountData)  getIntent().getSerializableExtra("decpData");

        setContentView(R.layout.p_decp_account_pop);
        sessionKey = AccountState.getUserId();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DecpAccountLauncher.clearCallback();
    }

    /**
     * applyTheme runs before the data check so an empty pop-up is still themed, and it runs again
     * after the price and list are set up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        applyTheme();

        if (AccountState.isLoggedIn()) {
            PayPageLauncher.closePayPage();
        }

        String nowKey = AccountState.getUserId();

        // Cancels only when onCreate saw an empty id and a different id is present now: sessionKey
        // "" with nowKey "123" cancels, but "123" changing to "456" carries on.
        if(!nowKey.equals(sessionKey) && StringUtils2.isEmpty(sessionKey)) {
            cancelAndFinish();
            return;
        }

        // Without data the pop-up stays open showing only the toast and reports nothing to the
        // callback.
        if (accountData == null) {
            ToastUtil.showToastText(context, getString(R.string.p_decp_account_no_data));
            EcnyPingback.logEcnyPayFailShown();
            return;
        }

        showPrice();
        setupPayTypes();
        applyTheme();

        EcnyPingback.logEcnyPayShown();
    }

    /**
     *
     * @param position from 0
     */
    private void onPayTypeSelected(PayType payType, int position) {
        // Runs both for taps and for the list's own preselection, so the click pingback fires for
        // the initial selection too; position 0 becomes "1".
        this.selectedPayType = payType;
        int index = position + 1;
        payTypeIndex = index + "";

        EcnyPingback.logEcnyPayClick(payTypeIndex);
    }

    /**
     * Sets the height to the long screen side minus a 16:9 area on the short side, swapping the
     * sides so both orientations give the same result. For example, 1080x2340 gives 2340 -
     * 1080*9/16 = 2340 - 607 = 1733 px, since integer division drops the .5. The panel's parent
     * must be a RelativeLayout, because the layout params are cast to that type.
     */
    private void adjustHeight(View contentPanel) {
        int height = StringUtils2.getScreenHeight(context);
        int width = StringUtils2.getScreenWidth(context);
        if (width >= height) {
            int temp = width;
            width = height;
            height = temp;
        }
        int h = (height - (int) (width *9/16));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentPanel.getLayoutParams();
        if (lp != null) {
            lp.height = h;
            contentPanel.setLayoutParams(lp);
        }
    }

    /**
     * "A00000" is success: a toast, then finish, then onSuccess. Any other code shows the server
     * message, or the generic fail text when the message is empty, and calls onFailure without
     * closing the pop-up. An exception reports "-1", and when both arguments are null nothing
     * happens.
     */
    private void handleResult(DecpAcountData result, Exception e) {
        if (result != null) {
            String code = result.code;
            if ("A00000".equals(code)) { //支付成功
                String string = getString(com.iqiyi.payment.R.string.p_pay_success);
                ToastUtil.showToastText(context, string);
                finish();

                PayResultCallback callback = DecpAccountLauncher.callback;
                if (callback != null) {
                    callback.onSuccess(code, string);
                }
            } else { // 支付失败
                String string = StringUtils2.isEmpty(result.message)
                        ? getString(com.iqiyi.payment.R.string.p_pay_fail) : result.message;
                ToastUtil.showToastText(context, string);

                PayResultCallback callback = DecpAccountLauncher.callback;
                if (callback != null) {
                    callback.onFailure(code, string);
                }
            }
        } else if (e != null) {
            String string = getString(com.iqiyi.payment.R.string.p_pay_fail);
            ToastUtil.showToastText(context, string);

            PayResultCallback callback = DecpAccountLauncher.callback;
            if (callback != null) {
                callback.onFailure(-1 + "", string);
            }
        }
    }
}
