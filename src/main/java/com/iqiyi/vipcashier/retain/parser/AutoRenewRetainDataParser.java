package com.iqiyi.vipcashier.retain.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.vipcashier.retain.model.AutoRenewRetainData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;

import java.util.ArrayList;

/**
 * Reads the retain steps: code at the top, the steps in the "data" array, each member under its
 * own name.
 */
public class AutoRenewRetainDataParser extends PayBaseParser<AutoRenewRetainData> {

    @Override
    @Nullable
    public AutoRenewRetainData parse(@NonNull JSONObject json) {
        JSONArray array = readArr(json, "data");
        if (array == null) {
            return null;
        }
        AutoRenewRetainData result = new AutoRenewRetainData();
        result.code = readString(json, "code");
        result.dataList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = readObj(array, i);
            if (obj == null) {
                continue;
            }
            AutoRenewRetainData.RetainItem item = new AutoRenewRetainData.RetainItem();
            item.id = readString(obj, "id");
            item.type = readString(obj, "type");
            item.page = readString(obj, "page");
            item.block = readString(obj, "block");
            item.imageUrl = readString(obj, "imageUrl");
            item.nightImageUrl = readString(obj, "nightImageUrl");
            item.hasNightStyle = readBoolean(obj, "hasNightStyle");
            item.title = readString(obj, "title");
            item.titleColor = readString(obj, "titleColor");
            item.content = readString(obj, "content");
            item.buttonStyle = readString(obj, "buttonStyle");
            item.buttonText = readString(obj, "buttonText");
            item.buttonColor = readString(obj, "buttonColor");
            item.clickAction = readString(obj, "clickAction");
            item.btn1Text = readString(obj, "btn1Text");
            item.btn1Color = readString(obj, "btn1Color");
            item.nightBtn1Color = readString(obj, "nightBtn1Color");
            item.btn1Action = readString(obj, "btn1Action");
            item.btn1Url = readString(obj, "btn1Url");
            item.btn2Text = readString(obj, "btn2Text");
            item.btn2Color = readString(obj, "btn2Color");
            item.nightBtn2Color = readString(obj, "nightBtn2Color");
            item.btn2Action = readString(obj, "btn2Action");
            item.btn2Url = readString(obj, "btn2Url");
            result.dataList.add(item);
        }
        return result;
    }
}
