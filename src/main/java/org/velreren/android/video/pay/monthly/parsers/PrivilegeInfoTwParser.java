/*
 * Parses a privilege info response into PrivilegeInfoTw only when the integer code is 0 and
 * privilegeInfo exists, and returns null in every other case. On success it collects image items
 * and reads batchNo and amount from the buy_tw object.
 */
package org.velreren.android.video.pay.monthly.parsers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.monthly.models.PrivilegeInfoTw;

public class PrivilegeInfoTwParser extends PayBaseParser<PrivilegeInfoTw> {
	@Override
	public PrivilegeInfoTw parse(JSONObject data) {
		int code = readInt(data, "code");
		PrivilegeInfoTw result = new PrivilegeInfoTw();
		if (code == 0) {
			JSONObject privilegeInfo = readObj(data, "privilegeInfo");
			if(privilegeInfo != null){
                JSONArray items = readArr(privilegeInfo, "items");
                result.imageItems = new ArrayList<>();
                // The null check on items sits in the loop condition, so a missing items array
                // leaves imageItems as an empty list rather than null.
                for (int i = 0; items != null && i < items.length(); i++) {
                    try {
                        // getJSONObject throws JSONException for a non-object element; the catch
                        // logs it, and only that one item is skipped.
                        JSONObject jo = items.getJSONObject(i);
                        PrivilegeInfoTw.ImageItem item = new PrivilegeInfoTw.ImageItem();
                        item.img = readString(jo, "img");
                        item.description = readString(jo, "description");
                        result.imageItems.add(item);
                    } catch (Exception e) {
						e.printStackTrace();
                    }
                }
                JSONObject buyTw = readObj(privilegeInfo, "buy_tw");
                result.batchNo = readString(buyTw, "batchNo");
                result.amount = readString(buyTw, "amount");

				return result;
			}
		}
		return null;
	}
}
