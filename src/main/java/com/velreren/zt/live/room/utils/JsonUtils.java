package com.velreren.zt.live.room.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/** JSON to and from the room's beans through Gson; text that does not parse gives null. */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
