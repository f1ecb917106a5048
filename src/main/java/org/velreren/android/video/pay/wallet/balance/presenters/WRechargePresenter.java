/*
 * Drives the recharge screen: getData loads the page model and passes it to the view, and a tap on
 * the submit button turns the view's entered fee plus user and device values into an encrypted
 * order request. A successful order response is handed to the view's bank-card payment step. The
 * view is bound to this presenter in the constructor and uses getClickListen to route its clicks
 * here. Only the response code SUC00000 counts as success; every other outcome ends in a view
 * error or a toast.
 */
package org.velreren.android.video.pay.wallet.balance.presenters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.security.crypto.CryptoToolbox;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.balance.contracts.IRechargeContract;
import org.velreren.android.video.pay.wallet.balance.models.WRechargeModel;
import org.velreren.android.video.pay.wallet.balance.models.WRechargeOrderModel;
import org.velreren.android.video.pay.wallet.balance.request.WBalanceRequestBuilder;
import com.velreren.financesdk.forpay.constants.WalletPlatformCode;
import org.velreren.android.video.pay.wallet.utils.WJsonUtils;
import org.velreren.android.video.pay.wallet.utils.WUtitls;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * 充值界面的presenter
 */
public class WRechargePresenter implements View.OnClickListener, IRechargeContract.IPresenter {

    /**
     * Activity used for string resources, network checks, toasts, closing the screen and reading
     * platform, device and version values.
     */
    private Activity context;

    private IRechargeContract.IView iView;

    @Override
    public View.OnClickListener getClickListen() {
        return this;
    }

    public WRechargePresenter(Activity context, IRechargeContract.IView iView) {
        this.context = context;
        this.iView = iView;
        // Registers this presenter with the view during construction, so the view can call getData
        // and getClickListen as soon as the object exists.
        iView.setPresenter(this);
    }

    @Override
    public boolean isSupportKeyBack() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed here are ignored.
        int id = v.getId();
        if (id == R.id.phoneTopBack) {
            WUtitls.closeActivity(context);
        } else if (id == R.id.p_w_bank_card_rel) {
            iView.toAddOrChooseCard();
        } else if (id == R.id.p_w_close_img) {
            iView.clearAmount();
        } else if (id == R.id.p_w_submit) {
            doPay();
        }
    }

    @Override
    public void getData() {
        // Without a network, the error is shown on the view and no request is built.
        if (!BaseCoreUtil.isNetAvailable(context)) {
            iView.showDataError(context.getString(R.string.p_network_error));
            return;
        }
        // Asks for the recharge page data for the current user id under the "recharge" marker.
        Request<WRechargeModel> rechargeReq = WBalanceRequestBuilder.getRechargeReq("recharge", UserInfoTools.getUserId());
        rechargeReq.sendRequest(new IHttpCallback<WRechargeModel>() {
            @Override
            public void onResponse(WRechargeModel wRechargeModel) {
                // A null model, a non-success code and a transport error all go to showDataError;
                // only SUC00000 updates the view, and a failure shows the model's msg text.
                if (wRechargeModel != null) {
                    if ("SUC00000".equals(wRechargeModel.code)) {
                        iView.updateView(wRechargeModel);
                    } else {
                        iView.showDataError(wRechargeModel.msg);
                    }
                } else {
                    iView.showDataError("");
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                e.printStackTrace();
                iView.showDataError("");
            }
        });
        // Gives the view a reference to the request after it has been sent.
        iView.setRequest(rechargeReq);
    }

    /**
     * 生成充值订单
     */
    private void doPay() {
        // Here a missing network shows a toast rather than a view error, because the page is
        // already on screen.
        if (!BaseCoreUtil.isNetAvailable(context)) {
            PayToast.showPayToast(context, context.getString(R.string.p_network_error));
            return;
        }
        String reqParam = getReqParam();
        // An empty encrypted payload stops the order before any loading state starts, and a
        // request-parameter error toast is shown instead.
        if (!TextUtils.isEmpty(reqParam)) {
            BaseCoreUtil.hideSoftkeyboard(context);
            // Loading is shown before sending, and each callback path calls dismissLoad first, so
            // the loading state is cleared on success, failure and transport error alike.
            iView.showLoading();
            Request<WRechargeOrderModel> rechargeOrderReq = WBalanceRequestBuilder.getRechargeOrderReq(reqParam);
            rechargeOrderReq.sendRequest(new IHttpCallback<WRechargeOrderModel>() {
                @Override
                public void onResponse(WRechargeOrderModel orderModel) {
                    iView.dismissLoad();
                    if (orderModel != null) {
                        if ("SUC00000".equals(orderModel.code)) {
                            iView.toBankCardPayPage(orderModel);
                        } else {
                            // Order failures read the message field, while the page request reads
                            // msg.
                            PayToast.showPayToast(context, orderModel.message);
                        }
                    } else {
                        PayToast.showPayToast(context, context.getString(R.string.p_getdata_error));
                    }
                }

                @Override
                public void onErrorResponse(HttpException e) {
                    iView.dismissLoad();
                    e.printStackTrace();
                    PayToast.showPayToast(context, context.getString(R.string.p_getdata_error));
                }
            });
        } else {
            PayToast.showPayToast(context, context.getString(R.string.p_w_req_param_error));
        }
    }

    /**
     * Puts the fee from the view as entered, the fixed pay type CARDPAY, the auth cookie, platform
     * code, device id and client version into a map. It serialises the map to JSON and encrypts it
     * with CryptoToolbox, and the result is the whole parameter for getRechargeOrderReq.
     */
    private String getReqParam() {
        Map<String, String> map = new HashMap<>();
        map.put("fee", iView.getFee());
        map.put("pay_type", "CARDPAY");
        map.put("authcookie", UserInfoTools.getUserAuthCookie());
        map.put("platform", WalletPlatformCode.getP2Platform(context));
        map.put("device_id", BaseCoreUtil.getIMEI(context));
        map.put("version", ContextUtil.getClientVersion(context));
        String reqParam = CryptoToolbox.encryptData(WJsonUtils.toJson(map));
        return reqParam;
    }
}
