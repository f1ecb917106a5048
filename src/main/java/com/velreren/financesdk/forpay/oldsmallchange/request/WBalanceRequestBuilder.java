/*
 * Builds the HTTP request that pays from the wallet balance. It is a POST to the wallet host's
 * gateway endpoint that carries the caller's content string and the crypto version, and
 * WBalancePayParser turns the response into a WBalancePayModel.
 */
package com.velreren.financesdk.forpay.oldsmallchange.request;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.base.request.BaseRequestBuilder;
import com.velreren.financesdk.forpay.constants.PayHost;
import org.velreren.android.video.pay.wallet.balance.models.WBalancePayModel;
import org.velreren.android.video.pay.wallet.balance.parsers.WBalancePayParser;
import com.velreren.net.adapter.HttpRequest;

public class WBalanceRequestBuilder extends BaseRequestBuilder {

    public static HttpRequest<WBalancePayModel> getPayByBalanceReq(final String content) {
        HttpRequest.Builder<WBalancePayModel> builder = new HttpRequest.Builder<>();
        // The base builder's shared settings go in first, before this endpoint's URL, params and
        // parser.
        getCommonHttpRequest(builder);
        builder.url(PayHost.WALLET_HOST + "pay/gateway.action?");
        builder.addParam("content", content);
        builder.addParam("w_h", CryptoToolbox.getCryptoVersion());
        builder.parser(new WBalancePayParser());
        builder.method(HttpRequest.Method.POST);
        builder.genericType(WBalancePayModel.class);
        return builder.build();
    }

}
