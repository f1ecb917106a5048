/*
 * Builds two signed POST requests for the easy cashier: one fetches cashier info for given
 * products and one submits a payment order. Each method fills a map with the fields to sign and
 * signs it with SignUtils. It then sends the fields again through the request builder, together
 * with the resulting sign parameter and a response parser. Account and device values are read from
 * AccountState and ApiConfig at build time, so each request carries the values current when it is
 * built.
 */
package com.iqiyi.payment.payparams.requests;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.util.SignUtils;
import com.iqiyi.payment.model.CashierPayOrderData;
import com.iqiyi.payment.model.CashierPayParam;
import com.iqiyi.payment.parser.CashierPayOrderDataParser;
import com.iqiyi.payment.paytype.models.EasyCashierInfo;
import com.iqiyi.payment.paytype.parser.EasyCashierInfoParser;
import com.iqiyi.payment.paytype.view.ComPayView;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.RequestPriority;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayRequests {

    /**
     * productInfos is sent as a string; productInfoList is never sent and goes only to the
     * response parser.
     */
    public static HttpRequest<EasyCashierInfo> buildEasyInfoRequest(String partner, String productInfos, String actCode, List<ComPayView.ProductInfo> productInfoList){
        // The sign covers exactly these entries, so this map and the builder parameters below must
        // be edited together.
        Map<String, String> params = new HashMap();
        params.put("agenttype", ApiConfig.getAgentType());
        params.put("authcookie", AccountState.getAuthCookie());
        params.put("authType", "1");
        params.put("cashier_version", "1.4");
        params.put("client_code", ApiConfig.getClientCode());
        params.put("client_version", ApiConfig.getClientVersion());
        params.put("dfp", ApiConfig.getDfp());
        params.put("gpad_platform_status", "0");
        params.put("partner", partner);
        params.put("platform", ApiConfig.getPlatform());
        params.put("plugin_version", "unknown");
        params.put("product_infos", productInfos);
        params.put("ptid", ApiConfig.getPtid());
        params.put("qyid", ApiConfig.getQiyiId());
        params.put("version","2.0");
        params.put("activity_code", actCode);
        // The sign is computed before building and added as its own "sign" parameter, which is not
        // part of the signed map.
        String sign = SignUtils.sign(params, "YOUR_SIGN_KEY");
        // The 10000 ms read, connect and write timeouts and the IMMEDIATE priority apply only to
        // this info request; the submit request sets none.
        HttpRequest request = new HttpRequest.Builder<EasyCashierInfo>()
                .url("https://pay.payment.example/cashier/easy/info")
                .addParam("authcookie", AccountState.getAuthCookie())
                .addParam("partner", partner)
                .addParam("product_infos", productInfos)
                .addParam("version", "2.0")
                .addParam("platform", ApiConfig.getPlatform())
                .addParam("dfp", ApiConfig.getDfp())
                .addParam("qyid", ApiConfig.getQiyiId())
                .addParam("client_version", ApiConfig.getClientVersion())
                .addParam("plugin_version", "unknown")
                .addParam("client_code", ApiConfig.getClientCode())
                .addParam("agenttype", ApiConfig.getAgentType())
                .addParam("ptid", ApiConfig.getPtid())
                .addParam("authType", "1")
                .addParam("gpad_platform_status", "0")
                .addParam("cashier_version", "1.4")
                .addParam("activity_code", actCode)
                .addParam("sign", sign)
                .readTimeout(10000)
                .connectTimeout(10000)
                .writeTimeout(10000)
                .priority(RequestPriority.IMMEDIATE)
                .parser(new EasyCashierInfoParser(productInfoList))
                .method(HttpRequest.Method.POST)
                .genericType(EasyCashierInfo.class)
                .build();
        return request;
    }

    /**
     * All order fields come from param as given. ip is always sent empty, and version here is
     * "1.0" against "2.0" for the info request.
     */
    public static HttpRequest<CashierPayOrderData> buildSubmitRequest(CashierPayParam param){
        Map<String, String> params = new HashMap();
        params.put("amount", param.amount);
        params.put("authcookie", AccountState.getAuthCookie());
        params.put("partner_order_no", param.partnerOrderNo);
        params.put("partner", param.partner);
        params.put("version", "1.0");
        params.put("platform", ApiConfig.getPlatform());
        params.put("pay_type", param.payType);
        params.put("ip", "");
        params.put("dfp", ApiConfig.getDfp());
        params.put("qyid", ApiConfig.getQiyiId());
        params.put("client_version", ApiConfig.getClientVersion());
        params.put("plugin_version", "unknown");
        params.put("client_code", ApiConfig.getClientCode());
        // minorCheck and extend_params pass through unchanged, so a null field in param becomes a
        // null value in the signed map.
        params.put("minorCheck", param.minorCheck);
        params.put("cashier_version", "1.4");
        params.put("extend_params", param.extendParams);
        // The sign covers only the entries of this map, so a parameter must be put here to be
        // signed.
        String sign = SignUtils.sign(params, "YOUR_SIGN_KEY");
        HttpRequest request = new HttpRequest.Builder<CashierPayOrderData>()
                .url("https://pay.payment.example/cashier/easy/submit")
                .addParam("amount", param.amount)
                .addParam("authcookie", AccountState.getAuthCookie())
                .addParam("partner_order_no", param.partnerOrderNo)
                .addParam("partner", param.partner)
                .addParam("version", "1.0")
                .addParam("platform", ApiConfig.getPlatform())
                .addParam("pay_type", param.payType)
                .addParam("ip", "")
                .addParam("dfp", ApiConfig.getDfp())
                .addParam("qyid", ApiConfig.getQiyiId())
                .addParam("client_version", ApiConfig.getClientVersion())
                .addParam("plugin_version", "unknown")
                .addParam("client_code", ApiConfig.getClientCode())
                .addParam("agenttype", ApiConfig.getAgentType())
                .addParam("minorCheck", param.minorCheck)
                .addParam("cashier_version", "1.4")
                .addParam("extend_params", param.extendParams)
                .addParam("sign", sign)
                .parser(new CashierPayOrderDataParser())
                .genericType(CashierPayOrderData.class)
                .method(HttpRequest.Method.POST)
                .build();
        return request;

    }

}
