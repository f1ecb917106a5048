/*
 * Builds a RetainData from a response whose "data" array holds, in its first element, a nested
 * chain interfaceData → respData → covers[0] → detail. Top-level code and msg are always copied.
 * Each nested holder is built as the code descends, but all of them are linked and attached to
 * retainData.mData only inside the innermost block, after detail is read. A missing level, or an
 * exception during the descent, returns an object with code and msg set and mData null. Only the
 * first element of each array is read; any later elements are ignored.
 */
package com.iqiyi.pay.vip.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.log.DbLog;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.vip.models.RetainData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取内容营销页面所需信息
 */

public class RetainDataParser extends PayBaseParser<RetainData> {

    @Nullable
    @Override
    public RetainData parse(@NonNull JSONObject jsonObject) {
        RetainData retainData = new RetainData();
        retainData.code = readString(jsonObject, "code");
        retainData.msg = readString(jsonObject, "msg");
        // readArr, readObj and readString come from PayBaseParser; the null checks below handle a
        // missing array or object.
        JSONArray array = readArr(jsonObject, "data");
        try {
            if (null != array && array.length() > 0) {
                // This cast throws ClassCastException when the first element is not a JSON object;
                // the catch below absorbs it, and mData stays null.
                JSONObject obj = (JSONObject) array.get(0);
                if (obj != null) {
                    RetainData.AllData mAllData = new RetainData.AllData();
                    mAllData.interfaceCode = readString(obj, "interfaceCode");
                    JSONObject json = readObj(obj, "interfaceData");
                    if (null != json) {
                        RetainData.InterfaceData mInterfaceData = new RetainData.InterfaceData();
                        mInterfaceData.respCode = readString(json, "respCode");
                        mInterfaceData.respMsg = readString(json, "respMsg");
                        JSONObject interfaceObj = readObj(json, "respData");
                        if (interfaceObj != null) {
                            RetainData.RespData mRespData = new RetainData.RespData();
                            mRespData.strategyCode = readString(interfaceObj, "strategyCode");
                            mRespData.type = readString(interfaceObj, "type");
                            mRespData.validPeriod = readString(interfaceObj, "validPeriod");
                            JSONArray interfaceArray = readArr(interfaceObj, "covers");
                            if (null != interfaceArray && interfaceArray.length() > 0) {
                                // As at the outer level, only covers[0] is read, and a non-object
                                // first element ends parsing through the catch.
                                JSONObject interfaceData = (JSONObject) interfaceArray.get(0);
                                if (interfaceData != null) {
                                    RetainData.Covers covers = new RetainData.Covers();
                                    covers.code = readString(interfaceData, "code");
                                    covers.fc = readString(interfaceData, "fc");
                                    covers.fv = readString(interfaceData, "fv");
                                    covers.gateway = readString(interfaceData, "gateway");
                                    JSONObject detailObj = readObj(interfaceData, "detail");
                                    if (detailObj != null) {
                                        RetainData.Detail detail = new RetainData.Detail();
                                        // The JSON keys use an underscore before the digit, as in
                                        // "others_1", while the fields drop it, as in others1.
                                        detail.others1 = readString(detailObj, "others_1");
                                        detail.others2 = readString(detailObj, "others_2");
                                        detail.others3 = readString(detailObj, "others_3");
                                        detail.others4 = readString(detailObj, "others_4");
                                        detail.pic1 = readString(detailObj, "pic_1");
                                        detail.txt1 = readString(detailObj, "txt_1");
                                        detail.txt2 = readString(detailObj, "txt_2");
                                        detail.txt3 = readString(detailObj, "txt_3");
                                        detail.txt4 = readString(detailObj, "txt_4");
                                        detail.txt5 = readString(detailObj, "txt_5");
                                        // The whole chain is linked here, innermost first, so
                                        // retainData.mData becomes non-null only once every level
                                        // exists.
                                        covers.mDetail = detail;
                                        mRespData.mCovers = covers;
                                        mInterfaceData.mRespData = mRespData;
                                        mAllData.mInterfaceData = mInterfaceData;
                                        retainData.mData = mAllData;
                                    }
                                }
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            // Only a debug log is written and parsing does not go on, so the caller gets code and
            // msg with no nested data.
            DbLog.d("RetainDataParser", "data error");
        }


        return retainData;
    }
}
