/*
 * Parses a deeply nested response into a RetainData tree. Top-level code and msg are always read.
 * The parser then follows a single path: the first element of "data", its interfaceData, that
 * object's respData, the first entry of "covers", and that cover's detail, which can also carry
 * dark-mode values. Each level's object is built as the parser descends, but all of them are
 * linked into retainData in one block after detail is read. So mData stays unset unless every
 * level is present, and a JSONException is logged and leaves the partly read result without mData.
 */
package com.iqiyi.vipcashier.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.log.PayLog;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.model.RetainData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetainDataParser extends PayBaseParser<RetainData> {
    @Nullable
    @Override
    public RetainData parse(@NonNull JSONObject data) {
        RetainData retainData = new RetainData();
        retainData.code = readString(data, "code");
        retainData.msg = readString(data, "msg");
        // Only index 0 of this array is used; any later elements are ignored.
        JSONArray dataArray = readArr(data, "data");
        if (dataArray != null)
            try {
                if (dataArray.length() > 0) {
                    // get throws JSONException when no value exists at the index; the length check
                    // above ensures index 0 exists.
                    JSONObject resultData = (JSONObject) dataArray.get(0);
                    if (resultData != null) {
                RetainData.InterfaceWrapper wrapper = new RetainData.InterfaceWrapper();
                wrapper.code = readString(resultData, "interfaceCode");
                JSONObject interfaceData = readObj(resultData, "interfaceData");
                if (interfaceData != null) {
                    RetainData.InterfaceData result = new RetainData.InterfaceData();
                    result.respCode = readString(interfaceData, "respCode");
                    result.respMsg = readString(interfaceData, "respMsg");
                    JSONObject respData = readObj(interfaceData, "respData");
                    if (respData != null) {
                        RetainData.RespData dataResult = new RetainData.RespData();
                        dataResult.strategyCode = readString(respData, "strategyCode");
                        dataResult.type = readString(respData, "type");
                        dataResult.validPeriod = readString(respData, "validPeriod");
                        // As with "data", only the first cover is parsed.
                        JSONArray coverArr = readArr(respData, "covers");
                        if (coverArr != null && coverArr.length() > 0) {
                            JSONObject cover = (JSONObject) coverArr.get(0);
                            if (cover != null) {
                                RetainData.CoverInfo coverInfo = new RetainData.CoverInfo();
                                coverInfo.code = readString(cover, "code");
                                coverInfo.fc = readString(cover, "fc");
                                coverInfo.fv = readString(cover, "fv");
                                coverInfo.gateway = readString(cover, "gateway");
                                JSONObject detail = readObj(cover, "detail");
                                if (detail != null) {
                                    RetainData.DetailInfo info = new RetainData.DetailInfo();
                                    info.others1 = readString(detail, "others_1");
                                    info.others2 = readString(detail, "others_2");
                                    info.others3 = readString(detail, "others_3");
                                    info.others4 = readString(detail, "others_4");
                                    info.pic1 = readString(detail, "pic_1");
                                    info.txt1 = readString(detail, "txt_1");
                                    info.txt2 = readString(detail, "txt_2");
                                    info.txt3 = readString(detail, "txt_3");
                                    info.txt4 = readString(detail, "txt_4");
                                    info.txt5 = readString(detail, "txt_5");

                                    // optJSONObject returns null when the key is missing or is not
                                    // an object, and the dark-mode block is then skipped.
                                    JSONObject supportDark = detail.optJSONObject("supportDark");
                                    if (supportDark != null) {
                                        String type = readString(supportDark, "type");
                                        // The four dark values are copied only when type is
                                        // exactly "1"; a missing or different type leaves them
                                        // unset.
                                        if ("1".equals(type)) {
                                            info.others1Dark = readString(supportDark, "others1Dark");
                                            info.others2Dark = readString(supportDark, "others2Dark");
                                            info.others3Dark = readString(supportDark, "others3Dark");
                                            info.imgUrlDark = readString(supportDark, "imgUrlDark");
                                        }
                                    }

                                    // The data is only kept when the whole chain down to the detail is present
                                    coverInfo.detail = info;
                                    dataResult.cover = coverInfo;
                                    result.respData = dataResult;
                                    wrapper.interfaceData = result;
                                    retainData.mData = wrapper;
                                }
                            }
                        }
                    }
                }
                    }
                }
            } catch (JSONException e) {
                // By the time this catch runs, the assignment block that sets mData has not been
                // reached, so it stays unset.
                PayLog.error("RetainDataParser", "data error",e);
            }

        // Always non-null, so callers check mData (and its code) to see whether the nested data
        // arrived.
        return retainData;
    }
}
