/*
 * Home screen for a user who is not logged in. The header shows the wallet icon, and the center
 * lists the security text, product features and products from the not-login section of the plus
 * model. The footer's second button records a click and starts login. Views are created in
 * onCreateView and bound in onViewCreated. If the plus model or its not-login section is missing,
 * nothing is bound.
 */
package com.iqiyi.finance.smallchange.plus.fragment.home;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import com.iqiyi.basepay.user.UserLoginTools;
import com.iqiyi.finance.smallchange.plus.stats.ClickStats;
import com.iqiyi.finance.smallchange.plus.model.HomeCenterModel;
import com.iqiyi.finance.smallchange.plus.model.PlusHomeNotLoginModel;
import com.iqiyi.finance.smallchange.plus.view.HomeCenterNoUpgradeView;
import com.iqiyi.finance.smallchange.plus.view.HomeFooterView;
import com.iqiyi.finance.smallchange.plus.view.HomeHeaderNoUpgradeView;

public class HomeNoLoginNoUpgradeFragment extends BaseHomeFragment implements HomeFooterView.FooterClickListener {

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
        PlusHomeNotLoginModel notLoginModel = getNotLoginModel();
        if (notLoginModel == null || headerView == null || centerView == null) {
            return;
        }
        // The header gets only the icon; its balance argument is left empty.
        headerView.setIconAndBalance(notLoginModel.walletIcon, "");

        // Copies the three center fields into a HomeCenterModel. HomeNoUpgradeFragment uses the
        // same mapping for the wallet section.
        HomeCenterModel centerModel = buildCenterModel(notLoginModel);
        centerView.bindModel(centerModel);
        if (footerView != null) {
            footerView.setBottomClickListener(this);
            // Footer text and buttons come straight from the plus model, and the checked state is
            // always false here.
            if (plusModel != null) {
                footerView.setData(plusModel.activityContent, plusModel.buttonContent, false);
            }

        }
    }

    /**
     * Returns null when either plusModel or its notLogin section is missing.
     */
    public PlusHomeNotLoginModel getNotLoginModel() {
        if (plusModel != null) {
            if (plusModel.notLogin != null) {
                return plusModel.notLogin;
            }
        }
        return null;
    }

    public HomeCenterModel buildCenterModel(PlusHomeNotLoginModel origin) {
        HomeCenterModel target = new HomeCenterModel();
        target.setContent(origin.securityReminding);
        target.setTitle(origin.productFeature);
        target.setProducts(origin.products);
        return target;
    }

    @Override
    public void onFirstClick() {

    }

    @Override
    public void onSecondClick() {
        if (canUpdateView()) {
            // Records whether activity text exists, then marks the host resumed and opens login.
            ClickStats.sendActivityClick(fromSource,hasActivityContent(),"lq_get_vip");
            setActivityLoading();
            UserLoginTools.toLogin(getActivity());
        }
    }
}
