/*
 * Starts the flows that lead out of the cashier: opening the VIP cashier for a type, opening the
 * coupon list, and binding an auto-renew payment with Alipay or WeChat. requestAutoRenew sends a
 * GET to the given URL. A success code marks the tapped button as opened, while "A00001" yields a
 * returnUrl that jumpToUrl fetches in a second GET. A successful second response reaches
 * handleRedirect, which reads the redirect data and pay_type and hands off to bindAlipay or
 * bindWechat. bindAndJump reaches the same two binders through MonthlyRequestBuilder, choosing
 * between them by tiptype_key.
 */
package com.iqiyi.vipcashier.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.basepay.util.PackageUtils;
import com.iqiyi.basepay.util.PayCashier;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.dialog.LoadingDialogFactory;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.base.PayBaseFragment;
import org.velreren.android.video.basepay.parser.JSONObjectParser;
import com.iqiyi.payment.wx.WXInstallUtil;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.activity.VipCouponListActivity;
import com.iqiyi.vipcashier.model.SerializableMap;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.pay.configuration.PayConfiguration;
import org.velreren.android.video.pay.monthly.models.MonthlyBindResult;
import org.velreren.android.video.pay.monthly.request.MonthlyRequestBuilder;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class VipInnerJump {

    /**
     * Opens the VIP cashier with a fresh PayConfiguration on which only the vip type is set.
     */
    public static void launchVipType(Context context, String viptype) {
        PayConfiguration configuration = new PayConfiguration.Builder().setVipType(viptype).build();
        PayCashier.openVipCashier(context, configuration);
    }

    /**
     * 唤起微信打开协议页
     */
    private static void openWxWebview(Context ctx, String webviewurl) {
        if (StringUtils2.isEmpty(webviewurl)) {
            return;
        }

        // Each call creates a new IWXAPI with the configured WeChat app id and sends an
        // OpenWebview request for the given address.
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, ApiConfig.getWeixinAppId());
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = webviewurl;
        api.sendReq(req);

    }

    /**
     * 唤起微信打开协议页 business_webview
     */
    private static void openWxBusinessWebview(Context ctx, String webviewurl) {
        if (StringUtils2.isEmpty(webviewurl)) {
            return;
        }

        IWXAPI api = WXAPIFactory.createWXAPI(ctx, ApiConfig.getWeixinAppId(), true);
        WXOpenBusinessWebview.Req webviewReq = new WXOpenBusinessWebview.Req();
        // The value passed in is sent as the "pre_entrustweb_id" query entry, not as a URL, under
        // business type 12.
        webviewReq.businessType = 12;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pre_entrustweb_id", webviewurl);
        webviewReq.queryInfo = params;

        api.sendReq(webviewReq);

    }


    /**
     * activity only serves to build the explicit Intent. The launch goes through mActivity, so the
     * result for requestCode comes back to that fragment. paramMap is stored under "paramMap" only
     * when it is non-empty, so a null or empty map leaves that key absent.
     */
    public static void openCouponList(Activity activity, PayBaseFragment mActivity, Map paramMap, int requestCode, String viptype) {
        Intent selectCouponIntent = new Intent();
        selectCouponIntent.setClass(activity, VipCouponListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("viptype", viptype);
        if (paramMap != null && paramMap.size() > 0) {
            SerializableMap map = new SerializableMap();
            map.setMap(paramMap);
            bundle.putSerializable("paramMap", map);
        }
        selectCouponIntent.putExtras(bundle);

        mActivity.startActivityForResult(selectCouponIntent, requestCode);
    }

    /**
     * Called only with a non-empty code. "A00000" toasts success and, when v is given, casts it to
     * TextView, relabels it as opened and removes its click listener so it cannot send again.
     * "A00001" needs a second step. Any other code, or a null jsonObject, toasts the failure.
     */
    private static void handleAutoRenewResult(View v, final Context context, JSONObject jsonObject, String code, boolean ispasswordfree) {
        if (jsonObject != null) {
            if ("A00000".equals(code)) {

                ToastUtil.showToastText(context, context.getString(R.string.p_vip_autonew_success));

                if (v != null) {
                    ((TextView) v).setText(context.getString(R.string.p_pay_had_open));
                    v.setOnClickListener(null);
                }

            } else if ("A00001".equals(code)) {

                JSONObject data = null;
                String returnUrl = "";
                int pullUpMode = -1;

                if (jsonObject.has("data")) {
                    data = jsonObject.optJSONObject("data");
                }

                // The password-free path reads returnUrl from the first element of
                // data.passwordFreeBindPayTypes and leaves pullUpMode at -1. The other path reads
                // both values from data, using -1 when pullUpMode is missing. For example, data
                // {"returnUrl":"u","pullUpMode":1} leads to jumpToUrl(context, "u", 1).
                if (ispasswordfree) {
                    JSONArray jsonArray = data != null ? data.optJSONArray("passwordFreeBindPayTypes") : null;
                    if (jsonArray != null && jsonArray.length() >= 1) {
                        JSONObject dataJsonObject = jsonArray.optJSONObject(0);
                        if (dataJsonObject != null) {
                            returnUrl = dataJsonObject.optString("returnUrl");
                        }
                    }
                } else {
                    if (data != null) {
                        if (data.has("returnUrl"))
                            returnUrl = data.optString("returnUrl");
                        pullUpMode = data.optInt("pullUpMode", -1);
                    }
                }

                // An empty returnUrl ends in showFailMsg, so the response's msg is preferred over
                // the default failure text.
                if (!StringUtils2.isEmpty(returnUrl)) {
                    jumpToUrl(context, returnUrl, pullUpMode);
                } else {
                    showFailMsg(context, jsonObject, context.getString(R.string.p_vip_autonew_fail));
                }

            } else {
                showFailMsg(context, jsonObject, context.getString(R.string.p_vip_autonew_fail));
            }

        } else {
            showFailMsg(context, null, context.getString(R.string.p_vip_autonew_fail));
        }
    }

    /**
     * Does nothing for an empty url. The loading dialog exists only when context is an Activity,
     * and every callback path dismisses it, if showing, before doing anything else.
     */
    public static void requestAutoRenew(final View v, final Context context, String url, final boolean ispasswordfree) {

        if (StringUtils2.isEmpty(url)) {
            return;
        }
        final LoadingDialogFactory dialogNew;
        if (context instanceof Activity) {
            dialogNew = LoadingDialogFactory.create((Activity) context);
            dialogNew.setMessage("");
        } else {
            dialogNew = null;
        }
        HttpRequest<JSONObject> httpRequest = new HttpRequest.Builder<JSONObject>()
                .url(url)
                .method(HttpRequest.Method.GET)
                .parser(new JSONObjectParser())
                .genericType(JSONObject.class)
                .build();

        httpRequest.sendRequest(new INetworkCallback<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                if (dialogNew != null && dialogNew.isShowing()) {
                    dialogNew.dismiss();
                }
                if (jsonObject != null) {
                    String code = null;
                    // A missing or empty code is handled as a network error through
                    // this.onErrorResponse(null), which shows the generic failure toast. W00001 to
                    // W00003 show the response's message as it is. Every other code goes to
                    // handleAutoRenewResult.
                    if (jsonObject.has("code")) {
                        code = jsonObject.optString("code", "");
                    }

                    if (StringUtils2.isEmpty(code)) {
                        this.onErrorResponse(null);
                    } else if ("W00001".equals(code) || "W00002".equals(code) || "W00003".equals(code)) {
                        String message = jsonObject.optString("message");
                        ToastUtil.showToastText(context, message);
                    } else {
                        VipInnerJump.handleAutoRenewResult(v, context, jsonObject, code, ispasswordfree);
                    }

                } else {
                    this.onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                if (dialogNew != null && dialogNew.isShowing()) {
                    dialogNew.dismiss();
                }
                ToastUtil.showToastText(context, context.getString(R.string.p_vip_autonew_fail));
            }
        });
    }

    private static void showFailMsg(Context context, JSONObject jsonObject, String errorcontext) {
        String msg = errorcontext;
        // A "msg" key in the response replaces errorcontext. If the resulting text is empty, the
        // p_vip_autonew_fail string is shown instead.
        if (jsonObject != null && jsonObject.has("msg")) {
            msg = jsonObject.optString("msg", "");
        }
        ToastUtil.showToastText(context, StringUtils2.isEmpty(msg) ? context.getString(R.string.p_vip_autonew_fail) : msg);
    }

    /**
     * Second step after "A00001". It GETs the url and continues to handleRedirect only on code
     * "A00000". Any other code shows the response's msg or the default failure text, and a null
     * body or network error shows the default text. pullUpMode is passed through unchanged.
     */
    public static void jumpToUrl(final Context context, String url, final int pullUpMode) {

        HttpRequest<JSONObject> httpRequest = new HttpRequest.Builder<JSONObject>()
                .url(url)
                .parser(new JSONObjectParser())
                .method(HttpRequest.Method.GET)
                .genericType(JSONObject.class)
                .build();

        httpRequest.sendRequest(new INetworkCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObj) {
                if (jsonObj != null) {
                    String code = "";
                    if (jsonObj.has("code"))
                        code = jsonObj.optString("code", "");
                    if (StringUtils2.isEmpty(code) || !"A00000".equals(code)) {
                        VipInnerJump.showFailMsg(context, jsonObj, context.getString(R.string.p_vip_autonew_fail));
                    } else {
                        handleRedirect(context, jsonObj, pullUpMode);
                    }
                } else {
                    this.onErrorResponse(null);
                }

            }
            @Override
            public void onErrorResponse(Exception error) {
                ToastUtil.showToastText(context, context.getString(R.string.p_vip_autonew_fail));
            }
        });
    }

    /**
     * redirect_url wins when present, and pre_entrustweb_id is used only when pay_type is
     * WECHATAPPSIGN. If neither gives a value, no binder runs and no toast appears. A value with
     * an unrecognised pay_type shows the failure toast. For example, WECHATAPPSIGN with
     * business_data {"pre_entrustweb_id":"x"} calls bindWechat with "x", which opens a business
     * webview.
     */
    private static void handleRedirect(final Context context, JSONObject jsonObj, int pullUpMode) {
        if (jsonObj.has("data")) {
            JSONObject dataObj = jsonObj.optJSONObject("data");
            String pay_type = "";
            JSONObject business_data = null;

            if (dataObj != null && dataObj.has("business_data")) {
                business_data = dataObj.optJSONObject("business_data");
            }

            if (dataObj != null && dataObj.has("pay_type")) {
                pay_type = dataObj.optString("pay_type");
            }

            String business_data_str = "";
            if (business_data != null) {
                if (business_data.has("redirect_url")) {
                    business_data_str = business_data.optString("redirect_url");
                } else if (business_data.has("pre_entrustweb_id") && "WECHATAPPSIGN".equals(pay_type)) {
                    business_data_str = business_data.optString("pre_entrustweb_id");
                }
            }

            if (!StringUtils2.isEmpty(business_data_str)) {
                if ("ALIDUTBIND".equals(pay_type) || "ALIDUTBINDV2".equals(pay_type) || "ALIPAYFREEPAYBIND".equals(pay_type)) {
                    bindAlipay(context, business_data_str);
                } else if ("WECHATAPPV3DUT".equals(pay_type) || "WECHATAPPSIGN".equals(pay_type)) {
                    bindWechat(context, business_data_str, pay_type, pullUpMode);
                } else {
                    ToastUtil.showToastText(context, context.getString(R.string.p_vip_autonew_fail));
                }
            }
        }
    }

    /**
     * WeChat must be installed and must pass isSupportScoreApi before anything opens. pay_type is
     * checked first: WECHATAPPV3DUT opens a plain webview and WECHATAPPSIGN a business webview.
     * Only for other pay types does pullupmode decide, with 1 giving business and 0 giving plain;
     * any other value, such as the -1 default, opens nothing.
     */
    public static void bindWechat(final Context context, String redirect_url, String pay_type, int pullupmode) {
        if (!StringUtils2.isEmpty(redirect_url)) {
            if (!WXInstallUtil.isWXAppInstalled2(context)) {
                ToastUtil.showToastText(context, context.getString(R.string.p_weixin_dialog_msg_no_weixin_app));

            } else if (!WXInstallUtil.isSupportScoreApi(context)) {
                ToastUtil.showToastText(context, context.getString(R.string.p_weixin_dialog_msg_weixin_not_support));

            } else {
                if ("WECHATAPPV3DUT".equals(pay_type)) {
                    openWxWebview(context, redirect_url);
                } else if ("WECHATAPPSIGN".equals(pay_type)){
                    openWxBusinessWebview(context, redirect_url);
                } else if (pullupmode == 1) {
                    openWxBusinessWebview(context, redirect_url);
                } else if (pullupmode == 0) {
                    openWxWebview(context, redirect_url);
                }
            }
        }
    }

    /**
     * Opens redirect_url through an ACTION_VIEW Intent only when Alipay is installed.
     * FLAG_ACTIVITY_NEW_TASK is required by Android when context is not an Activity.
     */
    public static void bindAlipay(final Context context, String redirect_url) {
        if (!StringUtils2.isEmpty(redirect_url)) {
            if (PackageUtils.isAlipayInstalled(context)) {
                Uri uri = Uri.parse(redirect_url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                ToastUtil.showToastText(context, context.getString(R.string.p_bind_no_zhifubao_app));
            }
        }
    }

    /**
     * An empty bindUrl toasts the bind failure at once. A response with code "A00000" and a
     * non-empty redirect_url binds with WeChat, using the response's payType, when tiptype_key is
     * 2, and with Alipay when it is 3; any other key does nothing. Any other response, or a
     * network error, toasts the bind failure.
     */
    public static void bindAndJump(final Context context, String bindUrl, int tiptype_key, final int pullUpMode) {

        if (StringUtils2.isEmpty(bindUrl)) {
            ToastUtil.showToastText(context, context.getString(R.string.p_vip_bind_failed));
            return;
        }

        MonthlyRequestBuilder.bindPaytype(bindUrl).sendRequest(new IHttpCallback<MonthlyBindResult>() {

            @Override
            public void onResponse(MonthlyBindResult response) {
                if (response != null && "A00000".equals(response.code) && !StringUtils2.isEmpty(response.redirect_url)) {
                    if (tiptype_key == 2) {
                        bindWechat(context, response.redirect_url, response.payType, pullUpMode);
                    } else if (tiptype_key == 3) {
                        bindAlipay(context, response.redirect_url);
                    }
                } else {
                    ToastUtil.showToastText(context, context.getString(R.string.p_vip_bind_failed));
                }

            }

            @Override
            public void onErrorResponse(HttpException e) {
                ToastUtil.showToastText(context, context.getString(R.string.p_vip_bind_failed));
            }

        });
    }

}
