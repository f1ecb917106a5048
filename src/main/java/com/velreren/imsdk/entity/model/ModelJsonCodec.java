/*
 * Converts message body models to and from JSON text, choosing the model by a numeric body type: 7
 * for rich text, 2 for images and 37 for custom bodies. parseModel and serializeModel dispatch on
 * these three codes to private per-type helpers. The helpers catch every exception: a failed parse
 * becomes null, and a failed serialize becomes a partly filled or empty JSON object. The class
 * keeps no state.
 */
package com.velreren.imsdk.entity.model;

import android.text.TextUtils;

import com.velreren.imsdk.http.parser.JsonParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 负责Model和json串之间的转换
 *
 */
public class ModelJsonCodec {

    /**
     * 根据bodytype来组装BaseModel
     *
     * @param bodyType body类型
     * @param bodyString body的json串
     */
    public static BaseModel parseModel(int bodyType, String bodyString) {
        // Null and empty strings return null before the type is checked, so the caller sees the
        // same result as for an unknown body type.
        if (TextUtils.isEmpty(bodyString)) {
            return null;
        }

        switch (bodyType) {
            case 7: // 富文本
                return parseRichTxtModel(bodyString);
            case 2: // 图片
                return parseImageModel(bodyString);
            case 37: // 自定义
                return parseCustomModel(bodyString);
        }

        return null;
    }

    /**
     * Every key is read with opt methods, so a missing or mistyped field keeps its default instead
     * of failing. Only unparsable JSON or an exception from extractParam reaches the catch, which
     * returns null.
     */
    private static ImageModel parseImageModel(String bodyString) {
        try {
            // Fields are read from the JSON text extractParam returns, not from bodyString
            // directly.
            String json = JsonParser.extractParam(bodyString);
            JSONObject jsonObject = new JSONObject(json);
            ImageModel imageModel = new ImageModel();
            imageModel.setUrl(jsonObject.optString(ImageModel.PARAM_KEY_SUB_URL));
            imageModel.setName(jsonObject.optString(ImageModel.PARAM_KEY_SUB_NAME));
            imageModel.setMd5(jsonObject.optString(ImageModel.PARAM_KEY_SUB_MD5));
            imageModel.setExtension(jsonObject.optString(ImageModel.PARAM_KEY_SUB_EXT));
            imageModel.setWidth(jsonObject.optInt(ImageModel.PARAM_KEY_SUB_W));
            imageModel.setHeight(jsonObject.optInt(ImageModel.PARAM_KEY_SUB_H));
            imageModel.setSize(jsonObject.optLong(ImageModel.PARAM_KEY_SUB_SIZE));
            imageModel.setThumbPath(jsonObject.optString(ImageModel.PARAM_KEY_SUB_THUMBNAIL));
            imageModel.setFilePath(jsonObject.optString(ImageModel.PARAM_KEY_SUB_FILEPATH));

            return imageModel;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The whole body text goes to JsonParser.parseJumpArray. If that call throws, no model is
     * returned at all, rather than one with an empty list.
     */
    private static RichTxtModel parseRichTxtModel(String bodyString) {
        try {
            RichTxtModel richTxtModel = new RichTxtModel();
            richTxtModel.setParamArray(JsonParser.parseJumpArray(bodyString));
            return richTxtModel;
        } catch (Exception e) {
            // [{"location":0,"length":3,"biz_id":3,"jump":{"uid":12}},{"location":3,"length":5,"biz_id":4,"jump":{"pid":22}}]
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Unlike the image body, this reads bodyString itself. optInt gives 0 for a missing subtype,
     * and optString on a nested object returns its JSON text, so param holds text such as {"a":1}.
     */
    private static CustomModel parseCustomModel(String bodyString) {
        try {
            JSONObject jsonObject = new JSONObject(bodyString);
            CustomModel customModel = new CustomModel();
            customModel.setSubType(jsonObject.optInt("subtype"));
            customModel.setParam(jsonObject.optString("param"));
            return customModel;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * BaseModel转换为json串
     */
    public static String serializeModel(int bodyType, BaseModel baseModel) {
        if (baseModel == null) {
            return null;
        }

        // The model's class must match bodyType. A mismatch, such as an ImageModel passed with
        // type 7, breaks out of the switch and returns null.
        switch (bodyType) {
            case 7: // 富文本
                if (baseModel instanceof RichTxtModel) {
                    return toRichTxtJson((RichTxtModel) baseModel).toString();
                }
                break;
            case 2: // 图片
                if (baseModel instanceof ImageModel) {
                    return toImageJson((ImageModel) baseModel).toString();
                }
                break;
            case 37: // 自定义
                if (baseModel instanceof CustomModel) {
                    return toCustomJson((CustomModel) baseModel).toString();
                }

                break;
        }

        return null;
    }

    /**
     * Each field is written only when set: strings must be non-empty and numbers positive. An
     * image with width 0 therefore omits w, and parsing that output yields width 0 again.
     */
    private static JSONObject toImageJson(ImageModel imageModel) {
        JSONObject bodyParams = new JSONObject();
        // {"param":{...}}
        try {
            JSONObject imageModelParams = new JSONObject();
            if (!TextUtils.isEmpty(imageModel.getUrl())) {
                imageModelParams.put(ImageModel.PARAM_KEY_SUB_URL, imageModel.getUrl());
            }
            if (!TextUtils.isEmpty(imageModel.getName())) {
                imageModelParams.put(ImageModel.PARAM_KEY_SUB_NAME, imageModel.getName());
            }
            if (!TextUtils.isEmpty(imageModel.getMd5())) {
                imageModelParams.put(ImageModel.PARAM_KEY_SUB_MD5, imageModel.getMd5());
            }
            if (!TextUtils.isEmpty(imageModel.getExtension())) {
                imageModelParams.put(ImageModel.PARAM_KEY_SUB_EXT, imageModel.getExtension());
            }
            if (imageModel.getWidth() > 0) {
                imageModelParams.put(ImageModel.PARAM_KEY_SUB_W, imageModel.getWidth());
            }
            if (imageModel.getHeight() > 0) {
                imageModelParams.put(ImageModel.PARAM_KEY_SUB_H, imageModel.getHeight());
            }
            if (imageModel.getSize() > 0) {
                imageModelParams.put(ImageModel.PARAM_KEY_SUB_SIZE, imageModel.getSize());
            }
            if (!TextUtils.isEmpty(imageModel.getThumbPath())) {
                imageModelParams.put(ImageModel.PARAM_KEY_SUB_THUMBNAIL, imageModel.getThumbPath());
            }
            if (!TextUtils.isEmpty(imageModel.getFilePath())) {
                imageModelParams.put(ImageModel.PARAM_KEY_SUB_FILEPATH, imageModel.getFilePath());
            }

            // If any put above throws, this line is skipped and the empty outer object is
            // returned.
            bodyParams.put("param", imageModelParams);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bodyParams;
    }

    /**
     * A subtype of 0 or below is left out. Since parseCustomModel reads a missing subtype as 0, a
     * subtype of 0 survives a round trip.
     */
    private static JSONObject toCustomJson(CustomModel customModel) {
        JSONObject bodyParams = new JSONObject();
        try {
            // subtype
            // param
            if (customModel.getSubType() > 0) {
                bodyParams.put("subtype", customModel.getSubType());
            }
            if (!TextUtils.isEmpty(customModel.getParam())) {
                // param must hold JSON object text. Otherwise this constructor throws, the catch
                // keeps the subtype already put, and the result lacks param.
                bodyParams.put("param", new JSONObject(customModel.getParam()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bodyParams;
    }

    /**
     * Each jump becomes an object with location, length, biz_id and the jump text parsed as a
     * nested object.
     */
    private static JSONObject toRichTxtJson(RichTxtModel richTxtModel) {
        JSONObject bodyParams = new JSONObject();
        // params: [{"location":0,"length":3,"biz_id":3,"jump":{"uid":12}},{"location":3,"length":5,"biz_id":4,"jump":{"pid":22}}]
        try {
            JSONArray paramsArray = new JSONArray();
            List<RichTxtMsgJump> jumpArray = richTxtModel.getParamArray();
            // A null or empty list yields an empty object with no paramArray key.
            if (jumpArray != null && jumpArray.size() > 0) {
                for (int i = 0; i < jumpArray.size(); ++i) {
                    JSONObject jump = new JSONObject();
                    jump.put("location", jumpArray.get(i).getLocation());
                    jump.put("length", jumpArray.get(i).getLength());
                    jump.put("biz_id", jumpArray.get(i).getBiz_id());
                    // Null or non-object jump text throws here. That drops the whole array, not
                    // just this entry, because the put after the loop is never reached.
                    jump.put("jump", new JSONObject(jumpArray.get(i).getJump_params()));
                    paramsArray.put(jump);
                }

                bodyParams.put("paramArray", paramsArray);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bodyParams;
    }

}
