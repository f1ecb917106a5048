/*
 * Hosts the common cashier: it reads a Uri from the launch intent, picks the payment fragment to
 * show, and for some entry points fetches cashier data from the network first. onCreate checks
 * login, the intent and the Uri, then hands off to routePage. onNewIntent calls routePage again
 * with the new intent's Uri, so one instance can switch pages. routePage picks a page from the
 * cashierType query parameter, or without it sends the fromtype entry points through
 * requestCashier, whose response selects the common cashier or a qidou recharge page. The pending
 * request and the loading dialog are activity state released in onDestroy, and every failure path
 * shows a toast and finishes.
 */
package com.iqiyi.commoncashier.activity;

import com.iqiyi.basepay.util.ParseUtil;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.basepay.dialog.LoadingDialogFactory;
import com.iqiyi.basepay.pingback.ActivityLifecycleListener;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.PrefsUtil;
import com.iqiyi.basepay.util.ThemeReader;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.skin.CashierSkinHelper;
import com.iqiyi.commoncashier.fragment.ComPadFragment;
import com.iqiyi.commoncashier.fragment.ComPayFragment;
import com.iqiyi.commoncashier.fragment.QiDouFragment;
import com.iqiyi.commoncashier.fragment.QiDouHalfFragment;
import com.iqiyi.commoncashier.fragment.QiDouPadFragment;
import com.iqiyi.commoncashier.fragment.QiDouSmsFragment;
import org.velreren.android.video.pay.common.models.CashierInfo;
import com.iqiyi.commoncashier.model.CashierModel;
import com.iqiyi.commoncashier.model.RechargeInfo;
import com.iqiyi.commoncashier.presenter.ComPadPresenter;
import com.iqiyi.commoncashier.presenter.QdPadPresenter;
import com.iqiyi.commoncashier.request.CashierRequests;
import com.iqiyi.payment.sdkbridge.ListenerUnsetter;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class QYCommonPayActivity extends PayBaseActivity {

    /**
     * Set only in onCreate; onNewIntent does not update it, so getCurrentUri keeps returning the
     * launch Uri after a reroute.
     */
    private Uri currentUri;
    /**
     * Holds the most recent cashier request so onDestroy can cancel it; each requestCashier call
     * replaces it.
     */
    private HttpRequest<CashierModel> request;

    public Uri getCurrentUri() {
        return currentUri;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StringUtils2.sanitizeIntent(getIntent());
        super.onCreate(savedInstanceState);

        // Portrait is locked on phones only. On API 26 exactly, it is also skipped when the app
        // targets a level above 26.
        if ((Build.VERSION.SDK_INT != Build.VERSION_CODES.O || getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.O) && !ApiConfig.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        /**
         * check black theme supported
         */
        CashierSkinHelper.applySkin(this, ApiConfig.isDarkMode(this));
        // Paired with ActivityLifecycleListener.release in onDestroy.
        ActivityLifecycleListener.reset();
        StringUtils2.setStatusBarColor(this, ThemeReader.getInstance().getColor("color_ff191919_ff202d3d"));
        setContentView(R.layout.p_base_trans_maincontainer);

        // Each early exit below returns after finish so routing never runs on a missing login,
        // intent or Uri.
        if (!AccountState.isLoggedIn()) {
            ToastUtil.showToastText(this, "请先登录");
            finish();
            return;
        }

        StringUtils2.hideSoftKeyboard(this);

        if (getIntent() == null) {
            finish();
            return;
        }
        currentUri = StringUtils2.getUri(getIntent());
        if (null == currentUri) {
            ToastUtil.showToastText(this, getString(R.string.p_getdata_error) + ".");
            finish();
            return;
        }

        // Only the exact value "0" turns support off; a missing parameter gives null, which is not
        // "0", so support stays on. The value is stored in a static field on ApiConfig, not on
        // this activity.
        ApiConfig.darkModeSupported = !"0".equals(currentUri.getQueryParameter("isSupportDarkMode"));

        routePage(currentUri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // request is null when no fetch was made, for example when cashierType chose the page
        // directly.
        if (request != null) {
            request.cancel();
        }
        ListenerUnsetter.unsetListener();
        defaultLoadingDialog = null;
        ActivityLifecycleListener.release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null Uri from the new intent reaches routePage and finishes the activity.
        routePage(StringUtils2.getUri(intent));
    }

    public void routePage(Uri uri) {
        // Youth mode is checked before the Uri, so it finishes the activity even for a valid Uri.
        if (PrefsUtil.isYouthModeOpen(this)) {
            ToastUtil.showToastRes(this, R.string.p_special_youth_hint);
            finish();
            return;
        }
        if (uri != null) {
            // Passes false as the dark flag, so every routed page uses the light skin, overriding
            // the skin chosen in onCreate.
            CashierSkinHelper.applySkin(this, false);
            int cashierType = -1;
            String cashierTypeText = uri.getQueryParameter("cashierType");
            // When cashierType is present it decides the page, and an unrecognized value stays -1
            // and finishes. Without it, only the fromtype values below fetch data. Any other
            // fromtype clears the fragments and finishes.
            if (!StringUtils2.isEmpty(cashierTypeText)) {
                // Maps the text to a number, e.g. "half_qidou" gives 3, which the next switch
                // sends to showQiDouHalf; "common" and "withholding" both open the common page.
                switch (cashierTypeText) {
                    case "common":
                        cashierType = 0;
                        break;
                    case "withholding":
                        cashierType = 1;
                        break;
                    case "qidou":
                        cashierType = 2;
                        break;
                    case "half_qidou":
                        cashierType = 3;
                        break;
                    case "tel_qidou":
                        cashierType = 4;
                        break;
                }

                switch (cashierType) {
                    case 0:
                    case 1:
                        showCommonPage(uri);
                        break;
                    case 2:
                        showQiDouPage(uri);
                        break;
                    case 3:
                        showQiDouHalf(uri);
                        break;
                    case 4:
                        showTelQiDouSms(uri);
                        break;
                    default:
                        finish();
                        break;
                }
            } else {
                // Clears the stack before the fetch, so nothing from an earlier page stays visible
                // while loading.
                popAllFragments();
                int fromType = getFromType(uri);
                // entry points whose cashier data is fetched before a page is shown
                if (fromType == 1000 ||
                        fromType == 1005 ||
                        fromType == 1001 ||
                        fromType == 1006 ||
                        fromType == 1007 ||
                        fromType == 1008 ||
                        fromType == 1009 ||
                        fromType == 1010 ||
                        fromType == 1011 ||
                        fromType == 1002 ||
                        fromType == 1012 ||
                        fromType == 1013
                ) {
                    requestCashier(uri);
                } else {
                    finish();
                }
            }

        } else {
            finish();
        }
    }

    /**
     * A null Uri, or a fromtype that is missing or not a number, yields 0 (the fallback given to
     * ParseUtil); 0 is not an accepted entry point, so routePage finishes.
     */
    private int getFromType(Uri uri) {
        if (uri != null) {
            String fromType = uri.getQueryParameter("fromtype");
            return ParseUtil.parseInt(fromType, 0);
        }

        return 0;
    }

    /**
     * On pads the presenter is built with the fragment and not stored here; it is wired only
     * through its constructor.
     */
    private void showCommonPage(Uri uri) {
        popAllFragments();
        setTransparentRoot();
        if (ApiConfig.isPad()) {
            ComPadFragment comPadFragment = ComPadFragment.newInstance(uri);
            new ComPadPresenter(comPadFragment);
            showFragment(comPadFragment, true);
        } else {
            ComPayFragment fragment = ComPayFragment.newInstance(uri);
            showFragment(fragment, true);
        }
    }

    /**
     * Reached from handleRecharge for fromtype 1012. Unlike the other show methods it neither pops
     * fragments nor sets the transparent root.
     */
    private void showQiDouSms(Uri uri) {
        QiDouSmsFragment fragment = QiDouSmsFragment.newInstance(uri);
        showFragment(fragment, true);
    }

    private void showQiDouHalf(Uri uri) {
        popAllFragments();
        setTransparentRoot();
        QiDouHalfFragment fragment = QiDouHalfFragment.newInstance(uri);
        showFragment(fragment, true);
    }

    /**
     * Reached from cashierType "tel_qidou" and builds the same fragment as showQiDouSms, again
     * without popping the stack.
     */
    private void showTelQiDouSms(Uri uri) {
        QiDouSmsFragment fragment = QiDouSmsFragment.newInstance(uri);
        showFragment(fragment, true);
    }

    /**
     * The transparent root is applied only on pads; the phone qidou page keeps the layout's own
     * background.
     */
    private void showQiDouPage(Uri uri) {
        popAllFragments();
        if (ApiConfig.isPad()) {
            setTransparentRoot();
            QiDouPadFragment fragment = QiDouPadFragment.newInstance(uri);
            new QdPadPresenter(fragment);
            showFragment(fragment, true);
        } else {
            QiDouFragment fragment = QiDouFragment.newInstance(uri);
            showFragment(fragment, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StringUtils2.hideSoftKeyboard(this);
    }

    @Override
    public void showDefaultLoading() {
        showLoadingMessage("");
    }

    @Override
    public void showLoadingMessage(String message) {
        // Dismisses a dialog that is still showing before creating a new one, so repeated calls
        // leave one dialog on screen.
        if (defaultLoadingDialog != null && defaultLoadingDialog.isShowing()) {
            defaultLoadingDialog.dismiss();
        }
        defaultLoadingDialog = LoadingDialogFactory.create(this);
        // The loading color follows the current dark-mode setting, not the light skin forced in
        // routePage.
        int color = ApiConfig.isDarkMode(this) ? 0xffeb7f13 : 0xffff7e00;
        defaultLoadingDialog.showDefaultLoading(message, color);
    }

    /**
     * Shows loading before sending and keeps the request in the field for cancellation. Both
     * callbacks dismiss the loading dialog first, then the response branch dispatches on the
     * runtime type of cashierInfoObject.
     */
    public void requestCashier(final Uri uri) {
        showDefaultLoading();
        request = CashierRequests.buildCashierRequest(
                this, uri);
        request.sendRequest(new INetworkCallback<CashierModel>() {
            @Override
            public void onErrorResponse(Exception e) {
                defaultLoadingDialog.dismiss();
                showNetworkError();
            }

            @Override
            public void onResponse(CashierModel model) {
                defaultLoadingDialog.dismiss();
                if (model == null) {
                    showNetworkError();
                    return;
                }
                // A null model, a null object or an unknown type all end in showNetworkError.
                Object object = model.cashierInfoObject;
                if (object == null) {
                    showNetworkError();
                    return;
                }
                if (object instanceof CashierInfo) {
                    showCashierPage(uri, (CashierInfo) object);
                } else if (object instanceof RechargeInfo) {
                    handleRecharge(uri, (RechargeInfo) object);
                } else {
                    showNetworkError();
                }
            }
        });
    }

    /**
     * Only cashier_type "qidou" is accepted. For example fromtype 1012 opens the SMS page from the
     * Uri alone and the recharge info is unused, while fromtype 1000 passes the info to
     * QiDouFragment.
     */
    private void handleRecharge(Uri uri, RechargeInfo rechargeInfo) {
        if ("qidou".equals(rechargeInfo.cashier_type)) {
            int fromType = getFromType(uri);
            if (fromType == 1012) {
                showQiDouSms(uri);
            } else {
                showQiDouFragment(rechargeInfo, uri);
            }
        } else {
            showNetworkError();
        }
    }

    private void showCashierPage(Uri uri, CashierInfo cashierInfo) {
        popAllFragments();
        setTransparentRoot();
        ComPayFragment fragment = ComPayFragment.newInstance(uri, cashierInfo);
        showFragment(fragment, true);
    }

    private void showQiDouFragment(RechargeInfo rechargeInfo, Uri uri) {
        popAllFragments();
        QiDouFragment fragment = QiDouFragment.newInstance(rechargeInfo, uri);
        showFragment(fragment, true);
    }

    /**
     * Shared exit for failed or unrecognized responses; the toast is shown before the activity
     * finishes.
     */
    private void showNetworkError() {
        ToastUtil.showToastText(this, "网络数据获取异常！");
        finish();
    }

    private void setTransparentRoot() {
        // Skipped when the current layout has no view with this id.
        View root = findViewById(R.id.pay_root_layout);
        if (root != null) {
            root.setBackgroundResource(R.color.transparent60);
        }
    }

}
