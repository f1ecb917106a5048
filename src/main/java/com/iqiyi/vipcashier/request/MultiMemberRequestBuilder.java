/*
 * Builds the POST that fetches multi-member data for a business page and vipType. Unlike most
 * requests in this package, the URL goes to the builder as written, without PayServerHost.resolve,
 * and appVersion goes through PayBaseUtils.formatVersion.
 */
package com.iqiyi.vipcashier.request;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.api.infoAux.DeviceIdProvider;
import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.util.PayBaseUtils;
import com.iqiyi.vipcashier.model.MultiMemberData;
import com.iqiyi.vipcashier.parser.MultiMemberDataParser;
import com.velreren.net.adapter.HttpRequest;

import java.util.UUID;

public class MultiMemberRequestBuilder {
    /**
     * Each call makes a new messageId, so two requests for the same bizPage differ. For example,
     * bizPage "cashier" gives "cashier_" plus 32 hex digits, which is the 36-character UUID text
     * minus its four dashes.
     */
    public static HttpRequest<MultiMemberData> queryMultiMemberData(String bizPage, String vipType) {
        // bizPage followed by a random UUID without dashes
        String messageId = bizPage + "_" + UUID.randomUUID().toString().replaceAll("-", "");
        HttpRequest.Builder<MultiMemberData> builder = new HttpRequest.Builder<MultiMemberData>()
                .url("https://serv.vip.example/pay/result/multi-identity.action")
                .addParam("P00001", AccountState.getUserAuthCookie())
                .addParam("platform", DeviceIdProvider.getPlatform())
                .addParam("qyid", ApiConfig.getQiyiId())
                .addParam("appVersion", PayBaseUtils.formatVersion(ApiConfig.getClientVersion()))
                .addParam("messageId", messageId)
                .addParam("vipType", vipType)
                .addParam("bizPage", bizPage)
                .addParam("lang", "zh_CN")
                .addParam("version", "5.0")
                .parser(new MultiMemberDataParser())
                .method(HttpRequest.Method.POST)
                .genericType(MultiMemberData.class);
        return builder.build();
    }
}
