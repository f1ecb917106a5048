package com.iqiyi.pay.monthly.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.pay.monthly.models.MonthLyTwStatus;
import com.iqiyi.pay.monthly.request.MonthlyRequestBuilder;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.R;

/**
 * The older cashier's auto-renew page for Taiwan users, on basepay's page base: the renewal's
 * state, deadline, next deduction, price and pay type as the status request answers them (each
 * with the server's own label). Which cancel request this page sent is not known, so the cancel
 * button stays hidden.
 */
public class MonthlyManagerFragmentTw extends PayBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_monthly_manager_tw_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.p_monthly_page_title));
        view.findViewById(R.id.monthly_cancel_button).setVisibility(View.GONE);
        loadStatus();
    }

    private void loadStatus() {
        showDefaultLoading();
        MonthlyRequestBuilder.getMonthlyTwStatusRequest().sendRequest(new INetworkCallback<MonthLyTwStatus>() {
            @Override
            public void onResponse(MonthLyTwStatus status) {
                if (!isActivityAvailable()) {
                    return;
                }
                dismissLoading();
                if (status == null || !"A00000".equals(status.code)) {
                    PayToast.showCustomToast(getActivity(), getString(R.string.p_network_error));
                    return;
                }
                showStatus(status);
            }

            @Override
            public void onErrorResponse(Exception e) {
                if (isActivityAvailable()) {
                    dismissLoading();
                    PayToast.showCustomToast(getActivity(), getString(R.string.p_network_error));
                }
            }
        });
    }

    private void showStatus(MonthLyTwStatus status) {
        View root = getView();
        if (root == null) {
            return;
        }
        setRow(root, R.id.monthly_status_tv, status.statusTip, getString("1".equals(status.status)
                ? R.string.p_monthly_status_open : R.string.p_monthly_status_close));
        setRow(root, R.id.monthly_deadline_tv, status.deadlineTip, status.deadline);
        setRow(root, R.id.monthly_next_dut_tv, status.nextDutTimeTip, status.nextDutTime);
        setRow(root, R.id.monthly_price_tv, status.dutPriceTip, status.dutPrice);
        setRow(root, R.id.monthly_paytype_tv, status.methodTips, status.payTypeName);
    }

    private static void setRow(View root, int id, String label, String value) {
        TextView row = (TextView) root.findViewById(id);
        if (TextUtils.isEmpty(value)) {
            row.setVisibility(View.GONE);
        } else {
            row.setVisibility(View.VISIBLE);
            row.setText(TextUtils.isEmpty(label) ? value : label + " " + value);
        }
    }
}
