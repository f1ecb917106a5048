/*
 * Builds a WWithdrawModel from a withdraw info response. Code and message come from the top level.
 * The amounts, tip, allow_all and password flag come from data, and each entry of data's cards
 * array is parsed into a WBankCardModel.
 */
package com.iqiyi.pay.wallet.balance.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.log.DbLog;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.wallet.balance.models.WWithdrawModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class WWithdrawParser extends PayBaseParser<WWithdrawModel> {
    @Nullable
    @Override
    public WWithdrawModel parse(@NonNull JSONObject jsonObject) {
        WWithdrawModel model = new WWithdrawModel();
        model.code = readString(jsonObject,"code");
        model.message = readString(jsonObject,"message");
        JSONObject response = readObj(jsonObject,"data");
        // Empty by default, so a response without data returns through the check below with no
        // cards.
        JSONArray cards = new JSONArray();
        if(response!=null){
            model.balance = readInt(response, "balance");
            model.min_val = readInt(response, "min_val");//允许提现的最小额度(单位:分)
            model.max_val = readInt(response, "max_val");//允许提现的最大额度(单位:分)当则此字段值为-1时,则表示可以全部提现
            model.tip = readString(response, "tip");//提现说明
            model.day_rest_val = readInt(response, "day_rest_val");//用户当天还能提现的剩余额度
            model.allow_all = readString(response, "allow_all");//true。允许全部提现；false：不允许全部提现（没有绑定银行卡，直接提示）
            model.isSetPayPwd = readBoolean(response,"password_set");
            cards = readArr(response,"cards");
            // Cleared only inside this branch. A new model's list is already empty, so the result
            // is the same either way.
            model.cards.clear();
        }
        try {
            // A null or empty cards array returns the model with the amounts already read.
            if(null==cards||cards.length()==0) return model;
            for (int pos = 0; pos<cards.length();pos++){
                WBankCardModel card = new WBankCardModel();
                // A card that fails to parse stops the loop. Cards added before it stay in the
                // list.
                card.parasCard(cards.getJSONObject(pos));
                model.cards.add(card);
            }
        }catch (Exception e){
            DbLog.e(e);
        }
        return model;
    }
}
