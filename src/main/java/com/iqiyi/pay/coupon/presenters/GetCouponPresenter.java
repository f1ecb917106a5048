/*
 * Drives the claim-coupon screen. getCoupon validates the phone number, checks the network and
 * shows loading, then sends the gift request. The callback hides loading and either shows the
 * success dialog or a toast. The constructor registers itself with the view through setPresenter,
 * so the view must accept the presenter while it is still being built. All failure feedback goes
 * out as toasts on mView's context.
 */
package com.iqiyi.pay.coupon.presenters;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.coupon.contracts.IGetCouponContract$IView;
import com.iqiyi.pay.coupon.contracts.IGetCouponContract$IPresenter;
import com.iqiyi.pay.coupon.models.GiftInfo;
import com.iqiyi.pay.coupon.request.CouponRequestBuilder;
import com.velreren.net.adapter.INetworkCallback;

import java.util.regex.Pattern;

import org.velreren.android.video.pay.R;

public class GetCouponPresenter implements IGetCouponContract$IPresenter {

    private IGetCouponContract$IView mView;

    public GetCouponPresenter(IGetCouponContract$IView view) {
        this.mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void getCoupon(String phoneNumber) {
        if (!checkPhoneOk(phoneNumber)) {
            return;
        }
        if (!BaseCoreUtil.isNetAvailable(mView.getContext())) {
            PayToast.showCustomToast(mView.getContext(), mView.getContext().getString(R.string.p_loading_data_not_network));
            return;
        }
        mView.showLoading();
        String cid = "YOUR_INTERFACE_CODE";
        String uid = null;
        String authcookie = null;
        CouponRequestBuilder.getCouponGift(cid, authcookie, uid, phoneNumber).sendRequest(new INetworkCallback<GiftInfo>() {
            @Override
            public void onResponse(GiftInfo giftInfo) {
                // Loading is dismissed first on both callback paths so the spinner is gone before
                // any dialog or toast appears. A null result and a code other than "A00000" both
                // end in onGetCouponError, but only the second passes the server's msg.
                mView.dismissLoading();
                if (giftInfo == null) {
                    onGetCouponError(null);
                    return;
                }

                if (!"A00000".equals(giftInfo.code)) {
                    onGetCouponError(giftInfo.msg);
                    return;
                }

                mView.showGetSuccessDialog(giftInfo);
            }

            @Override
            public void onErrorResponse(Exception e) {
                mView.dismissLoading();
                onGetCouponError(null);
            }
        });
    }

    @Override
    public View.OnClickListener getClickListen() {
        return null;
    }

    @Override
    public boolean isSupportKeyBack() {
        return false;
    }

    /**
     * An empty message is swapped for the generic error string, so every failure path shows some
     * text.
     */
    private void onGetCouponError(String msg) {
        if (BaseCoreUtil.isEmpty(msg)) {
            msg = mView.getContext().getString(R.string.p_vip_coupon_get_error);
        }
        PayToast.showCustomToast(mView.getContext(), msg);
    }

    /**
     * Pattern.matches must match the whole string, so exactly 11 digits are required:
     * "12345678901" passes, while "1234567890" or anything with a '+' or spaces fails.
     */
    private boolean isPhoneFormatOk(String phoneNumber) {
        return !BaseCoreUtil.isEmpty(phoneNumber) && Pattern.matches("\\d{11}", phoneNumber);
    }

    // 手机号验证
    private boolean checkPhoneOk(String phoneNumber) {
        // The format check runs first, and each rejection shows its own toast. A number equal to
        // the logged-in user's phone from UserInfoTools is also refused.
        if (!isPhoneFormatOk(phoneNumber)) {
            PayToast.showCustomToast(mView.getContext(), mView.getContext().getString(R.string.p_vip_coupon_input_success_phone_num));
            return false;
        }
        if (TextUtils.equals(phoneNumber, UserInfoTools.getUserPhone())) {
            PayToast.showCustomToast(mView.getContext(), mView.getContext().getString(R.string.p_vip_coupon_input_new_phone_num));
            return false;
        }
        return true;
    }

}
