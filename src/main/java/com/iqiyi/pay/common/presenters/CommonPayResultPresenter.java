/*
 * Presenter for the common cashier result page. It fetches ad-space data for the current order and
 * hands a successful model to the view. Request parameters come from the page Uri, the user id,
 * the client version and the view's order code. The same values are collected into a map and
 * signed with an MD5 signature that goes with the request.
 */
package com.iqiyi.pay.common.presenters;

import android.app.Activity;
import android.net.Uri;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.encryption.Md5Tools;
import com.iqiyi.basepay.util.PayPlatformUtil;
import com.iqiyi.pay.common.constracts.ICommonPayResultContract$IPresenter;
import com.iqiyi.pay.common.constracts.ICommonPayResultContract$IView;
import com.iqiyi.commoncashier.model.PayResultAdSpaceModel;
import com.iqiyi.pay.common.request.CommonPayRequestBuilder;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.video.pay.R;

public class CommonPayResultPresenter implements ICommonPayResultContract$IPresenter {

    private Activity activity;
    private ICommonPayResultContract$IView iView;
    private Uri mUri;

    /**
     * Unlike CommonPayPresenter, it does not register itself with the view.
     */
    public CommonPayResultPresenter(Activity activity, ICommonPayResultContract$IView view, Uri uri) {
        this.activity = activity;
        this.iView = view;
        this.mUri = uri;
    }

    @Override
    public void getAdSpaceData () {
        // When the network is down the user sees a toast and no request is made; the view receives
        // no callback.
        if (!BaseCoreUtil.isNetAvailable(activity)) {
            PayToast.showCustomToast(activity,
                    activity.getString(R.string.p_network_error));
            return;
        }

        // These defaults are what is sent when mUri is null; with a Uri, missing query parameters
        // come back as null instead.
        String partner = "";
        String platform = "";
        String clientVersion = "";
        String cashierType = "";
        Map<String, String> map = new HashMap<>();
        String uid = UserInfoTools.getUID();
        map.put("uid", uid);
        if (mUri != null) {
            partner = mUri.getQueryParameter("partner");
            map.put("partner", partner);
            platform = mUri.getQueryParameter("platform");
            cashierType = mUri.getQueryParameter("cashierType");
            // When the Uri has no platform, the platform comes from PayPlatformUtil.
            if (BaseCoreUtil.isEmpty(platform)) {
                platform = PayPlatformUtil.getPayPlatform("");
            }
            map.put("platform", platform);
        } else {
            // Without a Uri, partner and platform are signed as empty strings, and cashier_type
            // stays empty as well.
            map.put("partner", partner);
            map.put("platform", platform);
        }
        // Must match the "1.0" passed to getAdSpaceReq, because the signature covers this map and
        // not the request arguments.
        map.put("version", "1.0");
        clientVersion = PayBaseInfoUtils.getClientVersion();
        map.put("client_version", clientVersion);
        map.put("cashier_type", cashierType);
        String orderCode = iView.getOrderCode();
        map.put("order_code", orderCode);

        // Every value in the map (uid, partner, platform, version, client_version, cashier_type,
        // order_code) must equal the matching argument here. Otherwise the signature describes
        // different values from the ones sent.
        HttpRequest<PayResultAdSpaceModel> request = CommonPayRequestBuilder.getAdSpaceReq(uid, partner, "1.0",
                platform, clientVersion, cashierType, orderCode, Md5Tools.md5Signature(map, "PAY_AD_SPACE_SIGN_KEY"));
        request.sendRequest(new INetworkCallback<PayResultAdSpaceModel>() {
            @Override
            public void onResponse(PayResultAdSpaceModel payResultAdSpaceModel) {
                // A null model or any code other than "SUC00000" is dropped silently, and the view
                // keeps its current state.
                if (payResultAdSpaceModel!= null && "SUC00000".equals(payResultAdSpaceModel.code)) {
                    iView.updateAdSpaceView(payResultAdSpaceModel);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                // Network errors are only logged; the page shows no error.
                DbLog.e(e);
            }
        });
    }

    /** The page's own views take their clicks; this presenter handles none. */
    @Override
    public android.view.View.OnClickListener getClickListen() {
        return null;
    }

    @Override
    public boolean isSupportKeyBack() {
        return false;
    }
}
