/*
 * Home screen for the interest product when the user already has records. The header and center
 * are bound from the old-customer section, and the footer gets a withdraw button and a recharge
 * button. Taps on the tip icons open a popup, and taps on the summary rows open a web page. Views
 * are created in onCreateView, center listeners are attached while the center is built, and data
 * is bound in onViewCreated. A single main-thread Handler hides the tip popup three seconds after
 * it is shown, and onDestroyView clears its pending callbacks so no hide runs after the view is
 * gone.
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
import com.iqiyi.finance.smallchange.plus.stats.StatusCodes;
import com.iqiyi.finance.smallchange.plus.money.PlusJumpHelper;
import com.iqiyi.finance.smallchange.plus.model.InterestHomeModel;
import com.iqiyi.finance.smallchange.plus.view.HomeFooterView;
import com.iqiyi.finance.smallchange.plus.view.HomeInterestRecordedCenterView;
import com.iqiyi.finance.smallchange.plus.view.HomeInterestRecordedHeaderView;
import com.iqiyi.finance.smallchange.plus.view.pop.TipPopup;

import java.util.ArrayList;

public class HomeInterestRecordedFragment extends BaseHomeFragment implements View.OnClickListener, HomeFooterView.FooterClickListener {

    HomeInterestRecordedHeaderView headerView;
    HomeInterestRecordedCenterView centerView;
    /**
     * Created on the first tip tap and reused for later tips.
     */
    TipPopup tipPopup;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView();
    }

    @Override
    public View getHeaderView() {
        if (canUpdateView()) {
            headerView = new HomeInterestRecordedHeaderView(payActivity);
            // The header is built without a model; bindView gives it the old-customer data in
            // onViewCreated.
            return headerView;
        }
        return null;
    }

    @Override
    public View getCenterView() {
        if (canUpdateView()) {
            centerView = new HomeInterestRecordedCenterView(payActivity);
            centerView.setContainer(payActivity, getInterestModel());
            bindCenterListeners();
            return centerView;
        }
        return null;
    }

    /**
     * Must run after centerView is assigned. Taps on the content and the title are routed to
     * onClick below.
     */
    public void bindCenterListeners() {
        centerView.mContent.setOnClickListener(this);
        centerView.interestTitle.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        InterestHomeModel model = getInterestModel();
        if (model == null || headerView == null || centerView == null) {
            return;
        }
        // Passes this fragment to the header and center views; the fragment implements both the
        // view click and the footer click interfaces.
        headerView.bindModel(model.oldCustomer, this);
        centerView.bindProfit(model.oldCustomer, this);

        if (footerView != null) {
            footerView.setBottomClickListener(this);
            if (model != null) {
                // The list holds the withdraw text first and the recharge text second.
                // onFirstClick records a roll-out and onSecondClick records a roll-in.
                ArrayList<String> buttons = new ArrayList<String>();
                buttons.add(model.oldCustomer.withdrawButtonContent);
                buttons.add(model.oldCustomer.rechargeButtonContent);
                footerView.setData(model.oldCustomer.rechargeButtonTip, buttons, false);
            }
        }
    }

    public InterestHomeModel getInterestModel() {
        if (interestModel != null) {
            return interestModel;
        }
        return null;
    }

    @Override
    public void onFirstClick() {
        // Roll-out passes transfer type 2, while onSecondClick passes type 1.
        if (canUpdateView()) {
            ClickStats.sendClick(fromSource,StatusCodes.getInterestStatus(interestModel.status),"lq_rollout");
            PlusJumpHelper.toTransfer(getContext(), 2,fromSource,"");
        }
    }

    @Override
    public void onSecondClick() {
        if (canUpdateView()) {
            ClickStats.sendClick(fromSource,StatusCodes.getInterestStatus(interestModel.status),"lq_rollin");
            PlusJumpHelper.toTransfer(getContext(), 1,fromSource,"");
        }
    }

    @Override
    public void onClick(View view) {
        setActivityLoading();
        int viewId = view.getId();

        if (viewId == R.id.iv_tips1) {
            InterestHomeModel model = getInterestModel();
            // A tip is shown only when the old-customer section and its tip text are both
            // non-empty. Otherwise the tap does nothing beyond setActivityLoading.
            if (model != null && model.oldCustomer != null && !TextUtils.isEmpty(model.oldCustomer.profitTip)) {
                ClickStats.sendProfitTipClick("0");
                showTip(view, model.oldCustomer.profitTip);
            }
        } else if (viewId == R.id.iv_tips2) {
            InterestHomeModel model = getInterestModel();
            if (model != null && model.oldCustomer != null && !TextUtils.isEmpty(model.oldCustomer.interestTip)) {
                ClickStats.sendInterestTipClick("0");
                showTip(view, model.oldCustomer.interestTip);
            }
        } else if (viewId == R.id.profit_rel) {
            // Opens the vip page in a web view with the menu hidden.
            if (canUpdateView()) {
                WebviewConfig config = new WebviewConfig.Builder()
                        .setUrl(getInterestModel().oldCustomer.vipUrl)
                        .setShowMenu(false)
                        .build();
                Router.openWebView(getActivity(), config);
            }
        } else if (viewId == R.id.rl_total_money) {
            // Opens the balance page in a web view in the same way.
            WebviewConfig config = new WebviewConfig.Builder()
                    .setUrl(getInterestModel().oldCustomer.balanceUrl)
                    .setShowMenu(false)
                    .build();
            Router.openWebView(getActivity(), config);
        }
    }

    @Override
    public void onDestroyView() {
        // Drops any pending hide so that it cannot touch the popup after the view is destroyed.
        // handler is null if no tip was ever shown.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    /**
     * Created on the first showTip call and bound to the main looper, so the hide runnable runs on
     * the UI thread.
     */
    private Handler handler;

    /**
     * Shows the popup at the anchor view with the given text and restarts the hide timer.
     */
    public void showTip(View anchor, String content) {
        if (tipPopup == null) {
            tipPopup = new TipPopup(getActivity());
        }
        tipPopup.showAt(anchor, content);

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Clearing first makes a second tap restart the timer. For example, tip A shown at 0 s and
        // tip B shown at 2 s is hidden at 5 s, not at 3 s.
        handler.removeCallbacksAndMessages(null);
        // hide the tip automatically after three seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tipPopup != null) {
                    tipPopup.hide();
                }
            }
        }, 3000);
    }
}
