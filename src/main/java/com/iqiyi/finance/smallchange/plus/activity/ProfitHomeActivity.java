/*
 * Shows the profit home page in the same way the interest page works, but with ProfitHomeModel and
 * the profit fragments. The base onCreate reads fcCode, handleIntentUri may override it for
 * page=profit, and loadData sends the profit home request. A successful response replaces
 * profitModel, is reported once per resume, and selects the fragment from its status. Any failure
 * toasts and falls back to the base error view, and the title and more menu always read the stored
 * profitModel.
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
import com.iqiyi.finance.smallchange.plus.fragment.home.HomeProfitNoRecordFragment;
import com.iqiyi.finance.smallchange.plus.fragment.home.HomeProfitRecordedFragment;
import com.iqiyi.finance.smallchange.plus.model.ProfitHomeModel;
import com.iqiyi.finance.smallchange.plus.request.HomeApi;
import com.iqiyi.finance.smallchange.plus.stats.ClickStats;
import com.iqiyi.pay.finance.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProfitHomeActivity extends PlusBaseHomeActivity {

    /**
     * Never null: it begins as an empty model so the title and menu can be built before any
     * response, and only a successful response replaces it.
     */
    private ProfitHomeModel profitModel = new ProfitHomeModel();

    /**
     * 标记本次进入是否上报过,参见 {@link ClickStats#reportProfitHome(String, String)}
     */
    boolean hasReported = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset after super.onResume() may have started a reload, so the response that follows
        // reports again and each return to the page yields one report.
        hasReported = false;
    }

    @Override
    public void handleIntentUri(Uri data) {
        // Non-iqiyi or null URIs leave fcCode as readArguments set it; with page=profit, v_fc
        // replaces it even when that parameter is missing, giving null.
        if (data == null || !"iqiyi".equals(data.getScheme())) {
            return;
        }

        String page_key = data.getQueryParameter("page");
        if ("profit".equals(page_key)) {
            fcCode = data.getQueryParameter("v_fc");
        }
    }

    @Override
    public void loadData(boolean showLoadingView) {
        if (showLoadingView) {
            showLoading3();
        } else {
            // Passing false still dismisses any loading indicator from a previous call before the
            // silent request.
            hideLoadingView();
        }

        HomeApi.getProfitHome(fcCode).sendRequest(new Listener<ProfitHomeModel>() {
            @Override
            public void onResponse(ProfitHomeModel model) {
                handleModel(model);
            }

            public void handleModel(ProfitHomeModel model) {
                // A null model and a model whose code is not SUC00000 both go to the error branch;
                // only the null case uses the generic retry text.
                if (model != null && "SUC00000".equals(model.code)) {
                    profitModel = model;

                    //客户端统计以进入页面时的状态为准,每次进入只上报一次
                    if (!hasReported) {
                        hasReported = true;
                        ClickStats.reportProfitHome(fcCode, model.status);
                    }

                    // 页面恢复时先回退已有的Fragment再重建当前Fragment
                    if (resumed && getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    }

                    showFragmentByStatus(Integer.parseInt(profitModel.status));

                    hideLoadingView();
                } else {
                    if (model == null) {
                        PayToast.showCustomToast(ProfitHomeActivity.this, getString(R.string.p_try_again));
                    } else {
                        PayToast.showCustomToast(ProfitHomeActivity.this, model.msg);
                    }
                    // Order matters: hideLoadingView shows the footer and showErrorView hides it,
                    // leaving only the error view.
                    hideLoadingView();
                    showErrorView();
                }
            }

            @Override
            public void onErrorResponse(PayHttpException e) {
                PayToast.showCustomToast(ProfitHomeActivity.this, getString(R.string.p_try_again));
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
        // Any status other than 1, including 0, shows the no-record fragment.
        switch (status) {
            case 0: // 未投资
                fragment = new HomeProfitNoRecordFragment();
                break;
            case 1: // 已投资
                fragment = new HomeProfitRecordedFragment();
                break;
            default:
                fragment = new HomeProfitNoRecordFragment();
                break;
        }

        // Passes the current fcCode and model; the fragment keeps these values until the next
        // reload creates a new fragment.
        fragment.setHomeArguments(fcCode, profitModel);
        showFragment(fragment, true, false);
    }

    public void updateTitle() {
        titleView.setText(profitModel.title);
    }

    @Override
    public void showMoreMenu() {
        final Map<String, String> moreItems = new LinkedHashMap<>();
        // Only non-empty URLs become menu entries, and the LinkedHashMap keeps them in this order;
        // if all three are empty the popup is still shown with an empty map.
        if (!TextUtils.isEmpty(profitModel.productIntroductionUrl)) {
            moreItems.put(getString(R.string.f_plus_more_right_pop_item_one), profitModel.productIntroductionUrl);
        }
        if (!TextUtils.isEmpty(profitModel.accountInfoUrl)) {
            moreItems.put(getString(R.string.f_plus_more_right_pop_item_three), profitModel.accountInfoUrl);
        }
        if (!TextUtils.isEmpty(profitModel.tradeDetailUrl)) {
            moreItems.put(getString(R.string.f_plus_more_right_pop_item_foure), profitModel.tradeDetailUrl);
        }

        View.OnClickListener onPopItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMorePopup();
                // The item's tag is its label, which is the key back into moreItems for the URL
                // and also the title of the opened web view.
                String key = (String) v.getTag();
                WebviewConfig config = new WebviewConfig.Builder().setUrl(moreItems.get(key)).setTitle(key).setShowMenu(false).build();
                Router.openWebView(ProfitHomeActivity.this, config);
            }
        };

        showMorePopup(moreItems, rightButton, onPopItemClickListener);
    }
}
