package com.iqiyi.finance.smallchange.plus.request;

import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.finance.smallchange.plus.model.InterestHomeModel;
import com.iqiyi.finance.smallchange.plus.model.PlusHomeModel;
import com.iqiyi.finance.smallchange.plus.model.ProfitHomeModel;
import com.iqiyi.finance.smallchange.plus.parser.InterestHomeParser;
import com.iqiyi.finance.smallchange.plus.parser.PlusHomeParser;
import com.iqiyi.finance.smallchange.plus.parser.ProfitHomeParser;

import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.net.Request;

/**
 * The wallet server's home requests of the small-change plus pages: the plus home, the profit
 * home and the interest home, each with the page's fc code and the user's cookie.
 */
public class HomeApi {

    public static Request<PlusHomeModel> getHomeData(String fcCode) {
        return build("https://wallet.example/security/plus/home", fcCode, new PlusHomeParser(), PlusHomeModel.class);
    }

    public static Request<ProfitHomeModel> getProfitHome(String fcCode) {
        return build("https://wallet.example/security/plus/profit/home", fcCode, new ProfitHomeParser(), ProfitHomeModel.class);
    }

    public static Request<InterestHomeModel> getInterestHome(String fcCode) {
        return build("https://wallet.example/security/plus/interest/home", fcCode, new InterestHomeParser(), InterestHomeModel.class);
    }

    private static <T> Request<T> build(String url, String fcCode, org.velreren.net.convert.IResponseConvert<T> parser, Class<T> type) {
        return new Request.Builder<T>()
                .url(PayServerHost.resolve(url))
                .addParam("authcookie", UserInfoTools.getUserAuthCookie())
                .addParam("v_fc", fcCode == null ? "" : fcCode)
                .parser(parser)
                .method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
                .disableAutoAddParams()
                .maxRetry(1)
                .build(type);
    }
}
