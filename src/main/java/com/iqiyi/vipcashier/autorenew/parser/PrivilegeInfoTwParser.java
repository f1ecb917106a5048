/*
 * Builds a PrivilegeInfoTw from a response, but only when code is 0 and a privilegeInfo object is
 * present; otherwise it returns null. Image items come from privilegeInfo.items, and the batch
 * number and amount come from its buy_tw object.
 */
package com.iqiyi.vipcashier.autorenew.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.log.PayLog;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.autorenew.model.PrivilegeInfoTw;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivilegeInfoTwParser extends PayBaseParser<PrivilegeInfoTw>
{
    @Nullable
    @Override
    public PrivilegeInfoTw parse(@NonNull JSONObject jsonObject)
    {
        PrivilegeInfoTw privilegeInfo = new PrivilegeInfoTw();
        int code = readInt(jsonObject, "code");
        if (code != 0)
            return null;
        JSONObject object = readObj(jsonObject, "privilegeInfo");
        if (object != null)
        {
            JSONArray array = readArr(object, "items");
            // The list is created whenever privilegeInfo exists, so a missing items array gives an
            // empty list rather than null.
            privilegeInfo.imageItems = new ArrayList<>();
            for (int index = 0; array != null && index < array.length(); index++)
            {
                try
                {
                    // getJSONObject throws for a non-object element; the catch logs it, skips that
                    // element and lets the loop continue.
                    JSONObject item = array.getJSONObject(index);
                    PrivilegeInfoTw.ImageItem imageItem = new PrivilegeInfoTw.ImageItem();
                    imageItem.img = readString(item, "img");
                    imageItem.description = readString(item, "description");
                    privilegeInfo.imageItems.add(imageItem);
                }
                catch (Exception ex)
                {
                    PayLog.e(ex);
                }

            }
            JSONObject buyTwObj = readObj(object, "buy_tw");
            privilegeInfo.batchNo = readString(buyTwObj, "batchNo");
            privilegeInfo.amount = readString(buyTwObj, "amount");
            return privilegeInfo;
        }
        return null;
    }
}
