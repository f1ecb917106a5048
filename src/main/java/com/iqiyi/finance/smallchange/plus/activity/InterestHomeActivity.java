/*
 * Shows the interest home page. The base onCreate reads fcCode, handleIntentUri may replace it
 * from the launch URI, and loadData requests the home model with that code. A successful response
 * is stored in interestModel and reported once per resume through ClickStats. Its status then
 * picks a no-record or recorded fragment. A failure shows a toast and the base error view, and the
 * title and more menu both read interestModel, so they follow the last successful response.
 */
package com.iqiyi.finance.smallchange.plus.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.basefinance.net.callback.Listener;
import com.iqiyi.basefinance.net.exception.PayHttpException;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basefinance.webview.config.WebviewConfig;
import com.iqiyi.basefinance.webview.router.Router;
import com.iqiyi.finance.smallchange.plus.fragment.home.BaseHomeFragment;
import com.iqiyi.finance.smallchange.plus.fragment.home.HomeInterestNoRecordFragment;
import com.iqiyi.finance.smallchange.plus.fragment.home.HomeInterestRecordedFragment;
import com.iqiyi.finance.smallchange.plus.model.InterestHomeModel;
import com.iqiyi.finance.smallchange.plus.request.HomeApi;
import com.iqiyi.finance.smallchange.plus.stats.ClickStats;
import com.iqiyi.pay.finance.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class InterestHomeActivity extends PlusBaseHomeActivity {

    /**
     * Starts as an empty model rather than null, so updateTitle and showMoreMenu can read its
     * fields before the first successful response; a failed response leaves the last good model in
     * place.
     */
    private InterestHomeModel interestModel = new InterestHomeModel();

    /**
     * 标记本次进入是否上报过,参见 {@link ClickStats#reportInterestHome(String, String)}
     */
    boolean hasReported = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared after super.onResume() has started any reload, so the next successful response
        // reports again; the effect is one report per time the page returns to the foreground.
        hasReported = false;
    }

    @Override
    public void handleIntentUri(Uri data) {
        // Only URIs with scheme iqiyi are read; anything else keeps the fcCode that readArguments
        // set. For a URI with page=interest and v_fc=abc, fcCode becomes abc; if v_fc is absent,
        // getQueryParameter gives null and fcCode becomes null.
        if (data == null || !"iqiyi".equals(data.getScheme())) {
            return;
        }
        String page_key = data.getQueryParameter("page");
        if ("interest".equals(page_key)) {
            fcCode = data.getQueryParameter("v_fc");
        }
    }

    @Override
    public void loadData(boolean showLoadingView) {
        // With false, any loading indicator left from an earlier call is dismissed and the request
        // runs without one.
        if (showLoadingView) {
            showLoading3();
        } else {
            hideLoadingView();
        }

        HomeApi.getInterestHome(fcCode).sendRequest(new Listener<InterestHomeModel>() {
            @Override
            public void onResponse(InterestHomeModel model) {
                handleModel(model);
            }

            public void handleModel(InterestHomeModel model) {
                // Only the code SUC00000 counts as success; a non-null model with any other code
                // takes the else branch and its msg is shown as the toast.
                if (model != null && "SUC00000".equals(model.code)) {
                    // Stored before the fragment is built because showFragmentByStatus,
                    // updateTitle and the fragment arguments all read this field rather than the
                    // local model.
                    interestModel = model;

                    //客户端统计以进入页面时的状态为准,每次进入只上报一次
                    if (!hasReported) {
                        hasReported = true;
                        ClickStats.reportInterestHome(fcCode, model.status);
                    }

                    // 页面恢复时先回退已有的Fragment再重建当前Fragment
                    if (resumed && getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    }

                    // status arrives as a string and is parsed here; the parsed number picks which
                    // fragment replaces the popped one.
                    showFragmentByStatus(Integer.parseInt(interestModel.status));

                    hideLoadingView();
                } else {
                    if (model == null) {
                        PayToast.showCustomToast(InterestHomeActivity.this, getString(R.string.p_try_again));
                    } else {
                        PayToast.showCustomToast(InterestHomeActivity.this, model.msg);
                    }
                    // hideLoadingView makes the footer visible and showErrorView then hides it
                    // again, so this order leaves the error view shown with no footer.
                    hideLoadingView();
                    showErrorView();
                }
            }

            @Override
            public void onErrorResponse(PayHttpException e) {
                PayToast.showCustomToast(InterestHomeActivity.this, getString(R.string.p_try_again));
                hideLoadingView();
                showErrorView();
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("v_fc", fcCode);
        super.onSaveInstanceState(outState);
    }

    private void showFragmentByStatus(int status) {
        // 更新title数据
        updateTitle();
        BaseHomeFragment fragment;
        // Status 0 and any unexpected number both fall back to the no-record fragment, so only
        // status 1 shows the recorded page.
        switch (status) {
            case 0: // 未投资
                fragment = new HomeInterestNoRecordFragment();
                break;
            case 1: // 已投资
                fragment = new HomeInterestRecordedFragment();
                break;
            default:
                fragment = new HomeInterestNoRecordFragment();
                break;
        }

        // The fragment receives the fcCode and model the activity holds at this moment; a later
        // reload builds a new fragment instead of updating this one.
        fragment.setHomeArguments(fcCode, interestModel);
        showFragment(fragment, true, false);
    }

    public void updateTitle() {
        titleView.setText(interestModel.title);
    }

    @Override
    public void showMoreMenu() {
        final Map<String, String> moreItems = new LinkedHashMap<>();
        // Entries go into a LinkedHashMap so the popup lists them in insertion order: product
        // introduction, account info, trade details. An empty or null URL drops its entry, and the
        // visible label is the map key.
        if (!TextUtils.isEmpty(interestModel.productIntroductionUrl)) {
            moreItems.put(getString(R.string.f_plus_more_right_pop_item_one), interestModel.productIntroductionUrl);
        }
        if (!TextUtils.isEmpty(interestModel.accountInfoUrl)) {
            moreItems.put(getString(R.string.f_plus_more_right_pop_item_three), interestModel.accountInfoUrl);
        }
        if (!TextUtils.isEmpty(interestModel.tradeDetailUrl)) {
            moreItems.put(getString(R.string.f_plus_more_right_pop_item_foure), interestModel.tradeDetailUrl);
        }

        View.OnClickListener onPopItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMorePopup();
                // The clicked item's tag is read as its label and used as the map key to find the
                // URL; the same label becomes the web view title.
                String key = (String) v.getTag();
                WebviewConfig config = new WebviewConfig.Builder().setUrl(moreItems.get(key)).setTitle(key).setShowMenu(false).build();
                Router.openWebView(InterestHomeActivity.this, config);
            }
        };

        showMorePopup(moreItems, rightButton, onPopItemClickListener);
    }
}
