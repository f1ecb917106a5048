/*
 * Base fragment that gives subclasses a two-step payment bind flow. doBindPaytype asks the server
 * for a redirect URL for the given paytype. On success, callAppToBind hands that URL to the
 * external app selected by tiptype_key: through a WeChat OpenSDK webview request, or through an
 * ACTION_VIEW intent once a specific package is found to be installed. A loading indicator covers
 * the request and is dismissed in both callbacks. Server and network failures all end in the same
 * bind failed toast.
 */
package org.velreren.android.video.pay.monthly.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.velreren.android.video.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.util.WXAppId;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.PayBaseFragment;
import org.velreren.android.video.pay.monthly.constants.SupportMonthlyPayType;
import org.velreren.android.video.pay.monthly.models.MonthlyBindResult;
import org.velreren.android.video.pay.monthly.request.MonthlyRequestBuilder;
import org.velreren.android.video.pay.tools.PayAppTools;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class MonthlyBaseFragment extends PayBaseFragment{
    /**
     * paytype is the server-side bind type, and tiptype_key selects the app in callAppToBind; only
     * two of the SupportMonthlyPayType values are handled there.
     */
    protected void doBindPaytype(final String paytype, final int tiptype_key) {
        // An empty paytype fails at once with a toast, and no request is sent.
        if (TextUtils.isEmpty(paytype)) {
            PayToast.showPayToast(getContext(), getString(R.string.p_vip_bind_failed));
        } else {
            showDefaultLoading();
            MonthlyRequestBuilder.bindPaytype(paytype)
                                 .sendRequest(new IHttpCallback<MonthlyBindResult>() {
                                     @Override
                                     public void onResponse(MonthlyBindResult monthlyBindResult) {
                                         dismissLoading();
                                         // Only a non-null result whose code equals "A00000" and
                                         // which has a non-empty redirect_url goes on to open an
                                         // app; every other result shows the same failure toast.
                                         if (monthlyBindResult != null && !TextUtils.isEmpty(monthlyBindResult.code)) {
                                             if ("A00000".equals(monthlyBindResult.code)) {
                                                 if (!BaseCoreUtil.isEmpty(monthlyBindResult.redirect_url)) {
                                                     callAppToBind(getActivity(), monthlyBindResult.redirect_url, tiptype_key);
                                                 } else {
                                                     PayToast.showPayToast(getContext(), getString(R.string.p_vip_bind_failed));
                                                 }
                                             } else {
                                                 PayToast.showPayToast(getContext(), getString(R.string.p_vip_bind_failed));
                                             }
                                         } else {
                                             PayToast.showPayToast(getContext(), getString(R.string.p_vip_bind_failed));
                                         }
                                     }

                                     @Override
                                     public void onErrorResponse(HttpException httpException) {
                                         // Network or HTTP errors show the same toast as a
                                         // rejected server result.
                                         dismissLoading();
                                         PayToast.showPayToast(getContext(), getString(R.string.p_vip_bind_failed));
                                     }
                                 });
        }
    }

    /**
     * 拉起app进行绑卡
     */
    protected void callAppToBind(Activity mActivity, String bindurl, int tiptype_key) {
        // WeChat path: check that the app is installed, then that its API is supported, then send
        // an OpenWebview request for bindurl through an IWXAPI created with the app id from
        // WXAppId.
        if (tiptype_key == SupportMonthlyPayType.PAY_TYPE_WEIXIN) {
            boolean isWeiXinInstalled = PayAppTools.getWeixinInstalledFlag(mActivity);
            if (!isWeiXinInstalled) {
                PayToast.showPayToast(getContext(), getString(R.string.p_weixin_dialog_msg_no_weixin_app));
            } else {
                boolean isWeixinSupportApi = PayAppTools.getWeixinIsSupportApiFlag(mActivity);
                if (!isWeixinSupportApi) {
                    PayToast.showPayToast(getContext(), getString(R.string.p_weixin_dialog_msg_weixin_not_support));
                } else {
                    OpenWebview.Req req = new OpenWebview.Req();
                    req.url = bindurl;
                    IWXAPI api = WXAPIFactory.createWXAPI(
                            mActivity,
                            WXAppId.get_WEIXIN_APP_ID(mActivity)
                    );
                    api.sendReq(req);
                }
            }
        } else if (tiptype_key == SupportMonthlyPayType.PAY_TYPE_ZHIFUBAO) {
            // The second path opens bindurl with an ACTION_VIEW intent in a new task, but only if
            // the checked package is installed; any other tiptype_key value does nothing and shows
            // no message.
            if (BaseCoreUtil.isAppInstalled(mActivity, "com.eg.android.AlipayGphone")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bindurl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            } else {
                PayToast.showPayToast(getContext(), getString(R.string.p_bind_no_zhifubao_app));
            }
        }
    }
}
