package org.velreren.net.toolbox;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Reads the bytes of an answer as text or as a JSON object.
 */
public class ConvertTool {
    private static final String DEFAULT_CHARSET = "UTF-8";

    private ConvertTool() {
    }

    public static String convertToString(byte[] data, String charset) {
        if (data == null) {
            return null;
        }
        try {
            return new String(data, TextUtils.isEmpty(charset) ? DEFAULT_CHARSET : charset);
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    /**
     * The answer as a JSON object, null when it is none.
     */
    public static JSONObject convertToJSONObject(byte[] data, String charset) {
        String text = convertToString(data, charset);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
