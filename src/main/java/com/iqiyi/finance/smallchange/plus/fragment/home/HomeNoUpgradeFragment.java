/*
 * Home screen for a logged-in user whose wallet is not upgraded. The header and center are filled
 * from the wallet section of the plus model. The footer's first button leads to withdrawal and its
 * second to the card-info step. Views are created in onCreateView and bound in onViewCreated. The
 * footer and both buttons read plusModel.status: status "2" shows the footer as checked and makes
 * the second button do nothing.
 */
package com.iqiyi.finance.smallchange.plus.fragment.home;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.basepay.user.UserLoginTools;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.finance.smallchange.oldsmallchange.router.PayRouter;
import com.iqiyi.finance.smallchange.plus.stats.ClickStats;
import com.iqiyi.finance.smallchange.plus.model.HomeCenterModel;
import com.iqiyi.finance.smallchange.plus.model.PlusHomeWalletModel;
import com.iqiyi.finance.smallchange.plus.money.PlusJumpHelper;
import com.iqiyi.finance.smallchange.plus.view.HomeCenterNoUpgradeView;
import com.iqiyi.finance.smallchange.plus.view.HomeFooterView;
import com.iqiyi.finance.smallchange.plus.view.HomeHeaderNoUpgradeView;

public class HomeNoUpgradeFragment extends BaseHomeFragment implements HomeFooterView.FooterClickListener {

    HomeHeaderNoUpgradeView headerView;
    HomeCenterNoUpgradeView centerView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView();
    }

    @Override
    public View getHeaderView() {
        if (canUpdateView()) {
            headerView = new HomeHeaderNoUpgradeView(payActivity);
            return headerView;
        }
        return null;
    }

    @Override
    public View getCenterView() {
        if (canUpdateView()) {
            centerView = new HomeCenterNoUpgradeView(payActivity);
            return centerView;
        }
        return null;
    }

    private void bindView() {
        PlusHomeWalletModel walletModel = getWalletModel();
        if (walletModel == null || headerView == null || centerView == null) {
            return;
        }
        // Unlike the not-login screen, this header shows the wallet balance next to the icon.
        headerView.setIconAndBalance(walletModel.walletIcon, walletModel.balance);

        HomeCenterModel centerModel = buildCenterModel(walletModel);
        centerView.bindModel(centerModel);

        if (footerView != null) {
            footerView.setBottomClickListener(this);
            if (plusModel != null) {
                // The same status value that makes onSecondClick return early also sets the
                // footer's checked state.
                boolean showChecked = plusModel.status.equals("2");
                footerView.setData(plusModel.activityContent, plusModel.buttonContent, showChecked);
            }
        }
    }

    /**
     * Returns null when either plusModel or its wallet section is missing, which makes bindView
     * return early.
     */
    public PlusHomeWalletModel getWalletModel() {
        if (plusModel != null) {
            if (plusModel.wallet != null) {
                return plusModel.wallet;
            }
        }
        return null;
    }

    public HomeCenterModel buildCenterModel(PlusHomeWalletModel origin) {
        HomeCenterModel target = new HomeCenterModel();
        target.setContent(origin.securityReminding);
        target.setTitle(origin.productFeature);
        target.setProducts(origin.products);
        return target;
    }

    @Override
    public void onFirstClick() {
        setActivityLoading();
        // Withdrawal runs only when isSetPwd is non-empty. The router receives true only when the
        // value is "1".
        if (plusModel != null && !TextUtils.isEmpty(plusModel.isSetPwd)) {
            ClickStats.sendFirstButtonClick(plusModel.status);
            if (canUpdateView()) {
                PayRouter.toWithdraw(mActivity,plusModel.isSetPwd.equals("1"));
            }

        }
    }

    @Override
    public void onSecondClick() {
        // Status "2" returns before setActivityLoading and the statistic, so that tap has no
        // effect at all.
        if (plusModel.status.equals("2")) {
            return;
        }
        setActivityLoading();
        ClickStats.sendStatusClick(fromSource,plusModel.status,hasActivityContent());
        // An empty auth cookie is treated as not logged in, so the user is sent to login instead
        // of card info.
        if (TextUtils.isEmpty(UserInfoTools.getUserAuthCookie())) {
            UserLoginTools.toLogin(mActivity);
        } else {
            if (plusModel != null) {
                if (plusModel.wallet != null) {
                    // The card-info jump needs the wallet's jumpToCardInfo target. When it is
                    // empty, the tap only marks the host and records the statistic.
                    if (!TextUtils.isEmpty(plusModel.wallet.jumpToCardInfo)) {
                        if (canUpdateView()) {
                            PlusJumpHelper.toCardInfo(payActivity, fromSource, plusModel.wallet.jumpToCardInfo);
                        }
                    }
                }
            }

        }
    }
}
