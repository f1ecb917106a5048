/*
 * Shows the wallet home screen variant. getHeaderView and getCenterView create the header and
 * center views and register this fragment for their clicks. onViewCreated then copies the nested
 * wallet model into separate header and center models and binds them. Header taps open statistics
 * pages in a title-less web view, center item taps route by tag to income or VIP pages, and footer
 * taps jump to withdraw or recharge. A main-looper Handler is passed to the profit reminder
 * animation, and its queued work is cleared in onDestroyView.
 */
package com.iqiyi.finance.smallchange.plus.fragment.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.basefinance.webview.config.WebviewConfig;
import com.iqiyi.basefinance.webview.router.Router;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.stats.ClickStats;
import com.iqiyi.finance.smallchange.plus.model.HomeCenterModel2;
import com.iqiyi.finance.smallchange.plus.model.HomeHeaderModel;
import com.iqiyi.finance.smallchange.plus.model.PlusHomeQiyiWalletModel;
import com.iqiyi.finance.smallchange.plus.money.PlusJumpHelper;
import com.iqiyi.finance.smallchange.plus.money.ProfitRemindAnimator;
import com.iqiyi.finance.smallchange.plus.view.HomeCenterUpgradedView;
import com.iqiyi.finance.smallchange.plus.view.HomeFooterView;
import com.iqiyi.finance.smallchange.plus.view.HomeHeaderUpgradedView;

public class HomeUpgradedFragment extends BaseHomeFragment implements View.OnClickListener, HomeFooterView.FooterClickListener {
    HomeHeaderUpgradedView headerView;

    HomeCenterUpgradedView centerView;

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread. onDestroyView
     * removes everything still queued on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView();
    }

    @Override
    public View getHeaderView() {
        if (canUpdateView()) {
            headerView = new HomeHeaderUpgradedView(payActivity);
            // Listeners are attached right after construction, so all six header text views
            // already forward to onClick when the header is returned.
            setHeaderClickListeners();
            return headerView;
        }
        return null;
    }

    @Override
    public View getCenterView() {
        if (canUpdateView()) {
            centerView = new HomeCenterUpgradedView(payActivity);
            setCenterClickListeners();
            return centerView;
        }
        return null;
    }

    public void setCenterClickListeners() {
        // Only the two product items are wired here. centerView.bindData also receives this
        // fragment as a listener.
        centerView.itemOne.setOnClickListener(this);
        centerView.itemTwo.setOnClickListener(this);
    }

    public void setHeaderClickListeners() {
        // Each statistic has a value view and a label view. Both are wired, so tapping either one
        // reaches the same branch in onClick.
        headerView.totalProfitContent.setOnClickListener(this);
        headerView.totalProfit.setOnClickListener(this);

        headerView.totalMoney.setOnClickListener(this);
        headerView.totalMoneyTitle.setOnClickListener(this);

        headerView.totalVipContent.setOnClickListener(this);
        headerView.totalVip.setOnClickListener(this);
    }

    private void bindView() {
        PlusHomeQiyiWalletModel walletModel = getQiyiWalletModel();
        // Returns when plusModel, its wallet, or either view is missing. In that case nothing is
        // bound and the animation does not start.
        if (walletModel == null || headerView == null || centerView == null) {
            return;
        }

        // The header and center each get their own model, copied field by field from the wallet
        // model.
        HomeHeaderModel headerModel = convertToHeaderModel(walletModel);
        headerView.bind(headerModel);

        HomeCenterModel2 centerModel = convertToCenterModel(walletModel);
        centerView.bindData(centerModel, this);
        if (footerView != null) {
            footerView.setBottomClickListener(this);
            if (plusModel != null) {
                // Footer text comes from the top-level plusModel, not from the wallet model.
                footerView.setData(plusModel.activityContent, plusModel.buttonContent, false);
            }

            // Because this check sits inside the footer branch, the animation starts only when a
            // footer exists and profitRemind equals "1". It gets the handler, the header's
            // animView and the VIP content view.
            if (walletModel.profitRemind.equals("1")) {
                ProfitRemindAnimator.start(getActivity(), handler, headerView.animView, headerView.totalVipContent);
            }
        }
    }

    public PlusHomeQiyiWalletModel getQiyiWalletModel() {
        // Returns null when either plusModel or its nested wallet is null.
        if (plusModel != null && plusModel.qiyiWallet != null) {
            return plusModel.qiyiWallet;
        }
        return null;
    }

    /**
     * Copies the three statistics (profit, principal, VIP days), each as a value and its text. The
     * page URLs are not copied; onClick reads them from the wallet model directly.
     */
    public HomeHeaderModel convertToHeaderModel(PlusHomeQiyiWalletModel walletModel) {
        HomeHeaderModel headerModel = new HomeHeaderModel();
        headerModel.setSumProfit(walletModel.sumProfit);
        headerModel.setSumProfitText(walletModel.sumProfitText);

        headerModel.setTotalPrincipal(walletModel.totalPrincipal);
        headerModel.setTotalPrincipalText(walletModel.totalPrincipalText);

        headerModel.setTotalVipDays(walletModel.totalVipDays);
        headerModel.setTotalVipDaysText(walletModel.totalVipDaysText);
        return headerModel;
    }


    /**
     * Fills a new center model with the security reminder, notice, product list and notice URL
     * taken from the wallet model.
     */
    public HomeCenterModel2 convertToCenterModel(PlusHomeQiyiWalletModel walletModel) {
        HomeCenterModel2 centerModel = new HomeCenterModel2();
        centerModel.setSecurityReminding(walletModel.securityReminding);
        centerModel.setNotice(walletModel.notice);
        centerModel.setProducts(walletModel.products);
        centerModel.setNoticeUrl(walletModel.noticeUrl);
        return centerModel;
    }

    @Override
    public void onFirstClick() {
        setActivityLoading();
        if (!canUpdateView()) return;
        // Logs a withdraw click with the status and whether activity content exists, then jumps
        // with type 2. onSecondClick logs a recharge click and uses type 1.
        ClickStats.sendWithdrawClick(fromSource, plusModel.status, hasActivityContent());
        PlusJumpHelper.jumpToRechargeOrWithdraw(getContext(), 2, fromSource, "");
    }

    @Override
    public void onSecondClick() {
        setActivityLoading();
        if (!canUpdateView()) return;
        ClickStats.sendRechargeClick(fromSource, plusModel.status, hasActivityContent());
        PlusJumpHelper.jumpToRechargeOrWithdraw(getContext(), 1, fromSource, "");
    }

    @Override
    public void onClick(View v) {
        setActivityLoading();
        if (v.getId() == R.id.tv_total_vip || v.getId() == R.id.tv_total_vip_content) {
            // The VIP branch checks the URL and canUpdateView before it logs, so nothing is
            // recorded when the page cannot open.
            if (TextUtils.isEmpty(getQiyiWalletModel().totalVipDaysUrl) || !canUpdateView()) {
                return;
            }
            ClickStats.sendClick(fromSource, plusModel.status, hasActivityContent(), "lq_total_vip");
            // All statistics and notice pages open with setNeedTitle(false), so they show no
            // title.
            WebviewConfig config = new WebviewConfig.Builder()
                    .setUrl(getQiyiWalletModel().totalVipDaysUrl)
                    .setNeedTitle(false)
                    .build();
            Router.open(getActivity(), config);
        } else if (v.getId() == R.id.tv_total_money || v.getId() == R.id.tv_total_money_title) {
            // The principal and profit branches log first and check afterwards, so their click is
            // recorded even when the URL is empty or the view cannot update.
            ClickStats.sendClick(fromSource, plusModel.status, hasActivityContent(), "lq_total_capital");
            if (TextUtils.isEmpty(getQiyiWalletModel().totalPrincipalUrl) || !canUpdateView()) {
                return;
            }
            WebviewConfig config = new WebviewConfig.Builder()
                    .setUrl(getQiyiWalletModel().totalPrincipalUrl)
                    .setNeedTitle(false)
                    .build();
            Router.open(getActivity(), config);
        } else if (v.getId() == R.id.tv_total_profit || v.getId() == R.id.tv_total_profit_content) {
            ClickStats.sendClick(fromSource, plusModel.status, hasActivityContent(), "lq_viable_income");
            if (TextUtils.isEmpty(getQiyiWalletModel().sumProfitUrl) || !canUpdateView()) {
                return;
            }
            WebviewConfig config = new WebviewConfig.Builder()
                    .setUrl(getQiyiWalletModel().sumProfitUrl)
                    .setNeedTitle(false)
                    .build();
            Router.open(getActivity(), config);
        } else if (v.getId() == R.id.rl_center_item_one) {
            // Both items turn their tag into a string and leave the choice of destination to
            // handleTagClick.
            handleTagClick(v.getTag() + "");
        } else if (v.getId() == R.id.rl_center_item_two) {
            handleTagClick(v.getTag() + "");
        } else if (v.getId() == R.id.rl_notice) {
            // Logs "lq_notice", then opens the wallet's noticeUrl in a title-less web view.
            ClickStats.sendClick(fromSource, plusModel.status, hasActivityContent(), "lq_notice");
            WebviewConfig config = new WebviewConfig.Builder()
                    .setUrl(getQiyiWalletModel().noticeUrl)
                    .setNeedTitle(false)
                    .build();
            Router.open(getActivity(), config);
        }
    }

    private void handleTagClick(String tag) {
        // Tag "10001" logs "lq_income_0" and opens the income page, and "10000" logs "lq_vip_0"
        // and opens the VIP page. Any other tag does nothing. In both cases logging happens before
        // the canUpdateView check.
        if ("10001".equals(tag)) {
            ClickStats.sendClick(fromSource, plusModel.status, hasActivityContent(), "lq_income_0");
            if (canUpdateView()) {
                PlusJumpHelper.jumpToIncome(getContext(), fromSource);
            }
        } else if ("10000".equals(tag)) {
            ClickStats.sendClick(fromSource, plusModel.status, hasActivityContent(), "lq_vip_0");
            if (canUpdateView()) {
                PlusJumpHelper.jumpToVip(getContext(), fromSource);
            }
        }
    }


    @Override
    public void onDestroyView() {
        if (handler != null) {
            // Passing a null token removes every pending callback and message. This is done before
            // super.onDestroyView, so queued work does not run against torn-down views.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

}
