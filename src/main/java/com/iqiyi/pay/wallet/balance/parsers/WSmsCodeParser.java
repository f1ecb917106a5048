/*
 * Reads an SMS code response into a WSmsCodeModel: code and msg from the top level, uid and
 * sms_key from data.
 */
package com.iqiyi.pay.wallet.balance.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.wallet.balance.models.WSmsCodeModel;

import org.json.JSONObject;

public class WSmsCodeParser extends PayBaseParser<WSmsCodeModel> {
    @Nullable
    @Override
    public WSmsCodeModel parse(@NonNull JSONObject jsonObject) {

        WSmsCodeModel smsCode = new WSmsCodeModel();

        smsCode.code = readString(jsonObject, "code");    /// 标识请求是否成功
        smsCode.msg = readString(jsonObject, "msg");       /// 需要展示给用户看的提示
        JSONObject response = readObj(jsonObject, "data");
        // Without data, uid and sms_key keep their empty-string defaults.
        if (null != response) {
            smsCode.uid = readString(response, "uid");         ///用户的id
            smsCode.sms_key = readString(response, "sms_key"); // 短信验证的key
        }
        return smsCode;
    }
}
