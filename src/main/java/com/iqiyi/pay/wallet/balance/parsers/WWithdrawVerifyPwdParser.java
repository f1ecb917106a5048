/*
 * Parses the result of a withdraw password check. Only a response with code SUC00000 and a data
 * object has its ret read, and ret then picks which group of fields is filled.
 */
package com.iqiyi.pay.wallet.balance.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.wallet.balance.models.WWithdrawVerifyPwdModel;

import org.json.JSONObject;

public class WWithdrawVerifyPwdParser extends PayBaseParser<WWithdrawVerifyPwdModel> {
    @Nullable
    @Override
    public WWithdrawVerifyPwdModel parse(@NonNull JSONObject jsonObject) {

        WWithdrawVerifyPwdModel resultModel = new WWithdrawVerifyPwdModel();
        resultModel.code = readString(jsonObject,"code");
        resultModel.msg = readString(jsonObject,"msg");
        JSONObject data = readObj(jsonObject,"data");
        // An empty or other code, or a missing data object, returns only code and msg, with ret
        // left at 0.
        if(TextUtils.isEmpty(resultModel.code)||data==null|| !resultModel.code.equals("SUC00000")){
            return resultModel;
        }
        resultModel.ret = readInt(data,"ret");
        // ret 1 fills the order, fee, status and bank fields. The SMS fields keep "".
        if(resultModel.ret==1){//未走短信验证
            resultModel.order_code = readString(data,"order_code");
            resultModel.fee = readString(data,"fee");
            resultModel.status= readInt(data,"status");
            resultModel.bank= readString(data,"bank");
            resultModel.bank_card_no= readString(data,"bank_card_no");
        }else if(resultModel.ret==2){//走短信验证
            resultModel.mobile = readString(data,"mobile");
            resultModel.sms_key = readString(data,"sms_key");
            resultModel.sms_template = readString(data,"sms_template");

        }
        return resultModel;
    }
}
