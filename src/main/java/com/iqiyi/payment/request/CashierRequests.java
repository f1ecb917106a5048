/*
 * Builds the two cashier POST requests: submitOrder places an order from a CashierPayParam, and
 * checkOrder asks for the result of an order from a CashierCheckParam. Both read the user token
 * and the device and client values from AccountState and ApiConfig at call time. Both only return
 * an unsent HttpRequest, so sending and threading are left to the caller. Only the submit request
 * carries an MD5 sign; the check request is sent without one.
 */
package com.iqiyi.payment.request;

import android.app.Activity;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import org.velreren.android.video.basepay.encryption.Md5Tools;
import com.iqiyi.payment.model.CashierCheckParam;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;
import com.iqiyi.payment.model.CashierPayParam;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;
import org.velreren.android.video.pay.commonpayment.parsers.CashierPayOrderDataParser;
import org.velreren.android.video.pay.commonpayment.parsers.CashierPayResultParser;
import com.velreren.net.adapter.HttpRequest;

import org.velreren.android.video.basepay.request.PayServerHost;

import java.util.HashMap;
import java.util.Map;

/**
 * 收银台下单与查询请求
 */
public class CashierRequests {

    public CashierRequests() {
    }

    /**
     * The activity argument is not read. The response is parsed into CashierPayOrderData by
     * CashierPayOrderDataParser.
     */
    public static HttpRequest<CashierPayOrderData> submitOrder(Activity activity, final CashierPayParam data) {

        // Clears the caller's ip field, so both the signed map and the request send an empty ip,
        // and the caller's object stays changed afterwards.
        data.ip = "";
        // This map must hold the same keys and values as the request parameters below, because the
        // sign is computed over it. agenttype is sent in the request but is not in this map, so it
        // is outside the sign. A field added to the request only falls under the sign if it is
        // also added here.
        Map<String, String> map = new HashMap();
        map.put("amount", data.amount);
        map.put("authcookie", AccountState.getUserToken());
        map.put("partner_order_no", data.partnerOrderNo);
        map.put("partner", data.partner);
        map.put("version", "2.0");
        map.put("platform", ApiConfig.getPlatform());
        map.put("pay_type", data.payType);
        map.put("ip", data.ip);
        map.put("dfp", ApiConfig.getDfp());
        map.put("qyid", ApiConfig.getQiyiId());
        map.put("client_version", ApiConfig.getClientVersion());
        map.put("plugin_version", "unknown");
        map.put("client_code", ApiConfig.getClientCode());
        map.put("minorCheck", data.minorCheck);
        map.put("cashier_version", "1.4");
        map.put("account_id", data.accountId);
        map.put("pwd_free", data.pwdFree);
        map.put("act_code", data.actCode);
        map.put("extend_params", data.extendParams);
        // The sign is computed from these entries and a fixed key string, then sent as the sign
        // parameter alongside the same fields.
        String sign = Md5Tools.md5Signature(map, "YOUR_SIGN_KEY");
        return new HttpRequest.Builder<CashierPayOrderData>()
                .url(PayServerHost.resolve("https://pay.example/cashier/order/submit"))
                .addParam("amount", data.amount)
                .addParam("authcookie", AccountState.getUserToken())
                .addParam("partner_order_no", data.partnerOrderNo)
                .addParam("partner", data.partner)
                .addParam("version", "2.0")
                .addParam("platform", ApiConfig.getPlatform())
                .addParam("pay_type", data.payType)
                .addParam("ip", data.ip)
                .addParam("dfp", ApiConfig.getDfp())
                .addParam("qyid", ApiConfig.getQiyiId())
                .addParam("client_version", ApiConfig.getClientVersion())
                .addParam("plugin_version", "unknown")
                .addParam("client_code", ApiConfig.getClientCode())
                .addParam("agenttype", ApiConfig.getAgentType())
                .addParam("minorCheck", data.minorCheck)
                .addParam("cashier_version", "1.4")
                .addParam("account_id", data.accountId)
                .addParam("pwd_free", data.pwdFree)
                .addParam("act_code", data.actCode)
                .addParam("extend_params", data.extendParams)
                .addParam("sign", sign)
                .parser(new CashierPayOrderDataParser())
                .genericType(CashierPayOrderData.class)
                .method(HttpRequest.Method.POST)
                .build();
    }

    /**
     * Builds an unsigned status query keyed by order_code and partner_order_no, with retryTime set
     * to 1. The client version is sent here as clientVersion, in camel case, where submitOrder
     * uses client_version.
     */
    public static HttpRequest<CashierPayResultInternal> checkOrder(final CashierCheckParam checkParam) {
        return new HttpRequest.Builder<CashierPayResultInternal>()
                .url(PayServerHost.resolve("https://pay.example/cashier/order/check"))
                .addParam("authcookie", AccountState.getUserToken())
                .addParam("order_code", checkParam.orderCode)
                .addParam("partner_order_no", checkParam.partnerOrderNo)
                .addParam("platform", ApiConfig.getPlatform())
                .addParam("pay_type", checkParam.payType)
                .addParam("partner", checkParam.partner)
                .addParam("clientVersion", ApiConfig.getClientVersion())
                .addParam("version", "2.0")
                .addParam("qyid", ApiConfig.getQiyiId())
                .addParam("dfp", ApiConfig.getDfp())
                .addParam("agenttype", ApiConfig.getAgentType())
                .addParam("ptid", ApiConfig.getPtid())
                .addParam("authType","1")
                .parser(new CashierPayResultParser())
                .method(HttpRequest.Method.POST)
                .genericType(CashierPayResultInternal.class)
                .retryTime(1)
                .build();
    }
}
