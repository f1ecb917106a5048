/*
 * Maps a response into a MonthlyCancelStepOneResult: the outer code and msg, then an inner data
 * block with its own code and an int type, then a detail block of nine texts, three image URLs and
 * six config strings. The nested DATA and DETAIL holders are created only as far as the JSON
 * reaches. The result therefore always has data, but it has detail only when the response had a
 * data object.
 */
package com.iqiyi.pay.monthly.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.monthly.models.MonthlyCancelStepOneResult;

import org.json.JSONObject;

public class MonthlyCancelStepOneResultParser extends PayBaseParser<MonthlyCancelStepOneResult> {
    @Nullable
    @Override
    public MonthlyCancelStepOneResult parse(@NonNull JSONObject json) {
        MonthlyCancelStepOneResult stepOneResult = new MonthlyCancelStepOneResult();
        stepOneResult.code = readString(json, "code");
        stepOneResult.msg = readString(json, "msg");
        // This is created before the data check, so stepOneResult.data is non-null even without a
        // data object. In that case its code, type and detail stay at their defaults.
        stepOneResult.data = new MonthlyCancelStepOneResult.DATA();
        JSONObject data = readObj(json, "data");
        if (data != null) {
            // The inner data carries its own code, separate from the outer one read above, and
            // both are kept.
            stepOneResult.data.code = readString(data, "code");
            stepOneResult.data.type = readInt(data, "type");
            // detail is set only inside this branch. It is unset when data is missing, but it is
            // present, with unset fields, when data exists without a detail object.
            stepOneResult.data.detail = new MonthlyCancelStepOneResult.DATA.DETAIL();
            JSONObject detail = readObj(data, "detail");
            if (detail != null) {
                // Keys map one to one by name and nothing loops over them, so adding another
                // textN, imgUrlN or configN needs both a model field and a line here.
                stepOneResult.data.detail.text1 = readString(detail, "text1");
                stepOneResult.data.detail.text2 = readString(detail, "text2");
                stepOneResult.data.detail.text3 = readString(detail, "text3");
                stepOneResult.data.detail.text4 = readString(detail, "text4");
                stepOneResult.data.detail.text5 = readString(detail, "text5");
                stepOneResult.data.detail.text6 = readString(detail, "text6");
                stepOneResult.data.detail.text7 = readString(detail, "text7");
                stepOneResult.data.detail.text8 = readString(detail, "text8");
                stepOneResult.data.detail.text9 = readString(detail, "text9");
                stepOneResult.data.detail.imgUrl1 = readString(detail, "imgUrl1");
                stepOneResult.data.detail.imgUrl2 = readString(detail, "imgUrl2");
                stepOneResult.data.detail.imgUrl3 = readString(detail, "imgUrl3");
                stepOneResult.data.detail.config1 = readString(detail, "config1");
                stepOneResult.data.detail.config2 = readString(detail, "config2");
                stepOneResult.data.detail.config3 = readString(detail, "config3");
                stepOneResult.data.detail.config4 = readString(detail, "config4");
                stepOneResult.data.detail.config5 = readString(detail, "config5");
                stepOneResult.data.detail.config6 = readString(detail, "config6");
            }
        }
        return stepOneResult;
    }
}
