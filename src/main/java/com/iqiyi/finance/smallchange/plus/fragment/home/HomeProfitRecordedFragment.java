/*
 * Shows a home screen variant built from the inherited profit model. getHeaderView and
 * getCenterView create the two views and register this fragment for their clicks. onViewCreated
 * then binds the model into those views and fills the footer's button labels. Every footer and
 * center click first calls setActivityLoading. It then either logs a statistic and jumps to the
 * recharge/withdraw flow, opens a web page taken from the clicked view's tag, or toggles the
 * questions section. Binding is skipped unless the model and both views exist, so the two view
 * getters need to have run before onViewCreated.
 */
package com.iqiyi.finance.smallchange.plus.fragment.home;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.basefinance.webview.router.Router;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.stats.ClickStats;
import com.iqiyi.finance.smallchange.plus.stats.StatusCodes;
import com.iqiyi.finance.smallchange.plus.money.PlusJumpHelper;
import com.iqiyi.finance.smallchange.plus.model.ProfitHomeModel;
import com.iqiyi.finance.smallchange.plus.view.HomeFooterView;
import com.iqiyi.finance.smallchange.plus.view.HomeProfitRecordedCenterView;
import com.iqiyi.finance.smallchange.plus.view.HomeProfitRecordedHeaderView;

import java.util.ArrayList;

public class HomeProfitRecordedFragment extends BaseHomeFragment implements View.OnClickListener, HomeFooterView.FooterClickListener {
    HomeProfitRecordedHeaderView headerView;

    HomeProfitRecordedCenterView centerView;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView();
    }

    @Override
    public View getHeaderView() {
        // canUpdateView comes from the base class. When it is false, no view is built, null is
        // returned and headerView keeps whatever value it had.
        if (canUpdateView()) {
            headerView = new HomeProfitRecordedHeaderView(payActivity);
            return headerView;
        }
        return null;
    }

    @Override
    public View getCenterView() {
        if (canUpdateView()) {
            centerView = new HomeProfitRecordedCenterView(payActivity);
            // The center view gets the activity and the model through setContainer before
            // refreshActivityUi runs. Listeners are attached last, once the view's layouts exist.
            centerView.setContainer(payActivity,profitModel);
            refreshActivityUi();
            setCenterClickListeners();
            return centerView;
        }
        return null;
    }

    /**
     * Both statistic layouts, the questions title and the arrow (when there is one) all forward to
     * onClick. Only the arrow is null-checked.
     */
    public void setCenterClickListeners() {
        centerView.mLeftLayout.setOnClickListener(this);
        centerView.mRightLayout.setOnClickListener(this);
        centerView.questionsTitleView.setOnClickListener(this);
        if (centerView.arrowView != null) {
            centerView.arrowView.setOnClickListener(this);
        }
    }

    private void bindView() {
        ProfitHomeModel model = getProfitModel();
        // Any one of these being null ends binding, and the footer is then left without a listener
        // or labels.
        if (model == null || headerView == null || centerView == null) {
            return;
        }
        // The header gets only the old-customer part of the model, while the center view gets the
        // whole model.
        headerView.bindData(model.oldCustomer);
        centerView.bindData(model);
        if (footerView != null) {
            footerView.setBottomClickListener(this);

            if (model != null) {
                // Labels go in withdraw-then-recharge order. The footer also gets the recharge tip
                // and false as its last argument.
                ArrayList<String> content = new ArrayList<>();
                content.add(model.oldCustomer.withdrawButtonContent);
                content.add(model.oldCustomer.rechargeButtonContent);
                footerView.setData(model.oldCustomer.rechargeButtonTip, content, false);
            }
        }

    }

    @Override
    public void onFirstClick() {
        // setActivityLoading runs before the canUpdateView check, so it is called even when the
        // click is then dropped.
        setActivityLoading();
        if (!canUpdateView()) return;
        // Logs the click with the status mapped through StatusCodes.convertStatus and the key
        // "lq_rollout", then jumps with type 2. onSecondClick does the same with "lq_rollin" and
        // type 1.
        ClickStats.sendProfitClick(fromSource, StatusCodes.convertStatus(profitModel.status),"lq_rollout");
        PlusJumpHelper.jumpToRechargeOrWithdraw(getContext(), 2, fromSource, "");
    }

    @Override
    public void onSecondClick() {
        setActivityLoading();
        if (!canUpdateView()) return;
        ClickStats.sendProfitClick(fromSource, StatusCodes.convertStatus(profitModel.status),"lq_rollin");
        PlusJumpHelper.jumpToRechargeOrWithdraw(getContext(), 1, fromSource, "");
    }

    @Override
    public void onClick(View v) {
        setActivityLoading();
        // A click on any of these six ids returns after setActivityLoading, with no logging and no
        // navigation.
        if (v.getId() == R.id.tv_total_vip || v.getId() == R.id.tv_total_vip_content
                || v.getId() == R.id.tv_total_money || v.getId() == R.id.tv_total_money_title
                || v.getId() == R.id.tv_total_profit || v.getId() == R.id.tv_total_profit_content) {
            return;
        } else if (v.getId() == R.id.rl_left) {
            // The destination URL is the clicked layout's tag turned into a string. openUrl does
            // nothing when that string is empty.
            ClickStats.sendProfitClick(fromSource, StatusCodes.convertStatus(profitModel.status),"lq_total_trade");
            openUrl(v.getTag() + "");
        } else if (v.getId() == R.id.rl_right) {
            ClickStats.sendProfitClick(fromSource, StatusCodes.convertStatus(profitModel.status),"lq_total_income");
            openUrl(v.getTag() + "");
        } else if (v.getId() == R.id.item_title3 || v.getId() == R.id.arrow_item_view) {
            // The center view's expanded flag picks the direction, and the arrow, the container's
            // visibility and the flag change together. For example, when collapsed, a tap turns
            // the arrow up, makes the container VISIBLE and sets the flag to true.
            if (centerView.questionsExpanded) {
                centerView.questionsTitleView.setArrowDown();
                centerView.questionsContainer.setVisibility(View.GONE);
                centerView.questionsExpanded = false;
            } else {
                centerView.questionsTitleView.setArrowUp();
                centerView.questionsContainer.setVisibility(View.VISIBLE);
                centerView.questionsExpanded = true;
            }
        }
    }

    /**
     * Both paths return profitModel itself, so the result is null whenever profitModel is null and
     * callers must check it.
     */
    public ProfitHomeModel getProfitModel() {
        if (profitModel != null) {
            return profitModel;
        }
        return null;
    }


    public void openUrl(String url) {
        // A null or empty URL is ignored. Otherwise a webview config holding only the URL is
        // passed to Router.open with the host activity.
        if (!TextUtils.isEmpty(url)) {
            com.iqiyi.basefinance.webview.config.WebviewConfig routerConfig
                    = new com.iqiyi.basefinance.webview.config.WebviewConfig.Builder()
                    .setUrl(url)
                    .build();
            Router.open(getActivity(), routerConfig);
        }
    }

}
