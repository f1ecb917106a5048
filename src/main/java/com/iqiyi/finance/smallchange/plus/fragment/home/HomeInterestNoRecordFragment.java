/*
 * Home screen for the interest product when the user has no records. It builds a header and a
 * center view from the interest model and sets up the shared footer with a single recharge button.
 * Both views are created during onCreateView through getHeaderView and getCenterView and then
 * bound in onViewCreated, so bindView relies on those fields having been set. The footer's second
 * button records a roll-in click and opens the transfer screen.
 */
package com.iqiyi.finance.smallchange.plus.fragment.home;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.stats.ClickStats;
import com.iqiyi.finance.smallchange.plus.stats.StatusCodes;
import com.iqiyi.finance.smallchange.plus.money.PlusJumpHelper;
import com.iqiyi.finance.smallchange.plus.model.InterestHomeModel;
import com.iqiyi.finance.smallchange.plus.view.HomeFooterView;
import com.iqiyi.finance.smallchange.plus.view.HomeInterestNoRecordCenterView;
import com.iqiyi.finance.smallchange.plus.view.HomeInterestNoRecordHeaderView;

import java.util.ArrayList;

public class HomeInterestNoRecordFragment extends BaseHomeFragment implements View.OnClickListener, HomeFooterView.FooterClickListener {

    /**
     * Set by getHeaderView and read by bindView. It stays null when canUpdateView returned false.
     */
    HomeInterestNoRecordHeaderView headerView;
    HomeInterestNoRecordCenterView centerView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView();
    }

    @Override
    public View getHeaderView() {
        if (canUpdateView()) {
            headerView = new HomeInterestNoRecordHeaderView(payActivity);
            headerView.setContainer(payActivity, getInterestModel());
            return headerView;
        }
        return null;
    }

    @Override
    public View getCenterView() {
        // Besides building the view with the model, this refreshes the host's scroll view before
        // returning.
        if (canUpdateView()) {
            centerView = new HomeInterestNoRecordCenterView(payActivity);
            centerView.setContainer(payActivity, getInterestModel());
            refreshActivityUi();
            bindCenterListeners();
            return centerView;
        }
        return null;
    }

    public void bindCenterListeners() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        InterestHomeModel model = getInterestModel();
        // Returns early when the model or the header is missing. The center view is not bound
        // here; it received the model through setContainer in getCenterView.
        if (model == null || headerView == null) {
            return;
        }
        headerView.bindHeader(model);
        if (footerView != null) {
            footerView.setBottomClickListener(this);
            if (model != null) {
                // A one-element list gives the footer a single button. Both the button text and
                // the tip come from the new-customer section.
                ArrayList<String> buttons = new ArrayList<String>();
                buttons.add(model.newCustomer.rechargeButtonContent);
                footerView.setData(model.newCustomer.rechargeButtonTip, buttons, false);
            }
        }

    }

    /**
     * Returns the field set by the base onCreate, which is null unless the host is an
     * InterestHomeActivity.
     */
    public InterestHomeModel getInterestModel() {
        if (interestModel != null) {
            return interestModel;
        }
        return null;
    }

    @Override
    public void onFirstClick() {

    }

    @Override
    public void onSecondClick() {
        // The host is marked resumed even when the view can no longer be updated. The statistic
        // and the jump run only when canUpdateView allows it.
        setActivityLoading();
        if (canUpdateView()) {
            ClickStats.sendClick(fromSource,StatusCodes.getInterestStatus(interestModel.status),"lq_rollin");
            // Passes transfer type 1 with an empty last argument, the same call the recorded
            // interest fragment makes for its roll-in.
            PlusJumpHelper.toTransfer(getContext(), 1,fromSource,"");
        }
    }

    @Override
    public void onClick(View view) {
        // Every click marks the host resumed before the view id is checked.
        setActivityLoading();
        int viewId = view.getId();

        if (viewId == R.id.tv_total_vip || viewId == R.id.tv_total_vip_content) {
        } else if (viewId == R.id.tv_total_money || viewId == R.id.tv_total_money_title) {
        } else if (viewId == R.id.tv_total_profit || viewId == R.id.tv_total_profit_content) {
        }
    }
}
