/*
 * Drives the loan screen through three network calls: a page query, a confirm step and an order
 * step. Each call first checks connectivity, then builds a parameter map holding the auth cookie
 * and signs it with KEY through Md5Tools. It then builds the request, sends it and hands it to the
 * view. Page and confirm responses succeed only when code is 10000. A failed page query also
 * closes the activity, while a failed confirm only shows an error.
 */
package org.velreren.android.video.pay.finance.presenters;

import static org.velreren.android.video.pay.finance.constants.WFinanceConstants.KEY;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.video.basepay.encryption.Md5Tools;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.constants.CommonPlatformCode;
import org.velreren.android.video.pay.finance.contracts.IWLoanContracts;
import org.velreren.android.video.pay.finance.models.WConfirmModel;
import org.velreren.android.video.pay.finance.models.WLoanModel;
import org.velreren.android.video.pay.finance.models.WOrderModel;
import org.velreren.android.video.pay.finance.request.WFinanceRequestBuilder;
import org.velreren.android.video.pay.wallet.utils.WUtitls;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class WLoanPresenter implements IWLoanContracts.IPresenter {
    private static final String TAG = "WLoanPresenter";
    /**
     * Parameter name for the user's auth cookie, which goes into every signed map.
     */
    private static final String AUTHCOOKIE = "authcookie";

    private IWLoanContracts.IView iView;
    private Activity context;

    /**
     * Registers itself on the view in the constructor, so each side holds the other before any
     * call runs.
     */
    public WLoanPresenter(Activity context, IWLoanContracts.IView iView) {
        this.context = context;
        this.iView = iView;
        this.iView.setPresenter(this);
    }

    @Override
    public void getPageData() {
        // With no network, the page query is skipped, a toast shows and the activity closes;
        // toConfirm, by contrast, keeps the screen open.
        if (!BaseCoreUtil.isNetAvailable(context)) {
            PayToast.showCustomToast(context, context.getString(R.string.p_network_error));
            WUtitls.closeActivity(context);
        } else {
            Map<String, String> infoMap = new HashMap<String, String>();
            infoMap.put(AUTHCOOKIE, UserInfoTools.getUserAuthCookie());

            // Here the sign covers only the auth cookie, and the builder receives that same cookie
            // plus the sign.
            String sign = Md5Tools.md5Signature(infoMap, KEY);
            Request<WLoanModel> request = WFinanceRequestBuilder.getLoanMoneyQueryReq(UserInfoTools.getUserAuthCookie(), sign);
            iView.showLoading();
            request.sendRequest(new IHttpCallback<WLoanModel>() {
                @Override
                public void onResponse(WLoanModel model) {
                    if (model != null) {
                        // Example: a response with code "10000" fills the page through
                        // updatePageInfo; any other code, including a null one, shows model.msg
                        // and closes the activity.
                        if ("10000".equals(model.code)) {
                            iView.updatePageInfo(model);
                        } else {
                            iView.showDataError(model.msg);
                            WUtitls.closeActivity(context);
                        }
                    } else {
                        // A null model passes an empty message, leaving the view to choose the
                        // text, and then the activity closes.
                        iView.showDataError("");
                        WUtitls.closeActivity(context);
                    }
                }

                @Override
                public void onErrorResponse(HttpException e) {
                    // A transport failure logs a network error and closes the activity, just as a
                    // bad response does.
                    DebugLog.log(TAG, "getPageData", context.getString(R.string.p_network_error));
                    iView.showDataError("");
                    WUtitls.closeActivity(context);
                }
            });
            // The view receives the request right after it is sent.
            iView.setRequest(request);
        }
    }

    @Override
    public void toConfirm() {
        // Unlike getPageData, a missing network here only shows a toast and leaves the activity
        // open.
        if (!BaseCoreUtil.isNetAvailable(context)) {
            PayToast.showCustomToast(context, context.getString(R.string.p_network_error));
        } else {
            // The signed map holds the cookie, device id and platform code, the same values passed
            // to getConfirmReq.
            Map<String, String> infoMap = new HashMap<String, String>();
            infoMap.put(AUTHCOOKIE, UserInfoTools.getUserAuthCookie());
            infoMap.put("device_id", BaseCoreUtil.getIMEI(context));
            infoMap.put("client_code", CommonPlatformCode.getPayPlatform(context));

            String sign = Md5Tools.md5Signature(infoMap, KEY);
            Request<WConfirmModel> request = WFinanceRequestBuilder.getConfirmReq(UserInfoTools.getUserAuthCookie(), BaseCoreUtil.getIMEI(context), CommonPlatformCode.getPayPlatform(context), sign);
            iView.showLoading();
            request.sendRequest(new IHttpCallback<WConfirmModel>() {
                @Override
                public void onResponse(WConfirmModel model) {
                    // On success the loader is dismissed and has_phone picks the next step: true
                    // goes to the SDK, false goes to phone binding.
                    if (model != null && "10000".equals(model.code)) {
                        iView.dismissLoad();
                        if (model.has_phone) {
                            iView.toBaiDuSDK();
                        } else {
                            iView.toBindPhone();
                        }
                    } else {
                        // On failure the activity stays open and the view gets the server msg, or
                        // an empty string when the model is null.
                        iView.showDataError(model != null ? model.msg : "");
                    }
                }

                @Override
                public void onErrorResponse(HttpException e) {
                    // A network error only logs and shows an error; nothing closes the screen.
                    DebugLog.log(TAG, "toConfirm", context.getString(R.string.p_network_error));
                    iView.showDataError("");
                }
            });
            iView.setRequest(request);
        }
    }

    @Override
    public void toOrder(String bduss, String channelUserId, String channelId) {
        if (!BaseCoreUtil.isNetAvailable(context)) {
            PayToast.showCustomToast(context, context.getString(R.string.p_network_error));
        } else {
            // Six values are signed (cookie, device id, channel id, platform code, bduss and
            // channel user id), and getOrderReq receives all of them as well.
            Map<String, String> infoMap = new HashMap<String, String>();
            infoMap.put(AUTHCOOKIE, UserInfoTools.getUserAuthCookie());
            infoMap.put("device_id", BaseCoreUtil.getIMEI(context));
            infoMap.put("channel_id", channelId);
            infoMap.put("client_code", CommonPlatformCode.getPayPlatform(context));
            infoMap.put("bduss", bduss);
            infoMap.put("channel_user_id", channelUserId);

            String sign = Md5Tools.md5Signature(infoMap, KEY);
            Request<WOrderModel> request = WFinanceRequestBuilder.getOrderReq(UserInfoTools.getUserAuthCookie(), BaseCoreUtil.getIMEI(context), channelId, CommonPlatformCode.getPayPlatform(context), bduss, channelUserId, sign);
            request.sendRequest(new IHttpCallback<WOrderModel>() {
                @Override
                public void onResponse(WOrderModel model) {

                }

                @Override
                public void onErrorResponse(HttpException e) {

                }
            });
            iView.setRequest(request);
        }
    }

    @Override
    public boolean isSupportKeyBack() {
        return false;
    }

    @Override
    public View.OnClickListener getClickListen() {
        return null;
    }
}
