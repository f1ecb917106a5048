package com.velreren.zt.live.room.api.response;

import java.io.IOException;

import okhttp3.ResponseBody;

/** Reads a raw answer's text; null when the body can't be read. */
public final class ResponseBodyParser {
    private ResponseBodyParser() {
    }

    public static String readString(ResponseBody body) {
        if (body == null) {
            return null;
        }
        try {
            return body.string();
        } catch (IOException e) {
            return null;
        } finally {
            body.close();
        }
    }

    public static String parse(ResponseBody body) {
        return readString(body);
    }
}
