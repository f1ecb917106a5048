package org.velreren.android.video.ui.account.extraapi;

import androidx.annotation.Keep;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.http.annotation.Method;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.Url;

import org.json.JSONObject;

/**
 * The passport requests of the account-extra pages that the SDK builds from annotations
 * (PassportSdkFacade.getService).
 */
@Keep
public interface IPassportExtraApi {

    /**
     * Replaces the account's phone (src) by dest; riskToken is the token of a passed risk check,
     * needCallSecondReq "1" when the server is to check again.
     */
    @Url("https://passport.service.example/apis/phone/replace_phone.action")
    @Method(1)
    HttpRequest<JSONObject> replacePhone(@Param("authcookie") String authcookie,
                                         @Param("area_code") String areaCode,
                                         @Param("cellphoneNumber") String srcPhone,
                                         @Param("newCellphoneNumber") String destAreaPhone,
                                         @Param("serviceId") String serviceId,
                                         @Param("risk_token") String riskToken,
                                         @Param("need_call_second_req") String needCallSecondReq,
                                         @Param("dfp") String dfp);
}
