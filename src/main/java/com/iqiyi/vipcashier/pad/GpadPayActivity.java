/*
 * Pad entry activity for the VIP cashier that takes a launch Uri and either opens one cashier
 * fragment for it or finishes with a pay result. onCreate sets up the layout, clears the pay cache
 * and passes the Uri to routeByUri, and onNewIntent routes a new Uri the same way in the running
 * activity. routeByUri stops early for youth mode or a null Uri. Otherwise it clears the fragment
 * stack, appends a viptype derived from productid and picks a page by biz_sub_id or cashierType.
 * Each page helper builds the fragment, passes the Uri query as arguments and shows it; onDestroy
 * releases listeners, dialogs and cached state.
 */
package com.iqiyi.vipcashier.pad;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.api.infoAux.DeviceIdProvider;
import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.basepay.pingback.ActivityLifecycleListener;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.PayCacheUtils;
import com.iqiyi.basepay.util.PrefsUtil;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.UriBundle;
import com.iqiyi.payment.sdkbridge.ListenerUnsetter;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.autorenew.fragment.AutoRenewFragment;
import com.iqiyi.vipcashier.autorenew.presenter.AutoRenewPresenter;
import com.iqiyi.vipcashier.fragment.GetCouponFragment;
import com.iqiyi.vipcashier.fragment.PreRequestFragment;
import com.iqiyi.vipcashier.fragment.VipDopayFragment;
import com.iqiyi.vipcashier.fragment.VipMoreFragment;
import com.iqiyi.vipcashier.fragment.VipPayFragment;
import com.iqiyi.vipcashier.pingback.QosReporter;
import com.iqiyi.vipcashier.presenter.PreRequestPresenter;
import com.iqiyi.vipcashier.presenter.VipPayPresenter;
import com.iqiyi.vipcashier.util.VipDialogHelper;

/**
 * Class Pad pay activity
 */
public class GpadPayActivity extends PayBaseActivity {

    /**
     * Show VipPayFragment
     */
    private void showVipPayPage(Uri uri) {
        // The presenter is built around the fragment and no reference to it is kept here; the
        // more, auto-renew and select pages follow the same pattern, while the dopay page gets no
        // presenter.
        VipPayFragment fragment = new VipPayFragment();
        new VipPayPresenter(fragment);
        fragment.setArguments(UriBundle.toBundle(uri));
        showFragment(fragment, true);
    }

    /**
     * Show VipMoreFragment
     */
    private void showVipMorePage(Uri uri) {
        VipMoreFragment fragment = new VipMoreFragment();
        new VipPayPresenter(fragment);
        fragment.setArguments(UriBundle.toBundle(uri));
        showFragment(fragment, true);
    }

    /**
     * Show auto renew fragment
     */
    private void showAutoRenewPage(Uri uri) {
        // Auto renew opens only for a logged-in user; otherwise a login toast is shown and the
        // activity finishes.
        boolean s = AccountState.isLoggedIn();
        if (s) {
            AutoRenewFragment fragment = new AutoRenewFragment();
            new AutoRenewPresenter(fragment);
            fragment.setArguments(UriBundle.toBundle(uri));
            showFragment(fragment, true);
        } else {
            ToastUtil.showToastText(this, getString(R.string.p_login_toast));
            finishWithPayResult();
        }
    }

    /**
     * Show the episode select page (the registered link's sub id 17)
     */
    private void showSelectPage(Uri uri) {
        PreRequestFragment fragment = new PreRequestFragment();
        new PreRequestPresenter(fragment);
        fragment.setArguments(UriBundle.toBundle(uri));
        showFragment(fragment, true);
    }

    /**
     * Show the VIP dopay page (the registered link's sub id 19)
     */
    private void showVipDopayPage(Uri uri) {
        VipDopayFragment fragment = new VipDopayFragment();
        fragment.setArguments(UriBundle.toBundle(uri));
        showFragment(fragment, true);
    }

    /**
     * The Uri is ignored; sub id 10 only closes the cashier with the pay result.
     */
    private void finishPage(Uri uri) {
        // Finish immediately
        finishWithPayResult();
    }

    /**
     * Appends a viptype by plain string concatenation, keeping every original parameter:
     * productid=10009 gives the Uri text plus "&viptype=13", 10006 adds viptype=7 and 10001 adds
     * viptype=1; any other or empty productid returns the Uri unchanged.
     */
    private Uri mapProductViptype(Uri uri) {
        String type = uri.getQueryParameter("productid");
        if (!StringUtils2.isEmpty(type)) {
            if (type.equals("10009")) {
                String url = uri.toString() + "&viptype=13";
                return Uri.parse(url);
            }

            if (type.equals("10006")) {
                String url = uri.toString() + "&viptype=7";
                return Uri.parse(url);
            }

            if (type.equals("10001")) {
                String url = uri.toString() + "&viptype=1";
                return Uri.parse(url);
            }
        }
        return uri;
    }

    /**
     * Route by url
     */
    public void routeByUri(Uri uri) {
        // Night mode is refreshed before any route, including the ones that only finish.
        ThemeViews.refreshNightMode(this);

        if (PrefsUtil.isYouthModeOpen(this)) {
            ToastUtil.showToastRes(this, R.string.p_special_youth_hint);
            finishWithPayResult();
        } else {
            if (null == uri) {
                ToastUtil.showToastText(this, getString(R.string.p_getdata_error) + ".");
                finishWithPayResult();
            } else {
                // Popping every fragment first means a Uri rerouted from onNewIntent replaces the
                // current pages instead of stacking on top of them.
                popAllFragments();
                // The mapping runs before any page is chosen, so the added viptype reaches the
                // fragment arguments.
                uri = mapProductViptype(uri);
                String type = uri.getQueryParameter("biz_sub_id");
                String moreVip = uri.getQueryParameter("more_vip");
                // For sub id 1, more_vip=1 opens the more page. Otherwise, when ApiConfig.isVip()
                // is true, DeviceIdProvider handles the user and the activity finishes; everyone
                // else gets the pay page. The QoS report is sent in both of these last two cases,
                // but not for the more page.
                if ("1".equals(type)) {
                    if (!StringUtils2.isEmpty(moreVip) && moreVip.equals("1")) {
                        showVipMorePage(uri);
                    } else {
                        if (ApiConfig.isVip()) {
                            DeviceIdProvider.handleVipUser();

                            finishWithPayResult();
                        } else {
                            showVipPayPage(uri);
                        }
                        QosReporter.sendQosFromUri(uri, false);
                    }
                } else if ("6".equals(type)) {
                    showAutoRenewPage(uri);
                } else if ("10".equals(type)) {
                    finishPage(uri);
                } else if ("17".equals(type)) {
                    showSelectPage(uri);
                } else if ("19".equals(type)) {
                    showVipDopayPage(uri);
                } else if ("coupon".equals(uri.getQueryParameter("cashierType"))) {
                    // the common cashier's coupon type (pay action 110): the get-coupon page
                    showFragment(GetCouponFragment.newInstance(), true);
                } else {
                    // Any other sub id without the coupon cashier type counts as bad data.
                    ToastUtil.showToastText(this, getString(R.string.p_getdata_error) + ".");
                    finishWithPayResult();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StringUtils2.sanitizeIntent(getIntent());
        super.onCreate(savedInstanceState);

        ApiConfig.imagePicker = false;

        setContentView(R.layout.p_gpad_base_maincontainer);

        StringUtils2.initActivity(this);

        // The pay cache is cleared on create, on destroy and after each new intent, so cached pay
        // data never outlives one routing.
        PayCacheUtils.clear();

        Intent intent = getIntent();
        // A null intent and an intent without a Uri both finish with the pay result; only the
        // second shows an error toast.
        if (null == intent) {
            finishWithPayResult();
        } else {
            Uri uri = StringUtils2.getUri(intent);
            if (uri == null) {
                ToastUtil.showToastText(this, getString(R.string.p_getdata_error) + ".");
                finishWithPayResult();
            } else {
                routeByUri(uri);

                // Status bar transparent setting
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                // Window styling runs after routing and only when a Uri was found. The status bar
                // ends up transparent with the layout drawn behind it, and the navigation bar is
                // white.
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.WHITE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unset listener
        ListenerUnsetter.unsetListener();
        // Both loading dialogs are dropped after super.onDestroy, so the finished activity keeps
        // no dialog references.
        defaultLoadingDialog = null;
        customLoadingDialog = null;
        ActivityLifecycleListener.reset();

        PayCacheUtils.clear();

        ApiConfig.imagePicker = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If the new intent carries no Uri, routeByUri takes its null branch, shows the error
        // toast and finishes.
        routeByUri(StringUtils2.getUri(intent));

        PayCacheUtils.clear();
    }
}
