package org.velreren.android.video.pay.monthly.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.constants.ResultCode;
import org.velreren.android.video.pay.monthly.models.MonthLyTwStatus;
import org.velreren.android.video.pay.monthly.models.MonthlyCancelResult;
import org.velreren.android.video.pay.monthly.request.MonthlyRequestBuilder;
import org.velreren.android.video.pay.views.PayDialog;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * The auto-renew management page of the Taiwan cashier: the renewal's state, deadline, next
 * deduction and price as the status request gives them (each with the server's own label), and,
 * while it is on (status "1"), a button that cancels it after the server's cancel tip is confirmed.
 */
public class MonthlyManagerFragmentTw extends MonthlyBaseFragment {

    private MonthLyTwStatus mStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_monthly_manager_tw_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTopTitle(getString(R.string.p_monthly_page_title));
        view.findViewById(R.id.monthly_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCancel();
            }
        });
        loadStatus();
    }

    private void loadStatus() {
        showDefaultLoading();
        MonthlyRequestBuilder.getMonthlyTwStatusRequest(ContextUtil.getSysLangString())
                .sendRequest(new IHttpCallback<MonthLyTwStatus>() {
                    @Override
                    public void onResponse(MonthLyTwStatus status) {
                        if (!isUISafe()) {
                            return;
                        }
                        dismissLoading();
                        if (status == null || !ResultCode.RESULT_A00000.equals(status.code)) {
                            onLoadFailed();
                            return;
                        }
                        dismissLoadDataExcepitonView();
                        mStatus = status;
                        showStatus(status);
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                        if (isUISafe()) {
                            dismissLoading();
                            onLoadFailed();
                        }
                    }
                });
    }

    private void onLoadFailed() {
        PayToast.showPayToast(getActivity(), getString(R.string.p_network_error));
        showLoadDataExceptionView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStatus();
            }
        });
    }

    private void showStatus(MonthLyTwStatus status) {
        View root = getView();
        if (root == null) {
            return;
        }
        boolean open = "1".equals(status.status);
        setRow(root, R.id.monthly_status_tv, status.statusTip, getString(open
                ? R.string.p_monthly_status_open : R.string.p_monthly_status_close));
        setRow(root, R.id.monthly_deadline_tv, status.deadlineTip, status.deadline);
        setRow(root, R.id.monthly_next_dut_tv, status.nextDutTimeTip, status.nextDutTime);
        setRow(root, R.id.monthly_price_tv, status.dutPriceTip, status.dutPrice);
        setRow(root, R.id.monthly_paytype_tv, status.methodTips, status.payTypeName);
        root.findViewById(R.id.monthly_cancel_button).setVisibility(open ? View.VISIBLE : View.GONE);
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

    private void confirmCancel() {
        if (mStatus == null || getActivity() == null) {
            return;
        }
        String tip = TextUtils.isEmpty(mStatus.cancelTips)
                ? getString(R.string.p_monthly_goto_cancel) : mStatus.cancelTips;
        new PayDialog.Builder(getActivity())
                .setMessage(tip)
                .setPositiveButton(getString(R.string.p_w_cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.p_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancelAutoRenew(mStatus.dutTpye);
                    }
                })
                .create().show();
    }

    private void cancelAutoRenew(int dutType) {
        showDefaultLoading();
        MonthlyRequestBuilder.getCancelOneAutoRenewTW(dutType).sendRequest(new IHttpCallback<MonthlyCancelResult>() {
            @Override
            public void onResponse(MonthlyCancelResult result) {
                if (!isUISafe()) {
                    return;
                }
                dismissLoading();
                if (result != null && ResultCode.RESULT_A00000.equals(result.code)) {
                    PayToast.showPayToast(getActivity(), getString(R.string.p_vip_month_cancle_success));
                    loadStatus();
                } else {
                    PayToast.showPayToast(getActivity(), getString(R.string.p_cancel_failed));
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                if (isUISafe()) {
                    dismissLoading();
                    PayToast.showPayToast(getActivity(), getString(R.string.p_cancel_failed));
                }
            }
        });
    }
}
