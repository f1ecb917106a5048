/*
 * Maps a JSON response onto a WSecuritySettingModel. Code and msg come from the top level with an
 * empty-string fallback, and phone, card id, real name, the password flag and real_info come from
 * the data object.
 */
package org.velreren.android.video.pay.wallet.pwd.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.pwd.models.WSecuritySettingModel;

public class WSecuritySettingParser extends PayBaseParser<WSecuritySettingModel> {
    @Override
    public WSecuritySettingModel parse(JSONObject object) {

        WSecuritySettingModel data = new WSecuritySettingModel();
        data.code = readString(object, "code", "");
        data.msg = readString(object, "msg", "");
        JSONObject dataItem = readObj(object, "data");
        // When data is absent these fields keep the model's defaults, so password_set stays false
        // and real_info stays "0".
        if(dataItem != null){
            data.phone = readString(dataItem, "phone", "");
            data.cardId = readString(dataItem, "cardId", "");
            data.real_name = readString(dataItem, "real_name", "");
            data.password_set = readBoolean(dataItem, "password_set",false);
            // The fallback here is "" and not the model's "0", and this assignment replaces that
            // default whenever data exists.
            data.real_info = readString(dataItem, "real_info", "");
        }

        return data;
    }

}
