/*
 * Shows the wallet home screen and picks its content from server data. loadData requests the home
 * data for fcCode and stores a successful response in homeModel. It reports page-shown stats at
 * most once per resume, then shows one of three fragments chosen by resolveLoginState from isLogin
 * and status. While status is "2", it schedules a silent reload through ActivityHandler five
 * seconds later, up to five times, and sets isPauseMode so the next successful load pops the
 * earlier fragment first. The "more" menu builds title-to-URL entries from the same homeModel and
 * opens a web view for the tapped entry. onPause drops any pending reload.
 */
package com.iqiyi.finance.smallchange.plus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.basefinance.net.callback.Listener;
import com.iqiyi.basefinance.net.exception.PayHttpException;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.basefinance.webview.config.WebviewConfig;
import com.iqiyi.basefinance.webview.router.Router;
import com.iqiyi.finance.smallchange.plus.fragment.home.BaseHomeFragment;
import com.iqiyi.finance.smallchange.plus.fragment.home.HomeNoLoginNoUpgradeFragment;
import com.iqiyi.finance.smallchange.plus.fragment.home.HomeNoUpgradeFragment;
import com.iqiyi.finance.smallchange.plus.fragment.home.HomeUpgradedFragment;
import com.iqiyi.finance.smallchange.plus.model.PlusHomeModel;
import com.iqiyi.finance.smallchange.plus.request.HomeApi;
import com.iqiyi.finance.smallchange.plus.stats.ClickStats;
import com.iqiyi.pay.finance.R;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class WPlusHomeActivity extends PlusBaseHomeActivity {

    //首页数据模型
    private PlusHomeModel homeModel = new PlusHomeModel();

    /**
     * Bound to the main looper and created in readArguments; it only carries the delayed reload
     * messages posted from loadData.
     */
    private Handler mHandler;

    /**
     * Private and only ever incremented, so at most five status-"2" reloads are scheduled over the
     * life of one activity instance.
     */
    private int retryCount = 0;

    /**
     * Set when a reload is scheduled, so the next successful response pops one back-stack entry
     * before the new fragment is added on top.
     */
    private boolean isPauseMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void handleIntentUri(Uri data) {

    }


    @Override
    public void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        // ActivityHandler holds this activity through a weak reference, so a pending five-second
        // reload does not keep a finished activity reachable.
        mHandler = new ActivityHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag lets the next successful load send the page-shown stat again, which
        // gives at most one report per resume.
        hasReported = false;
    }

    @Override
    public void showMoreMenu() {
        // LinkedHashMap keeps insertion order, so popup rows appear in the order they are put
        // below. Keys are display titles, which the click listener reads back from the row's tag
        // to find the URL.
        final Map<String, String> popItems = new LinkedHashMap<>();
        // Each login state reads its own sub-model (notLogin, wallet or qiyiWallet), and only
        // entries with a non-empty URL are added.
        switch (resolveLoginState(homeModel)) {
            case STATE_NO_LOGIN_NO_UPGRADED:
                if (homeModel != null && homeModel.notLogin != null
                    && !TextUtils.isEmpty(homeModel.notLogin.productIntroductionUrl)) {
                    ClickStats.onIntroItemShown(homeModel.status);
                    popItems.put(getString(R.string.f_plus_more_right_pop_item_one), homeModel.notLogin.productIntroductionUrl);
                }
                break;
            case STATE_NO_UPGRADED:
                if (homeModel != null && homeModel.wallet != null) {
                    if (!TextUtils.isEmpty(homeModel.wallet.productIntroductionUrl)) {
                        ClickStats.onIntroItemShown(homeModel.status);
                        popItems.put(getString(R.string.f_plus_more_right_pop_item_one), homeModel.wallet.productIntroductionUrl);
                    }
                    if (!TextUtils.isEmpty(homeModel.wallet.tradeDetailUrl)) {
                        ClickStats.onTradeDetailItemShown(homeModel.status);
                        popItems.put(getString(R.string.f_plus_more_right_pop_item_two), homeModel.wallet.tradeDetailUrl);
                    }
                }
                break;
            case STATE_UPGRADED:
                if (homeModel != null && homeModel.qiyiWallet != null) {
                    if (!TextUtils.isEmpty(homeModel.qiyiWallet.productIntroductionUrl)) {
                        ClickStats.onIntroItemShown(homeModel.status);
                        popItems.put(getString(R.string.f_plus_more_right_pop_item_one), homeModel.qiyiWallet.productIntroductionUrl);
                    }

                    if (!TextUtils.isEmpty(homeModel.qiyiWallet.accountInfoUrl)) {
                        ClickStats.onAccountInfoItemShown(homeModel.status);
                        popItems.put(getString(R.string.f_plus_more_right_pop_item_three), homeModel.qiyiWallet.accountInfoUrl);
                    }

                    if (!TextUtils.isEmpty(homeModel.qiyiWallet.tradeDetailUrl)) {
                        popItems.put(getString(R.string.f_plus_more_right_pop_item_foure), homeModel.qiyiWallet.tradeDetailUrl);
                    }
                }
                break;
        }

        showMorePopup(popItems, rightButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMorePopup();
                // The tapped row's tag is the title key, so popItems.get(title) returns the URL
                // put in for that title. The same title becomes the web view's title.
                String title = (String) v.getTag();
                WebviewConfig routeParams = new WebviewConfig.Builder().setUrl(popItems.get(title)).setTitle(title).setShowMenu(false).build();
                Router.openWebView(WPlusHomeActivity.this, routeParams);
            }
        });
    }

    @Override
    public void loadData(boolean isShowLoading) {
        // The handler-driven reload passes false, so a background refresh hides the loading view
        // instead of showing it.
        if (isShowLoading) {
            showLoading3();
        } else {
            hideLoadingView();
        }
        HomeApi.getHomeData(fcCode).sendRequest(new Listener<PlusHomeModel>() {
            @Override
            public void onResponse(PlusHomeModel response) {
                // Only a response whose code is exactly "SUC00000" counts as success. Any other
                // code shows the server's msg and the error view, while a null response shows the
                // generic try-again text.
                if (response != null && "SUC00000".equals(response.code)) {
                    homeModel = response;
                    if (!hasReported) {
                        hasReported = true;
                        if (resolveLoginState(homeModel) == STATE_NO_LOGIN_NO_UPGRADED) {
                            ClickStats.onNoLoginPageShown(fcCode, hasActivityContent());
                        } else {
                            ClickStats.onPageShown(fcCode, response.status, hasActivityContent());
                        }
                    }

                    // Runs before the resumed check, so when both apply two back-stack entries can
                    // be popped before the new fragment is added.
                    if (isPauseMode) {
                        getSupportFragmentManager().popBackStack();
                        isPauseMode = false;
                    }

                    if (resumed) {
                        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            getSupportFragmentManager().popBackStack();
                        }
                    }

                    // Example: isLogin "1" with status "2" resolves to STATE_NO_UPGRADED and shows
                    // that fragment now, and a reload is queued while retryCount is 0 through 4.
                    // The sixth such response shows the fragment without queuing another reload.
                    if ("2".equals(response.status) && retryCount < 5) {
                        retryCount ++;
                        mHandler.sendEmptyMessageDelayed(0, 5000);
                        isPauseMode = true;
                    }
                    // The fragment is rebuilt on every successful load, including each automatic
                    // reload, so it always receives the latest homeModel.
                    showHomeFragment(resolveLoginState(homeModel));
                    hideLoadingView();
                } else {
                    if (response == null) {
                        ToastUtils.showToast(WPlusHomeActivity.this, getString(R.string.p_try_again));
                    } else {
                        ToastUtils.showToast(WPlusHomeActivity.this, response.msg);
                    }
                    hideLoadingView();
                    showErrorView();
                }
            }

            @Override
            public void onErrorResponse(PayHttpException e) {
                ToastUtils.showToast(WPlusHomeActivity.this, getString(R.string.p_try_again));
                hideLoadingView();
                showErrorView();
            }
        });
    }

    boolean hasReported = false;

    /**
     * 是否具有活动内容
     */
    private boolean hasActivityContent() {
        return homeModel != null && !TextUtils.isEmpty(homeModel.activityContent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes every pending reload. onResume here does not queue one again, so a status-"2"
        // retry cancelled by a pause waits for the next loadData call.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same "v_fc" key that createIntent writes, so the fcCode travels the same way in
        // both paths.
        outState.putString("v_fc", fcCode);
        super.onSaveInstanceState(outState);
    }

    /**
     * updateTitle runs before the fragment is built. Any unknown state falls back to the
     * not-logged-in fragment, and the fragment receives fcCode and the current homeModel.
     */
    private void showHomeFragment(int loginState) {
        updateTitle();
        BaseHomeFragment fragment;
        switch (loginState) {
            case STATE_NO_LOGIN_NO_UPGRADED:
                fragment = new HomeNoLoginNoUpgradeFragment();
                break;
            case STATE_NO_UPGRADED:
                fragment = new HomeNoUpgradeFragment();
                break;
            case STATE_UPGRADED:
                fragment = new HomeUpgradedFragment();
                break;
            default:
                fragment = new HomeNoLoginNoUpgradeFragment();
                break;
        }
        fragment.setHomeArguments(fcCode, homeModel);
        showFragment(fragment, true, false);
    }

    /**
     * 根据请求回来的数据更新标题
     */
    public void updateTitle() {
        titleView.setText(homeModel.title);
    }

    private static final int STATE_NO_LOGIN_NO_UPGRADED = 0;//未登录未升级
    private static final int STATE_NO_UPGRADED = 1;//已登录未升级
    private static final int STATE_UPGRADED = 2;//已升级

    /**
     * isLogin "0" means not logged in. isLogin "1" with status "1" or "2" means logged in but not
     * upgraded, and isLogin "1" with status "0" or "3" means upgraded. Any other combination stays
     * at STATE_NO_LOGIN_NO_UPGRADED; for example, isLogin "1" with status "5" gives 0.
     */
    private int resolveLoginState(PlusHomeModel homeModel) {
        int loginState = STATE_NO_LOGIN_NO_UPGRADED;
        if (!homeModel.isLogin.equals("0")) {
            if (homeModel.isLogin.equals("1") && (homeModel.status.equals("1") || homeModel.status.equals("2"))) {
                loginState = STATE_NO_UPGRADED;
            } else if (homeModel.isLogin.equals("1") && (homeModel.status.equals("0") || homeModel.status.equals("3"))) {
                loginState = STATE_UPGRADED;
            }
        }
        return loginState;
    }

    /**
     * 用于创建Intent
     *
     * @param context  上下文对象
     * @param fcCode   fc参数
     * @return         intent对象
     */
    public static Intent createIntent(Context context, String fcCode) {
        Intent intent = new Intent(context, WPlusHomeActivity.class);
        intent.putExtra("v_fc", fcCode);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, because
        // no calling task exists.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Static, so it holds no implicit reference to the activity. Every message it receives
     * triggers loadData(false), whatever the message's what value.
     */
    private static class ActivityHandler extends Handler {

        //Activity类型的弱引用，防止发生handler泄露问题
        WeakReference<WPlusHomeActivity> activityRef;

        private ActivityHandler(WPlusHomeActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reference is null once the activity has been collected, and the message is then
            // ignored.
            WPlusHomeActivity activity = activityRef.get();
            if (activity != null) {
                activity.loadData(false);
            }
        }
    }

}
