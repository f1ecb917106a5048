/*
 * Decides what happens after a VIP payment is confirmed, shows payment error toasts, passes the
 * order amount through to the hosting pay activity, and starts binding a pay type.
 * onPayConfirmSuccess uses isVipPid to choose between two paths: it either pushes
 * VipResultFragment through toPayResultFragment, or it writes a result intent with setReturnData
 * and finishes the activity. doBindPaytype sends a network request, and when the reply carries a
 * redirect URL it passes that URL to callAppToBind, which picks the signing flow from the tip
 * type.
 */
package com.iqiyi.pay.vip.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;

import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.errorCode.PaySendErrorCodeUtil;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import org.velreren.android.video.pay.monthly.models.MonthlyBindResult;
import com.iqiyi.pay.monthly.request.MonthlyRequestBuilder;
import com.iqiyi.pay.vip.utils.VipJumpUtil;
import com.iqiyi.pay.vippayment.models.PayResultData;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.R;

public abstract class VipBaseFragment extends PayBaseFragment {
    /**
     * These public fields start as empty strings, not null.
     */
    public String fr = "";
    public String fc = "";
    public String fv = "";
    public String aid = "";

    public String mAmount = "";
    public String mPayAutoRenew = "";

    /**
     * Does nothing if the activity is gone or finishing, and never finishes the activity itself,
     * so callers must do that. Status 50000 is always written as PAY_RESULT_STATUS, even when data
     * is null. It is also stamped into data itself when data is non-null.
     */
    protected void setReturnData(PayResultData data) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            if (data != null)
                data.setPayResultStatus(50000);
            bundle.putSerializable("PAY_RESULT_DATA",data);
            bundle.putInt("PAY_RESULT_STATUS", 50000);
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * Only a PayResultData is handled; null or any other object is ignored and user info is not
     * refreshed. VIP results with payType 326 or 327 close the activity without setting a result.
     * Other VIP results show the success message and then push the result page. Non-VIP results
     * are returned to the caller through setReturnData before finishing.
     */
    protected void onPayConfirmSuccess(Object object) {
        if (object != null && object instanceof PayResultData) {
            PayResultData data = (PayResultData) object;
            if (isVipPid(data)) {
                if ("326".equals(data.payType)
                        || "327".equals(data.payType)) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    showPaySuccessMessage();//显示支付成功提示
                    toPayResultFragment(data);
                }
            }else {
                if(getActivity() != null) {
                    setReturnData(data);
                    getActivity().finish();
                }
            }

            // Runs after every branch, including those that already called finish, so user info is
            // refreshed for each handled result.
            UserInfoTools.updateUserInfoAfterPay();
        }
    }

    private void showPaySuccessMessage(){
        if (getContext() != null) {
            showSquareLoading(getString(R.string.p_pay_success), R.drawable.loading_style_three, 2000, 0);
        }
    }

    /**
     * The data goes under the key "presult", which VipResultFragment.onCreate reads back. For the
     * one excluded pid no fragment is created and nothing is shown.
     */
    private void toPayResultFragment(@NonNull PayResultData data){
        VipResultFragment fragment = null;
        //该pid不显示结果页
        if(!("af7de4c61c0a1805".equals(data.pid))) {
            fragment = new VipResultFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("presult",data);
        if (fragment != null) {
            fragment.setArguments(bundle);
            showFragment(fragment, true);
        }
    }

    /**
     * Acts only when the activity is available, info is non-null and info asks for a toast. If
     * showErrorToast does not handle the code (returns false), the fallback shows the server
     * message, or the generic failure string when that message is empty.
     */
    public void onPayError(PayErrorInfo info){
        //显示错误Toast
        if(isActivityAvailable() && info != null && info.isShowToast()){
            if(!PaySendErrorCodeUtil.showErrorToast(getActivity(), info.getErrorCode())) {
                showSquareLoading(!BaseCoreUtil.isEmpty(info.getErrorMsg()) ? info.getErrorMsg() : getString(R.string.pay_failed), R.drawable.loading_style_four, 4000, 1);
            }
        }
    }

    /**
     * data must be non-null; an empty pid gives false. Returns true for the fixed pid with payType
     * "6", or for vipType 1, 6 or 7 whatever the pid. Example: pid "x" with vipType "6" gives
     * true; pid "x" with vipType "2" gives false.
     */
    protected boolean isVipPid(PayResultData data) {
        boolean ret = false;
        String pid = data.pid;
        if (BaseCoreUtil.isEmpty(pid)) {
            return ret;
        }
        if ("ad283c876955473f".equals(pid) && "6".equals(data.payType)) {
            ret = true;
        } else if ("1".equals(data.vipType) || "6".equals(data.vipType) || "7".equals(data.vipType)) {//vipType为1、6、7时视为vip产品
            ret = true;
        }
        return ret;
    }

    public void setAmount(String amount) {
        if (payActivity != null) {
            payActivity.setAmount(amount);
        }
    }
    /**
     * Returns null when there is no host pay activity; setAmount and resetAmount do nothing in
     * that case.
     */
    public String getAmount() {
        if (payActivity != null) {
            return payActivity.getAmount();
        }
        return null;
    }

    public void resetAmount() {
        if (payActivity != null) {
            payActivity.resetAmount();
        }
    }

    /**
     * An empty paytype fails at once with a toast and sends no request. Both callbacks dismiss the
     * loading first. Only code A00000 with a non-empty redirect_url reaches callAppToBind, and
     * tiptype_key is passed through unchanged. A null response, an empty or other code, a missing
     * URL and a network error all show the same bind-failed toast.
     */
    protected void doBindPaytype(final String paytype, final int tiptype_key) {
        if (BaseCoreUtil.isEmpty(paytype)) {
            PayToast.showCustomToast(getContext(), getString(R.string.p_vip_bind_failed));
            return;
        }
        showDefaultLoading();
        MonthlyRequestBuilder.bindPaytype(paytype).sendRequest(new INetworkCallback<MonthlyBindResult>() {
            @Override
            public void onResponse(MonthlyBindResult response) {
                dismissLoading();
                if (response != null && !BaseCoreUtil.isEmpty(response.code)) {
                    if ("A00000".equals(response.code)) {
                        if (!BaseCoreUtil.isEmpty(response.redirect_url)) {
                            callAppToBind(getActivity(), response.redirect_url, tiptype_key);
                        } else {
                            PayToast.showCustomToast(getContext(), getString(R.string.p_vip_bind_failed));
                        }
                    } else {
                        PayToast.showCustomToast(getContext(), getString(R.string.p_vip_bind_failed));
                    }
                } else {
                    PayToast.showCustomToast(getContext(), getString(R.string.p_vip_bind_failed));
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                dismissLoading();
                PayToast.showCustomToast(getContext(), getString(R.string.p_vip_bind_failed));
            }
        });
    }

    /**
     * Any tipType other than 2 or 3 is ignored with no feedback.
     */
    protected void callAppToBind(Activity activity, String url, int tipType) {
        // 2: 微信签约, 3: 支付宝签约
        if (tipType == 2) {
            VipJumpUtil.doSignWX(activity, url);
        } else if (tipType == 3) {
            VipJumpUtil.doSignAli(activity, url);
        }
    }

}
