/*
 * Turns whatever JSON value Gson meets for a MsgJsonStr field into a MsgJsonStr holding text.
 */
package com.velreren.zt.live.room.chat;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class MsgJsonStrDeserializer implements JsonDeserializer<MsgJsonStr> {
    @Override
    public MsgJsonStr deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        MsgJsonStr str = new MsgJsonStr();
        // An object keeps its JSON text, so {"a":1} stays {"a":1}; other values go through
        // getAsString, so a JSON string "x" becomes x without quotes.
        if (json.isJsonObject()) {
            str.setJson(json.toString());
        } else {
            str.setJson(json.getAsString());
        }
        return str;
    }
}
