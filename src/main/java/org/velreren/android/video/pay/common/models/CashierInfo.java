/*
 * Parses a cashier info response into flat fields plus a filtered list of pay methods. The
 * constructor delegates to parse, which reads code and msg from the top level and everything else
 * from the nested data object. If data is absent, those fields keep their defaults.
 */
package org.velreren.android.video.pay.common.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.common.constants.SupportCommonPayTypes;
import org.velreren.android.video.pay.paytype.PayTypeSupportHelper;
import org.velreren.android.video.pay.paytype.models.PayType;

public class CashierInfo extends PayBaseModel implements Serializable {

    public String code = "";
    public String msg = "";
    public Long expire_time = 0l;
    public String no_expire_time = "";
    public String subject = "";
    public Long fee = 0l;
    public String exit_tip = "";
    public List<PayType> payTypes = null;
    public String banner = "";
    public String display_type = "";

    public CashierInfo(JSONObject json) {
        parse(json);
    }

    public CashierInfo parse(JSONObject json){
        code = readString(json,"code");
        msg = readString(json,"msg");
        JSONObject dataJo = readObj(json,"data");
        if (dataJo!=null) {
            expire_time = readLong(dataJo,"expire_time");
            no_expire_time = readString(dataJo,"no_expire_time","");
            subject = readString(dataJo,"subject");
            fee = readLong(dataJo,"fee");
            exit_tip = readString(dataJo,"exit_tip");
            banner  = readString(dataJo,"banner");
            display_type = readString(dataJo,"display_type");
            // payTypes stays null when pay_type_list is missing, but becomes an empty list when
            // the array is present with no usable entries; a later parse without the array leaves
            // the previous list in place.
            JSONArray payAr = readArr(dataJo,"pay_type_list");
            if (payAr != null) {
                payTypes = new ArrayList<>();
                for (int i = 0; i < payAr.length(); i++) {
                    JSONObject jo = payAr.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, and kept entries keep server
                    // order; sort is only read from bySort, nothing is reordered here.
                    if (jo != null) {
                        String payType = readString(jo,"pay_type");
                        // Only pay types that PayTypeSupportHelper accepts against the
                        // QYCMP_PAYMETHODS set become PayType entries.
                        if (PayTypeSupportHelper.isSupportPayType(payType, SupportCommonPayTypes.QYCMP_PAYMETHODS)){
                            PayType vi = new PayType();
                            vi.sort = readInt(jo,"bySort");
                            vi.is_hide = readString(jo,"is_hide");
                            vi.exPromotion = readString(jo,"exPromotion");
                            vi.name =readString(jo,"displayed_name");
                            vi.promotion =readString(jo,"promotion");
                            vi.payType =  readString(jo,"pay_type");
                            vi.recommend = readString(jo,"is_checked");
                            vi.cardId =  readString(jo,"card_id");
                            vi.iconUrl =  readString(jo,"icon_url");
                            vi.hasGift = readBoolean(jo,"has_gift",false);
                            vi.giftMsg = readString(jo,"gift_msg");
                            vi.hasOff = readBoolean(jo,"has_off",false);
                            vi.offPrice = readLong(jo,"off_price");
                            payTypes.add(vi);
                        }
                    }
                }
            }
        }
        // Returns this so a parse can be chained after construction.
        return this;
    }

}
