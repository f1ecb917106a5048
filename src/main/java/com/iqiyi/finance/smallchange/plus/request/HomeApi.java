package com.iqiyi.finance.smallchange.plus.request;

import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.finance.smallchange.plus.model.AuthInfo;
import com.iqiyi.finance.smallchange.plus.model.GetCustomerPredictModel;
import com.iqiyi.finance.smallchange.plus.model.InterestHomeModel;
import com.iqiyi.finance.smallchange.plus.model.PlusHomeModel;
import com.iqiyi.finance.smallchange.plus.model.ProfitHomeModel;
import com.iqiyi.finance.smallchange.plus.model.RechargeData;
import com.iqiyi.finance.smallchange.plus.model.UpgradeInfo;
import com.iqiyi.finance.smallchange.plus.model.VerifiedUser;
import com.iqiyi.finance.smallchange.plus.model.WPlusOpenAccountModel;
import com.iqiyi.finance.smallchange.plus.model.WPlusSetPwdModel;
import com.iqiyi.finance.smallchange.plus.model.WalletPlusIndexData;
import com.iqiyi.finance.smallchange.plus.parser.RechargeDataParser;
import com.iqiyi.finance.smallchange.plus.parser.UpgradeInfoParser;
import com.iqiyi.finance.smallchange.plus.parser.VerifiedUserParser;
import com.iqiyi.finance.smallchange.plus.parser.WPlusOpenAccountParser;
import com.iqiyi.finance.smallchange.plus.parser.WPlusSetPwdParser;
import com.iqiyi.finance.smallchange.plus.parser.WalletPlusIndexParser;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardInfoModel;
import com.iqiyi.pay.wallet.bankcard.parsers.WBankCardInfoParser;
import com.iqiyi.finance.smallchange.plus.model.RechargeAndWithdrawHomeModel;
import com.iqiyi.finance.smallchange.plus.model.SaveMoney;
import com.iqiyi.finance.smallchange.plus.model.TakeOutMoney;
import com.iqiyi.finance.smallchange.plus.parser.AuthInfoParser;
import com.iqiyi.finance.smallchange.plus.parser.GetCustomerPredictParser;
import com.iqiyi.finance.smallchange.plus.parser.InterestHomeParser;
import com.iqiyi.finance.smallchange.plus.parser.PlusHomeParser;
import com.iqiyi.finance.smallchange.plus.parser.ProfitHomeParser;
import com.iqiyi.finance.smallchange.plus.parser.RechargeAndWithdrawParser;
import com.iqiyi.finance.smallchange.plus.parser.SaveMoneyParser;
import com.iqiyi.finance.smallchange.plus.parser.TakeOutMoneyParser;

import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.net.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * The wallet server's home requests of the small-change plus pages: the plus home, the profit
 * home and the interest home, each with the page's fc code and the user's cookie; and the
 * recharge/withdraw page's requests: its home (type 1 recharge, 2 withdraw, with the product
 * channel), the recharge submission (the page's own fields), its confirmation, the predicted
 * income of a withdrawal and the withdrawal; the older recharge/withdraw page's data; the
 * upgrade (open account) steps: the step's data, the name and id check, the card's bank, the SMS
 * code, the opening and its checkbox; the plus password; and the plus index page.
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

    public static Request<RechargeAndWithdrawHomeModel> getRechargeAndWithdrawHome(int type, String productCode, String fcCode) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("prod", productCode == null ? "" : productCode);
        return build("https://wallet.example/security/plus/transfer/home", fcCode, params, new RechargeAndWithdrawParser(), RechargeAndWithdrawHomeModel.class);
    }

    public static Request<AuthInfo> recharge(Map<String, String> params) {
        return build("https://wallet.example/security/plus/recharge", params.get("v_fc"), params, new AuthInfoParser(), AuthInfo.class);
    }

    public static Request<SaveMoney> confirmRecharge(long amount, String pwd, String fcCode, String smsKey,
                                                     String smsTradeNo, String smsCode, String productId) {
        Map<String, String> params = new HashMap<>();
        params.put("fee", String.valueOf(amount));
        params.put("password", pwd == null ? "" : pwd);
        params.put("sms_key", smsKey == null ? "" : smsKey);
        params.put("sms_trade_no", smsTradeNo == null ? "" : smsTradeNo);
        params.put("sms_code", smsCode == null ? "" : smsCode);
        params.put("product_id", productId == null ? "" : productId);
        return build("https://wallet.example/security/plus/recharge/confirm", fcCode, params, new SaveMoneyParser(), SaveMoney.class);
    }

    public static Request<GetCustomerPredictModel> getCustomerPredict(long amount, String productId, String fcCode) {
        Map<String, String> params = new HashMap<>();
        params.put("fee", String.valueOf(amount));
        params.put("product_id", productId == null ? "" : productId);
        return build("https://wallet.example/security/plus/withdraw/predict", fcCode, params, new GetCustomerPredictParser(), GetCustomerPredictModel.class);
    }

    public static Request<TakeOutMoney> withdraw(long amount, String pwd, String fcCode, long predictFee, String productId) {
        Map<String, String> params = new HashMap<>();
        params.put("fee", String.valueOf(amount));
        params.put("password", pwd == null ? "" : pwd);
        params.put("predict_fee", String.valueOf(predictFee));
        params.put("product_id", productId == null ? "" : productId);
        return build("https://wallet.example/security/plus/withdraw", fcCode, params, new TakeOutMoneyParser(), TakeOutMoney.class);
    }

    public static Request<RechargeData> getRechargeData(int type, String fcCode) {
        return build("https://wallet.example/security/plus/transfer/info", fcCode, one("type", String.valueOf(type)), new RechargeDataParser(), RechargeData.class);
    }

    public static Request<UpgradeInfo> getUpgradeInfo(String step, String fcCode) {
        return build("https://wallet.example/security/plus/upgrade/info", fcCode, one("step", step), new UpgradeInfoParser(), UpgradeInfo.class);
    }

    public static Request<VerifiedUser> verifyUserInfo(String name, String idNo, String fcCode) {
        Map<String, String> params = one("real_name", name);
        params.put("id_no", idNo);
        return build("https://wallet.example/security/plus/upgrade/verify", fcCode, params, new VerifiedUserParser(), VerifiedUser.class);
    }

    public static Request<WBankCardInfoModel> checkBankCard(String cardNum, String bankCode) {
        Map<String, String> params = one("card_num", cardNum);
        params.put("bank_code", bankCode);
        return build("https://wallet.example/security/plus/upgrade/card", "", params, new WBankCardInfoParser(), WBankCardInfoModel.class);
    }

    public static Request<AuthInfo> requestUpgradeSms(Map<String, String> params) {
        return build("https://wallet.example/security/plus/upgrade/sms", params.get("v_fc"), params, new AuthInfoParser(), AuthInfo.class);
    }

    public static Request<WPlusOpenAccountModel> openAccount(Map<String, String> params) {
        return build("https://wallet.example/security/plus/upgrade/open", params.get("v_fc"), params, new WPlusOpenAccountParser(), WPlusOpenAccountModel.class);
    }

    public static Request<WPlusSetPwdModel> confirmCheckbox() {
        return build("https://wallet.example/security/plus/upgrade/checkbox", "", null, new WPlusSetPwdParser(), WPlusSetPwdModel.class);
    }

    public static Request<WPlusSetPwdModel> setPwd(String pwd) {
        return build("https://wallet.example/security/plus/pwd/set", "", one("password", pwd), new WPlusSetPwdParser(), WPlusSetPwdModel.class);
    }

    public static Request<WalletPlusIndexData> getIndexData() {
        return build("https://wallet.example/security/plus/index", "", null, new WalletPlusIndexParser(), WalletPlusIndexData.class);
    }

    private static Map<String, String> one(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    private static <T> Request<T> build(String url, String fcCode, org.velreren.net.convert.IResponseConvert<T> parser, Class<T> type) {
        return build(url, fcCode, null, parser, type);
    }

    private static <T> Request<T> build(String url, String fcCode, Map<String, String> params,
                                        org.velreren.net.convert.IResponseConvert<T> parser, Class<T> type) {
        Request.Builder<T> builder = new Request.Builder<T>()
                .url(PayServerHost.resolve(url))
                .addParam("authcookie", UserInfoTools.getUserAuthCookie());
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addParam(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
        }
        return builder
                .addParam("v_fc", fcCode == null ? "" : fcCode)
                .parser(parser)
                .method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
                .disableAutoAddParams()
                .maxRetry(1)
                .build(type);
    }
}
