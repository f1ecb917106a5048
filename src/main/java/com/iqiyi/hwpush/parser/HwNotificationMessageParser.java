/*
 * Takes the first element of a JSON array message as an object and passes it to the base parser.
 * An empty array, a non-object first element or a parse failure passes null instead.
 */
package com.iqiyi.hwpush.parser;

import com.iqiyi.commom.data.PushMessageEntity;
import com.iqiyi.commom.parser.MessageParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class HwNotificationMessageParser extends MessageParser {


    @Override
    public PushMessageEntity parseMessageEntity(String msg) {
        JSONObject jsonObject = null;
        try {
            JSONArray jsonArray = new JSONArray(msg);
            if(jsonArray.length() > 0){
               jsonObject = (JSONObject)jsonArray.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.parseMessageEntity(jsonObject);
    }
}
