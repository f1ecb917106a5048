/*
 * Loads the user's security info (phone, whether a payment password is set, ID number) and gives
 * the view masked display values. It also tracks whether a "complete your info" button should
 * appear. getData clears that flag, sends a signed, encrypted request, stores a successful model
 * and calls iView.updateView. After that, getTel, isPwdSet and getId each set the flag when their
 * field is missing, so isShowBtn is only meaningful after those getters have run. The button's
 * handler either starts a login flow when no phone is stored or opens the payment-password pages
 * with action id 1000.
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
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.basepay.user.UserLoginTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.pwd.contracts.ISecuritySettingContract;
import org.velreren.android.video.pay.wallet.pwd.models.WSecuritySettingModel;
import org.velreren.android.video.pay.wallet.pwd.request.WPwdRequetBuilder;
import org.velreren.android.video.pay.wallet.pwd.utils.WPwdJumpUtil;
import org.velreren.android.video.pay.wallet.utils.WJsonUtils;
import org.velreren.android.video.pay.wallet.utils.WUtitls;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class WSecuritySettingPresenter implements View.OnClickListener, ISecuritySettingContract.IPresenter {
    private static final String TAG = "WShowUserSecurityInfoPresenter";

    private Activity context;

    private ISecuritySettingContract.IView iView;

    // 判断是否显示完善信息的按钮
    private boolean isShowBtn;
    // 后台返回的数据
    private WSecuritySettingModel model;

    public WSecuritySettingPresenter(Activity context, ISecuritySettingContract.IView iView) {
        this.context = context;
        this.iView = iView;
        this.iView.setPresenter(this);
    }

    @Override
    public View.OnClickListener getClickListen() {
        return this;
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    @Override
    public void getData() {
        // Cleared before every load; the getters turn it back on for any missing field once the
        // view reads them.
        isShowBtn = false;

        // 判断网络是否可用
        if (!BaseCoreUtil.isNetAvailable(context)) {
            // Offline, a toast and the reload view are shown; model keeps whatever an earlier load
            // stored.
            PayToast.showPayToast(context, context.getString(R.string.p_network_error));
            iView.showReloadView();
            return;
        }

        // 获取userAuthCookie,qiyiId,appversion
        String reqParams = getReqParams();
        // An empty result means one of the signed inputs was empty; only a toast is shown and no
        // request is sent.
        if (TextUtils.isEmpty(reqParams)) {
            PayToast.showPayToast(context, context.getString(R.string.p_w_req_param_error));
            return;
        }

        Request<WSecuritySettingModel> request = WPwdRequetBuilder.getUserSecurityInfoReq(reqParams);
        request.sendRequest(new IHttpCallback<WSecuritySettingModel>() {
            @Override
            public void onResponse(WSecuritySettingModel response) {
                if (response != null) {
                    if ("SUC00000".equals(response.code)) {
                        // The model is replaced only on success, so failed loads leave the
                        // previous data in place.
                        model = response;
                        iView.updateView();
                    } else {
                        iView.showDataError(response.msg);
                    }
                } else {
                    iView.showDataError("");
                }
            }

            @Override
            public void onErrorResponse(HttpException exception) {
                iView.showDataError("");
            }

        });
        iView.setRequest(request);
    }

    @Override
    public String getTel() {
        // A missing model or phone returns an empty string and flags the button.
        String insteadStr = "";
        if (model != null && !TextUtils.isEmpty(model.phone)) {
            insteadStr = dealWithPhoneNum(model.phone);
        } else {
            isShowBtn = true;
        }
        return insteadStr;
    }

    @Override
    public boolean isPwdSet() {
        // A null model also counts as "not set", which flags the button.
        boolean isPwdSet = true;
        if (model != null && model.password_set) {
            isPwdSet = true;
        } else {
            isPwdSet = false;
            isShowBtn = true;
        }
        return isPwdSet;
    }

    @Override
    public String getId() {
        String insteadStr = "";
        // A missing model or ID number returns an empty string and flags the button.
        if (model != null && !TextUtils.isEmpty(model.cardId)) {
            insteadStr = dealWithIDNum(model.cardId);
        } else {
            isShowBtn = true;
        }
        return insteadStr;
    }

    @Override
    public boolean isShowBtn() {
        return isShowBtn;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.phoneTopBack) {// 返回
            WUtitls.closeActivity(context);
        } else if (id == R.id.p_w_next_tv) {// 完善必要的个人信息
            toCompletedUserInfo();
        }
    }

    /**
     * 获取userAuthCookie,qiyiId,version
     */
    private String getReqParams() {
        String authCookie = UserInfoTools.getUserAuthCookie();
        String qiyiId = ContextUtil.getQiyiId(context);
        String version = ContextUtil.getClientVersion(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("authcookie", authCookie);
        params.put("device_id", qiyiId);
        params.put("version", version);
        // The signature covers authcookie, device_id and version and is computed before "sign" is
        // added.
        String sign = Md5Tools.md5Signature(params, "1234567890");
        params.put("sign", sign);
        // The log line records device_id, version and sign but not the auth cookie.
        DebugLog.i(TAG, "device_id: ", qiyiId, "  version: ", version, "  sign: ",
                sign);
        // All four values must be non-empty; otherwise the method returns "" and getData stops
        // before sending.
        boolean isExist = !TextUtils.isEmpty(authCookie) && !TextUtils.isEmpty(qiyiId) && !TextUtils.isEmpty(version)
                && !TextUtils.isEmpty(sign);
        String userParams = "";
        if (isExist) {
            String jsonData = WJsonUtils.toJson(params);
            userParams = CryptoToolbox.encryptData(jsonData);
        }
        return userParams;
    }

    /**
     * Masks the three characters at indices 4 to 6 of numbers longer than 8 characters; for
     * example "13812345678" becomes "1381***5678". Shorter numbers return "", so getTel shows
     * nothing without setting the button flag.
     */
    private String dealWithPhoneNum(String tel) {
        String insteadStr = "";
        if (!TextUtils.isEmpty(tel)) {
            if (tel.length() > 8) {
                char[] mobile = tel.toCharArray();
                for (int i = 4; i < 7; i++) {
                    mobile[i] = '*';
                }
                insteadStr = String.valueOf(mobile);
            }
        }
        return insteadStr;
    }

    /**
     * Keeps only the first and last characters; for example "ABCDE" becomes "A***E", while IDs of
     * one or two characters come back unchanged.
     */
    private String dealWithIDNum(String id) {
        String insteadStr = "";
        if (!TextUtils.isEmpty(id)) {
            char[] idCard = id.toCharArray();
            for (int i = 1, l = idCard.length; i < l - 1; i++) {
                idCard[i] = '*';
            }
            insteadStr = String.valueOf(idCard);
        }
        return insteadStr;
    }

    private void toCompletedUserInfo() {
        // Hides the button before navigating; the next getData clears the flag again anyway.
        if (model != null) {
            // 关闭
            isShowBtn = false;

            // 判断是否已有绑定的手机号
            if (TextUtils.isEmpty(model.phone)) {
                // With no stored phone, UserLoginTools starts its login flow with action 3 instead
                // of the password pages.
                UserLoginTools.loginWithReqCodeByActionID(context, context.getPackageName(),
                        3, "", "", "", "", -1);
            } else {
                // 输入或重置支付密码
                WPwdJumpUtil.toPayPwdPages(context, 1000, "pageSecurity");
            }
        } else {
            // Without a loaded model (no load yet or only failed loads), a toast is shown and
            // nothing opens.
            PayToast.showPayToast(context, context.getString(R.string.p_getdata_error));
        }
    }

}
