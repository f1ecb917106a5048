package com.iqiyi.vipcashier.autorenew.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.vipcashier.autorenew.model.AutoRenewResearchData;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;

/**
 * Reads the cancel research: code at the top, the question and its options under "data", each
 * under its own name.
 */
public class AutoRenewResearchDataParser extends PayBaseParser<AutoRenewResearchData> {

    @Override
    @Nullable
    public AutoRenewResearchData parse(@NonNull JSONObject json) {
        AutoRenewResearchData result = new AutoRenewResearchData();
        result.code = readString(json, "code");
        JSONObject data = readObj(json, "data");
        if (data == null) {
            return null;
        }
        result.title = readString(data, "title");
        result.desc = readString(data, "desc");
        result.select1 = readString(data, "select1");
        result.select2 = readString(data, "select2");
        result.select3 = readString(data, "select3");
        result.select4 = readString(data, "select4");
        result.button2 = readString(data, "button2");
        result.fc = readString(data, "fc");
        return result;
    }
}
