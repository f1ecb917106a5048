/*
 * Turns a message body into a media model chosen by the message type code: an image, rich text or
 * custom model. An empty body, any other type code or any parse exception returns null. Missing
 * JSON keys keep org.json's opt defaults, "" for strings and 0 for numbers.
 */
package com.iqiyi.x_imsdk.core.entity.model;

import com.velreren.imsdk.entity.model.BaseModel;
import com.velreren.imsdk.entity.model.ImageModel;
import android.text.TextUtils;

import com.iqiyi.x_imsdk.core.http.parser.IMJsonParser;

import org.json.JSONObject;

public class MediaModelHelper {
    public static BaseModel parseMessageMediaModel(int msgType, String message) {
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        // Only these three codes produce a model; every other code returns null.
        switch (msgType) {
            case 2: // image
                return parseImageModel(message);
            case 7: // rich text
                return parseRichTxtModel(message);
            case 37: // custom
                return parseCustomModel(message);
            default:
                return null;
        }
    }

    private static ImageModel parseImageModel(String message) {
        try {
            // Image fields come from the string that parseMessageParam extracts from the body, not
            // from the raw body itself.
            String jumpJson = IMJsonParser.parseMessageParam(message);
            JSONObject json = new JSONObject(jumpJson);
            ImageModel model = new ImageModel();
            model.setUrl(json.optString("url"));
            model.setName(json.optString("name"));
            model.setMd5(json.optString("md5"));
            model.setExtension(json.optString("ext"));
            model.setWidth(json.optInt("w"));
            model.setHeight(json.optInt("h"));
            model.setSize(json.optLong("size"));
            model.setThumbPath(json.optString("thumbnail"));
            model.setFilePath(json.optString("filepath"));
            return model;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static CustomModel parseCustomModel(String message) {
        try {
            // Custom bodies are parsed directly as a single JSON object, so a missing subtype
            // becomes 0.
            JSONObject json = new JSONObject(message);
            CustomModel model = new CustomModel();
            model.setSubType(json.optInt("subtype"));
            model.setParam(json.optString("param"));
            return model;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static RichTxtModel parseRichTxtModel(String message) {
        try {
            RichTxtModel model = new RichTxtModel();
            // An exception thrown by parseJumpArrayJson is caught below and yields null.
            model.setParamArray(IMJsonParser.parseJumpArrayJson(message));
            return model;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
