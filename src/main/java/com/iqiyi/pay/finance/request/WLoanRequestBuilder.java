package com.iqiyi.pay.finance.request;

import com.iqiyi.pay.finance.models.WConfirmModel;
import com.iqiyi.pay.finance.models.WLoanModel;
import com.iqiyi.pay.finance.models.WResponseLoanDialogModel;
import com.iqiyi.pay.finance.parsers.WConfirmParser;
import com.iqiyi.pay.finance.parsers.WLoanDialogParser;
import com.iqiyi.pay.finance.parsers.WLoanParser;

import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.net.Request;

/**
 * The loan server's requests of the loan product pages: the user's loan data (products, banners,
 * agreement), the agreement for one product, and the popups. Each is a POST of the listed fields
 * and the sign over them, never answered from cache.
 */
public class WLoanRequestBuilder {

    public static Request<WLoanModel> getLoanQueryReq(String authcookie, String entryPoint, String sign) {
        return new Request.Builder<WLoanModel>().url(PayServerHost.resolve("https://pay-service.example/pay-web-loan/api/v1/user/query"))
                .addParam("authcookie", authcookie)
                .addParam("entry_point", entryPoint)
                .addParam("sign", sign)
                .parser(new WLoanParser())
                .method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0L)
                .disableAutoAddParams()
                .maxRetry(1)
                .build(WLoanModel.class);
    }

    public static Request<WConfirmModel> getConfirmReq(String authcookie, String productId, String entryPoint, String sign) {
        return new Request.Builder<WConfirmModel>().url(PayServerHost.resolve("https://pay-service.example/pay-web-loan/api/v1/user/confirm"))
                .addParam("authcookie", authcookie)
                .addParam("product_id", productId)
                .addParam("entry_point", entryPoint)
                .addParam("sign", sign)
                .parser(new WConfirmParser())
                .method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0L)
                .disableAutoAddParams()
                .maxRetry(1)
                .build(WConfirmModel.class);
    }

    public static Request<WResponseLoanDialogModel> getLoanDialogReq(String authcookie, String entryPoint, String sign) {
        return new Request.Builder<WResponseLoanDialogModel>().url(PayServerHost.resolve("https://pay-service.example/pay-web-loan/api/v1/popup/query"))
                .addParam("authcookie", authcookie)
                .addParam("entry_point", entryPoint)
                .addParam("sign", sign)
                .parser(new WLoanDialogParser())
                .method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0L)
                .disableAutoAddParams()
                .maxRetry(1)
                .build(WResponseLoanDialogModel.class);
    }
}
