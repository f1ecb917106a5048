/*
 * Home screen for the profit product when the user has no records. The header is built from the
 * new-customer yield and time tips, the center has two collapsible sections for rules and
 * questions, and the footer has one recharge button. Views are created in onCreateView, where the
 * center's title and arrow views get this fragment as their click listener, and data is bound in
 * onViewCreated. onClick opens and closes each section, keeping the center view's expanded flag,
 * arrow direction and container visibility in step.
 */
package com.iqiyi.finance.smallchange.plus.fragment.home;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.stats.ClickStats;
import com.iqiyi.finance.smallchange.plus.stats.StatusCodes;
import com.iqiyi.finance.smallchange.plus.money.PlusJumpHelper;
import com.iqiyi.finance.smallchange.plus.model.ProfitHeaderModel;
import com.iqiyi.finance.smallchange.plus.model.ProfitHomeModel;
import com.iqiyi.finance.smallchange.plus.view.HomeFooterView;
import com.iqiyi.finance.smallchange.plus.view.HomeProfitNoRecordCenterView;
import com.iqiyi.finance.smallchange.plus.view.HomeProfitNoRecordHeaderView;

import java.util.ArrayList;

public class HomeProfitNoRecordFragment extends BaseHomeFragment implements View.OnClickListener, HomeFooterView.FooterClickListener {

    HomeProfitNoRecordHeaderView headerView;
    HomeProfitNoRecordCenterView centerView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView();
    }

    @Override
    public View getHeaderView() {
        if (canUpdateView()) {
            headerView = new HomeProfitNoRecordHeaderView(payActivity);
            return headerView;
        }
        return null;
    }

    @Override
    public View getCenterView() {
        if (canUpdateView()) {
            centerView = new HomeProfitNoRecordCenterView(payActivity);
            // Builds the center with the model, refreshes the host's scroll view and wires the
            // section toggles before returning.
            centerView.setContainer(payActivity, getProfitModel());
            refreshActivityUi();
            bindCenterListeners();
            return centerView;
        }
        return null;
    }

    /**
     * The titles are always wired, while the arrows are wired only when present. onClick treats a
     * title and its arrow the same, so either one toggles that section.
     */
    public void bindCenterListeners() {
        centerView.titleItem2.setOnClickListener(this);
        centerView.titleItem3.setOnClickListener(this);

        if (centerView.ruleArrow != null) {
            centerView.ruleArrow.setOnClickListener(this);
        }
        if (centerView.questionArrow != null) {
            centerView.questionArrow.setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        ProfitHomeModel model = getProfitModel();
        if (model == null || headerView == null || centerView == null) {
            return;
        }
        // The header takes a separate ProfitHeaderModel that is copied from the new-customer
        // section.
        ProfitHeaderModel headerModel = buildProfitHeaderModel(model);
        headerView.bindModel(headerModel);

        centerView.bindData(model);
        if (footerView != null) {
            footerView.setBottomClickListener(this);
            if (model != null) {
                // A one-element list gives the footer a single button, using the new-customer
                // recharge text and tip.
                ArrayList<String> buttons = new ArrayList<String>();
                buttons.add(model.newCustomer.rechargeButtonContent);
                footerView.setData(model.newCustomer.rechargeButtonTip, buttons, false);
            }
        }

    }

    public ProfitHomeModel getProfitModel() {
        if (profitModel != null) {
            return profitModel;
        }
        return null;
    }

    /**
     * Copies six new-customer fields, so origin.newCustomer must be non-null.
     */
    public ProfitHeaderModel buildProfitHeaderModel(ProfitHomeModel origin) {
        ProfitHeaderModel target = new ProfitHeaderModel();

        target.setYield(origin.newCustomer.yield);
        target.setYieldTipUrl(origin.newCustomer.yieldTipUrl);
        target.setYieldDesc(origin.newCustomer.yieldDesc);
        target.setIdentities(origin.newCustomer.identities);
        target.setTimeTip(origin.newCustomer.timeTip);
        target.setTimeTipDesc(origin.newCustomer.timeTipDesc);
        return target;
    }

    @Override
    public void onFirstClick() {

    }

    @Override
    public void onSecondClick() {
        setActivityLoading();
        if (canUpdateView()) {
            // Uses the profit status mapping, where the interest screens use getInterestStatus.
            ClickStats.sendClick(fromSource,StatusCodes.getProfitStatus(profitModel.status),"lq_rollin");
            PlusJumpHelper.toTransfer(getContext(), 1,fromSource,"");
        }
    }

    @Override
    public void onClick(View view) {
        // Every click, including the section toggles, marks the host resumed first.
        setActivityLoading();
        int viewId = view.getId();

        if (viewId == R.id.tv_total_vip || viewId == R.id.tv_total_vip_content) {
        } else if (viewId == R.id.tv_total_money || viewId == R.id.tv_total_money_title) {
        } else if (viewId == R.id.tv_total_profit || viewId == R.id.tv_total_profit_content) {
        } else if (viewId == R.id.item_title2 || viewId == R.id.arrow_item_view_no_record_1) {
            // When the section is expanded, the arrow turns down, the container is hidden and the
            // flag is cleared; otherwise the reverse happens. Two taps return the section to its
            // starting state.
            if (centerView.ruleExpanded) {
                centerView.titleItem2.setArrowDown();
                centerView.container2.setVisibility(View.GONE);
                centerView.ruleExpanded = false;
            } else {
                centerView.titleItem2.setArrowUp();
                centerView.container2.setVisibility(View.VISIBLE);

                centerView.ruleExpanded = true;
            }
        } else if (viewId == R.id.item_title3 || viewId == R.id.arrow_item_view_no_record_2) {
            // The question section toggles the same way with its own flag, so the rules and
            // questions sections open and close independently.
            if (centerView.questionExpanded) {
                centerView.titleItem3.setArrowDown();
                centerView.container3.setVisibility(View.GONE);

                centerView.questionExpanded = false;
            } else {
                centerView.titleItem3.setArrowUp();
                centerView.container3.setVisibility(View.VISIBLE);

                centerView.questionExpanded = true;
            }
        }
    }
}
