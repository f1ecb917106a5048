/*
 * Runs an identity check screen for password setup. getUserInfo fetches the user's balance record
 * to prefill name and ID number. The next button sends the entered name and ID for verification
 * and, on success, moves to the password page. Both requests carry encrypted JSON maps built by
 * private helpers. An empty string returned by the user-info helper causes its request to be
 * skipped. The verify request also carries an operation type taken from PwdActionIdUtil and an MD5
 * signature over its other fields. Pingbacks record the cancel and next actions.
 */
package org.velreren.android.video.pay.wallet.pwd.presenters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.security.crypto.CryptoToolbox;

import java.util.HashMap;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.video.basepay.encryption.Md5Tools;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.balance.models.WBalanceModel;
import org.velreren.android.video.pay.wallet.balance.request.WBalanceRequestBuilder;
import com.velreren.financesdk.forpay.constants.WalletPlatformCode;
import org.velreren.android.video.pay.wallet.pwd.contracts.IVerifyIdNumberContract;
import org.velreren.android.video.pay.wallet.pwd.models.WVerifyIdNumberModel;
import org.velreren.android.video.pay.wallet.pwd.request.WPwdRequetBuilder;
import org.velreren.android.video.pay.wallet.pwd.utils.PwdActionIdUtil;
import org.velreren.android.video.pay.wallet.utils.WJsonUtils;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * Acts as both presenter and click listener for the view; getClickListen returns this instance so
 * the view can attach it.
 */
public class WVerifyIdNumberPresenter implements android.view.View.OnClickListener, IVerifyIdNumberContract.IPresenter {
    private static final String TAG = "WVerifyIdPresenter";
    private Activity context;
    private IVerifyIdNumberContract.IView iView;

    public WVerifyIdNumberPresenter(Activity c, IVerifyIdNumberContract.IView v) {
        this.iView = v;
        this.context = c;
        this.iView.setPresenter(this);
    }

    public View.OnClickListener getClickListen() {
        return this;
    }

    /**
     * Routes clicks by id; cancel sends a pingback before showing the dialog, and ids not listed
     * are ignored.
     */
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.phoneTopBack) {
            this.iView.doback();
        } else if (viewId == R.id.phoneRightTxt) {
            PayPingbackHelper.sendPingback("20", "verify_identity", null, "cancel");
            this.iView.showCancelDialog();
        } else if (viewId == R.id.p_w_name_close_img) {
            this.iView.clearName();
        } else if (viewId == R.id.p_w_id_close_img) {
            this.iView.clearId();
        } else if (viewId == R.id.p_w_next_btn) {
            verifyUseInfo();
        }
    }

    public boolean isSupportKeyBack() {
        return true;
    }

    /**
     * Fails silently: no network, an empty parameter string, a transport error or a non-success
     * code all leave the view unchanged, and only a SUC00000 response fills in name and ID.
     */
    public void getUserInfo() {
        if (BaseCoreUtil.isNetAvailable(this.context)) {
            String reqMapStr = getUserInfoReqParams();
            if (!TextUtils.isEmpty(reqMapStr)) {
                IHttpCallback<WBalanceModel> iHttpCallback = new IHttpCallback<WBalanceModel>() {
                    public void onResponse(WBalanceModel data) {
                        if (data != null && "SUC00000".equals(data.code)) {
                            iView.updateNameAndId(data);
                        }
                    }

                    public void onErrorResponse(HttpException exception) {
                        exception.printStackTrace();
                    }
                };
                Request<WBalanceModel> request = WBalanceRequestBuilder.getMyBalanceReq(reqMapStr);
                request.sendRequest(iHttpCallback);
                this.iView.setRequest(request);
            }
        }
    }

    /**
     * Returns the encrypted JSON of authcookie, device_id, version and enc_response, or an empty
     * string when the cookie, device id or version is empty, which getUserInfo treats as a reason
     * not to send.
     */
    private String getUserInfoReqParams() {
        String authCookie = UserInfoTools.getUserAuthCookie();
        String deviceId = BaseCoreUtil.getIMEI(this.context);
        String version = ContextUtil.getClientVersion(this.context);
        boolean paramsValid;
        // The auth cookie is logged only as *** (or empty when absent), so its raw value stays out
        // of the log.
        DebugLog.i(TAG, "authcookie: ", TextUtils.isEmpty(authCookie) ? "" : "***", "  device_id: ", deviceId, "  version: ", version, "  enc_response: ", "false");
        if (TextUtils.isEmpty(authCookie) || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(version) || TextUtils.isEmpty("false")) {
            paramsValid = false;
        } else {
            paramsValid = true;
        }
        Map<String, String> map = new HashMap<>();
        map.put("authcookie", authCookie);
        map.put("device_id", deviceId);
        map.put("version", version);
        map.put("enc_response", "false");
        if (paramsValid) {
            return CryptoToolbox.encryptData(WJsonUtils.toJson(map));
        }
        return "";
    }

    private void verifyUseInfo() {
        // The next pingback fires before the network check, so it is recorded even when no request
        // follows.
        PayPingbackHelper.sendPingback("20", "verify_identity", null, "next");
        if (BaseCoreUtil.isNetAvailable(this.context)) {
            String reqMapStr = getVerifyUserInfoParam();
            if (!TextUtils.isEmpty(reqMapStr)) {
                // Loading is shown only once the parameters exist and the call is about to be
                // sent.
                this.iView.showLoading();
                IHttpCallback<WVerifyIdNumberModel> iHttpCallback = new IHttpCallback<WVerifyIdNumberModel>() {
                    public void onResponse(WVerifyIdNumberModel model) {
                        if (model == null) {
                            // A null model and a transport error both pass an empty message to
                            // showDataError.
                            iView.showDataError("");
                        } else if ("SUC00000".equals(model.code)) {
                            iView.toSetPwdPage();
                        } else {
                            iView.showDataError(model.msg);
                        }
                    }

                    public void onErrorResponse(HttpException exception) {
                        exception.printStackTrace();
                        iView.showDataError("");
                    }
                };
                Request<WVerifyIdNumberModel> request = WPwdRequetBuilder.getVerifyUserInfoReq(reqMapStr);
                request.sendRequest(iHttpCallback);
                this.iView.setRequest(request);
                return;
            }
            // An empty parameter string gets the request-parameter error toast instead of a
            // network call.
            PayToast.showPayToast(this.context, this.context.getString(R.string.p_w_req_param_error));
            return;
        }
        PayToast.showPayToast(this.context, this.context.getString(R.string.p_network_error));
    }

    /**
     * Fills in name, ID, cookie, version, operation type and platform, signs that map, then
     * encrypts the JSON of all of it including the signature.
     */
    private String getVerifyUserInfoParam() {
        Map<String, String> map = new HashMap<>();
        map.put("real_name", this.iView.getUserName());
        map.put("card_id", this.iView.getUserId());
        map.put("authcookie", UserInfoTools.getUserAuthCookie());
        map.put("version", ContextUtil.getClientVersion(this.context));
        // Action id 1000 maps to operation_type 0; any other id maps to 1.
        map.put("operation_type", PwdActionIdUtil.getActionId() == 1000 ? "0" : "1");
        map.put("platform", WalletPlatformCode.getP2Platform(this.context));
        // The signature is computed over the map as filled so far, so sign itself is not part of
        // its input, and any field added after this line would not be covered.
        map.put("sign", Md5Tools.md5Signature(map, "1234567890"));
        return CryptoToolbox.encryptData(WJsonUtils.toJson(map));
    }
}
