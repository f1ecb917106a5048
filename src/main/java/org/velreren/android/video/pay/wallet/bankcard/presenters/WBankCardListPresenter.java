/*
 * Loads the signed-in user's bank card list for a wallet page and handles its back and add-card
 * clicks. The constructor binds itself to the view. After that, getData checks connectivity,
 * builds an encrypted parameter string with getReqParam, sends the card-list request and hands the
 * request object to the view through setRequest. A reply with code A00000 goes to updateView.
 * Every other outcome, including a null reply or an HTTP error, ends in showDataError.
 */
package org.velreren.android.video.pay.wallet.bankcard.presenters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.security.crypto.CryptoToolbox;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.bankcard.contracts.IBankCardListContract;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardListModel;
import org.velreren.android.video.pay.wallet.bankcard.request.WBankCardRequestBuilder;
import org.velreren.android.video.pay.wallet.utils.WJsonUtils;
import org.velreren.android.video.pay.wallet.utils.WReqParamSignUtils;
import org.velreren.android.video.pay.wallet.utils.WUtitls;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class WBankCardListPresenter implements View.OnClickListener, IBankCardListContract.IPresenter{

    private IBankCardListContract.IView iView;
    private Activity context;

    public WBankCardListPresenter(Activity context, IBankCardListContract.IView iView) {
        this.context = context;
        this.iView = iView;
        // Binds the view to this presenter, so the view's later calls such as getData and
        // getClickListen reach this instance.
        iView.setPresenter(this);
    }

    @Override
    public View.OnClickListener getClickListen() {
        // The presenter is itself the view's click listener, and onClick below dispatches on the
        // clicked view's id.
        return this;
    }

    @Override
    public boolean isSupportKeyBack() {
        return false;
    }

    @Override
    public void getData() {
        if (!BaseCoreUtil.isNetAvailable(context)) {
            iView.showDataError(context.getString(R.string.p_network_error));
            return;
        }
        // If getReqParam returns null or an empty string, no request is built and the
        // parameter-error text is shown instead.
        String reqParam = getReqParam();
        if (!TextUtils.isEmpty(reqParam)) {
            Request<WBankCardListModel> bankCardListReq = WBankCardRequestBuilder.getBankCardListReq(reqParam);
            bankCardListReq.sendRequest(new IHttpCallback<WBankCardListModel>() {
                @Override
                public void onResponse(WBankCardListModel response) {
                    if(response != null) {
                        if("A00000".equals(response.code)) {
                            iView.updateView(response);
                        }else {
                            iView.showDataError(response.message);
                        }
                    }else {
                        // A null body is reported with an empty message, the same as an HTTP
                        // failure below.
                        iView.showDataError("");
                    }
                }
                @Override
                public void onErrorResponse(HttpException e) {
                    e.printStackTrace();
                    iView.showDataError("");
                }
            });
            // The view receives the request only after sendRequest has been called, so it holds a
            // reference to the request already in flight.
            iView.setRequest(bankCardListReq);
        }else {
            iView.showDataError(context.getString(R.string.p_w_req_param_error));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phoneTopBack) {
            WUtitls.closeActivity(context);

        } else if (id == R.id.p_w_add_card_tv) {
            // Both add-card buttons make this same call with the source tag from_my_bank_card and
            // an empty last argument, so they behave identically.
            WReqParamSignUtils.getVirsualOrderCode((Activity)context, iView.getIsSetPwd(), "from_my_bank_card", "");

        } else if (id == R.id.p_w_not_bind_card_add_card) {
            WReqParamSignUtils.getVirsualOrderCode((Activity)context, iView.getIsSetPwd(), "from_my_bank_card", "");
        }
    }

    /**
     * Packs uid and authcookie into a map, serializes it to JSON and returns the result of
     * CryptoToolbox.encryptData. This string is the only input getBankCardListReq receives.
     */
    private String getReqParam() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserInfoTools.getUID());
        params.put("authcookie", UserInfoTools.getUserAuthCookie());
        String json = WJsonUtils.toJson(params);
        return  CryptoToolbox.encryptData(json);
    }
}
