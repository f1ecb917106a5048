/*
 * Converts a monthly payment info response into MonthlyRights by filling three independent lists
 * from monthlyPaymentInfo: privileges, welfare items and service items. Each array is fetched with
 * optJSONArray and parsed by its own loop, which keeps only object elements. A missing or
 * malformed array therefore does not affect the other two. The method returns null only for a null
 * input; a missing monthlyPaymentInfo gives a MonthlyRights with no list assigned.
 */
package org.velreren.android.video.pay.monthly.parsers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.monthly.models.MonthlyRights;

public class MonthlyRightsParser extends PayBaseParser<MonthlyRights> {
    @Override
    public MonthlyRights parse(JSONObject data) {
        MonthlyRights result = null;
        if (data != null) {
            result = new MonthlyRights();
            // Every field read here is nested under monthlyPaymentInfo; nothing else is taken from
            // the top-level object.
            JSONObject jsonObject = readObj(data, "monthlyPaymentInfo");
            if (jsonObject != null) {
                JSONArray privilege = jsonObject.optJSONArray("monthlyPaymentPrivilegeItems");
                JSONArray welfare = jsonObject.optJSONArray("monthlyPaymentWelfareItems");
                JSONArray service = jsonObject.optJSONArray("paymentServiceItems");

                // A list is created only when its array is present. A null mRightList therefore
                // means the key was absent or was not an array, while an empty list means the
                // array itself was empty.
                if (privilege != null) {
                    result.mRightList = new ArrayList<>();
                    for (int i = 0; i < privilege.length(); i++) {
                        JSONObject itemJson = privilege.optJSONObject(i);
                        if (itemJson != null) {
                            MonthlyRights.Right right = new MonthlyRights.Right();
                            right.focus = readString(itemJson, "focus");
                            right.icon = readString(itemJson, "icon");
                            // The JSON key shortTitle feeds the title field here, whereas Welfare
                            // keeps the field name shortTitle for the same key.
                            right.title = readString(itemJson, "shortTitle");
                            result.mRightList.add(right);
                        }
                    }
                }

                // The welfare loop follows the same pattern: object entries only, in array order,
                // each mapped from img, shortTitle and url.
                if (welfare != null) {
                    result.mWelfareList = new ArrayList<>();
                    for (int i = 0; i < welfare.length(); i++) {
                        JSONObject itemJson = welfare.optJSONObject(i);
                        if (itemJson != null) {
                            MonthlyRights.Welfare welfareObj = new MonthlyRights.Welfare();
                            welfareObj.img = readString(itemJson, "img");
                            welfareObj.shortTitle = readString(itemJson, "shortTitle");
                            welfareObj.url = readString(itemJson, "url");
                            result.mWelfareList.add(welfareObj);
                        }
                    }
                }

                // Service items use the title and desc keys rather than the shortTitle key used by
                // the two lists above.
                if (service != null) {
                    result.mServiceList = new ArrayList<>();
                    for (int i = 0; i < service.length(); i++) {
                        JSONObject itemJson = service.optJSONObject(i);
                        if (itemJson != null) {
                            MonthlyRights.Service serviceObj = new MonthlyRights.Service();
                            serviceObj.img = readString(itemJson, "img");
                            serviceObj.desc = readString(itemJson, "desc");
                            serviceObj.title = readString(itemJson, "title");
                            result.mServiceList.add(serviceObj);
                        }
                    }
                }
            }
        }
        return result;
    }
}
