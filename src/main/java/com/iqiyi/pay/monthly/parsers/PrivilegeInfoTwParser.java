/*
 * Reads privilege info into PrivilegeInfoTw only when the response code is 0 and a privilegeInfo
 * object is present; otherwise it returns null. It collects image items, each with img and
 * description, and takes batchNo and amount from the buy_tw object.
 */
package com.iqiyi.pay.monthly.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.log.DbLog;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.monthly.models.PrivilegeInfoTw;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivilegeInfoTwParser extends PayBaseParser<PrivilegeInfoTw> {
    @Nullable
    @Override
    public PrivilegeInfoTw parse(@NonNull JSONObject json) {
        PrivilegeInfoTw privilegeInfoTw = new PrivilegeInfoTw();
        // code is read as an int, and any nonzero value returns null. For example, code 0 proceeds
        // and code 1 returns null.
        int code = readInt(json, "code");
        if (code == 0) {
            JSONObject privilegeInfo = readObj(json, "privilegeInfo");
            if (privilegeInfo != null) {
                JSONArray items = readArr(privilegeInfo, "items");
                // The list is created before items is checked, so it is empty rather than null
                // when items is missing.
                privilegeInfoTw.imageItems = new ArrayList<>();
                for (int i = 0; items != null && i < items.length(); i++) {
                    try {
                        // getJSONObject throws for a non-object element. The exception is caught
                        // and logged, that element is skipped and the loop goes on.
                        JSONObject itemObj = items.getJSONObject(i);
                        PrivilegeInfoTw.ImageItem imageItem = new PrivilegeInfoTw.ImageItem();
                        imageItem.img = readString(itemObj, "img");
                        imageItem.description = readString(itemObj, "description");
                        privilegeInfoTw.imageItems.add(imageItem);
                    } catch (Exception e) {
                        DbLog.e(e);
                    }
                }
                // batchNo and amount are read as strings from buy_tw, which sits beside items
                // inside privilegeInfo.
                JSONObject buyTw = readObj(privilegeInfo, "buy_tw");
                privilegeInfoTw.batchNo = readString(buyTw, "batchNo");
                privilegeInfoTw.amount = readString(buyTw, "amount");
            } else {
                return null;
            }
        } else {
            return null;
        }
        return privilegeInfoTw;

    }

}
