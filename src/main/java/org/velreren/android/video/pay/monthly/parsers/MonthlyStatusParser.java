/*
 * Builds a MonthlyStatus from a renewal status response. It reads code from the top level, status
 * and uid from data, and the renewal details from autoRenewInfo, which is a sibling of data rather
 * than nested inside it. Within autoRenewInfo it reads scalar price, time and text fields, then
 * two lists. The first is payTypeInfo, where each entry may carry a tipType, a list of dutType
 * key/value pairs and cancelTips. The second is supportToAddPayTypes, where each entry has an
 * openUrl and an optional tipType. The method returns null only for a null input, and each nested
 * block is skipped when absent.
 */
package org.velreren.android.video.pay.monthly.parsers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.monthly.models.MonthlyStatus;

/**
 * Description: 连续包月状态信息解析类
 */
public class MonthlyStatusParser extends PayBaseParser<MonthlyStatus> {
    @Override public MonthlyStatus parse(JSONObject jsonObject) {
        MonthlyStatus monthlyStatus = null;
        if (jsonObject != null) {
            monthlyStatus = new MonthlyStatus();
            monthlyStatus.code = readString(jsonObject, "code");
            JSONObject dataJson = readObj(jsonObject, "data");
            if (dataJson != null) {
                // status is read as an int here, while uid stays a string.
                monthlyStatus.status = readInt(dataJson, "status");
                monthlyStatus.uid = readString(dataJson, "uid");
            }
            // autoRenewInfo is read from the top-level object, so it is parsed even when data is
            // missing.
            JSONObject autoRenewInfoJson = readObj(jsonObject, "autoRenewInfo");
            if (autoRenewInfoJson != null) {
                monthlyStatus.price = readString(autoRenewInfoJson, "price");
                monthlyStatus.originalDutPrice =
                        readString(autoRenewInfoJson, "originalDutPrice");
                monthlyStatus.doPayTime = readString(autoRenewInfoJson, "doPayTime");
                monthlyStatus.deadline = readString(autoRenewInfoJson, "deadline");
                monthlyStatus.productName = readString(autoRenewInfoJson, "productName");
                monthlyStatus.html = readString(autoRenewInfoJson, "html");
                monthlyStatus.ruleTips = readString(autoRenewInfoJson, "ruleTips");

                // The payTypeInfo list is created whenever the array exists, even if it is empty;
                // entries that are not JSON objects are dropped.
                JSONArray payTypeInfo = autoRenewInfoJson.optJSONArray("payTypeInfo");
                if (payTypeInfo != null) {
                    monthlyStatus.payTypeInfo = new ArrayList<>();
                    for (int i = 0; i < payTypeInfo.length(); i++) {
                        JSONObject payTypeInfoJson = payTypeInfo.optJSONObject(i);
                        if (payTypeInfoJson != null) {
                            MonthlyStatus.PayTypeInfo info = new MonthlyStatus.PayTypeInfo();

                            // tipType is optional per entry; when absent, info.tipType stays unset
                            // instead of holding an empty TipType.
                            JSONObject tipType = readObj(payTypeInfoJson, "tipType");
                            if (tipType != null) {
                                info.tipType = new MonthlyStatus.PayTypeInfo.TipType();
                                info.tipType.key = readInt(tipType, "key");
                                info.tipType.value = readString(tipType, "value");
                            }

                            JSONArray dutTypeArray = payTypeInfoJson.optJSONArray("dutType");
                            // dutTypes is only created for a non-empty array, so an empty dutType
                            // array leaves the field unset rather than an empty list, unlike
                            // payTypeInfo above.
                            if (dutTypeArray != null && dutTypeArray.length() > 0) {
                                info.dutTypes = new ArrayList<>();
                                for (int j = 0; j < dutTypeArray.length(); j++) {
                                    MonthlyStatus.PayTypeInfo.DutType dutType =
                                            new MonthlyStatus.PayTypeInfo.DutType();
                                    // get(j) returns the raw element, and the cast throws
                                    // ClassCastException when it is not an object. The catch logs
                                    // that exception and the loop carries on.
                                    try {
                                        dutType.key = readInt(((JSONObject) dutTypeArray.get(j)),
                                                "key");
                                        dutType.value = readString(((JSONObject) dutTypeArray.get(j)),
                                                "value");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // The DutType is added whether or not reading succeeded, so
                                    // dutTypes always has one entry per array element. An element
                                    // that failed to read keeps whatever fields it had when
                                    // constructed.
                                    info.dutTypes.add(dutType);
                                }
                            }

                            // cancelTips wraps two strings, cancelTips and methodTips, in its own
                            // object; when it is absent, info.cancelTips stays unset.
                            JSONObject cancelTipsJson = readObj(payTypeInfoJson, "cancelTips");
                            if (cancelTipsJson != null) {
                                info.cancelTips = new MonthlyStatus.PayTypeInfo.CancelTips();
                                info.cancelTips.cancelTips =
                                        readString(cancelTipsJson, "cancelTips");
                                info.cancelTips.methodTips =
                                        readString(cancelTipsJson, "methodTips");
                            }
                            // Each PayTypeInfo is appended only after its three optional parts are
                            // handled, so the list follows the array order of its object entries.
                            monthlyStatus.payTypeInfo.add(info);
                        }
                    }
                }

                JSONArray supportToAddPayTypes =
                        autoRenewInfoJson.optJSONArray("supportToAddPayTypes");
                // As with payTypeInfo, this list exists whenever the array exists, and only object
                // entries become elements.
                if (supportToAddPayTypes != null) {
                    monthlyStatus.supportPayTypes = new ArrayList<>();
                    for (int i = 0; i < supportToAddPayTypes.length(); i++) {
                        JSONObject supportToAddPayTypesJson =
                                supportToAddPayTypes.optJSONObject(i);
                        if (supportToAddPayTypesJson != null) {
                            MonthlyStatus.SupportToAddPayType supportToAddPayType =
                                    new MonthlyStatus.SupportToAddPayType();
                            supportToAddPayType.openUrl =
                                    readString(supportToAddPayTypesJson, "openUrl");
                            //tipType
                            JSONObject tipType =
                                    readObj(supportToAddPayTypesJson, "tipType");
                            // Support entries reuse the TipType class from PayTypeInfo and fill it
                            // from the same key and value fields.
                            if (tipType != null) {
                                supportToAddPayType.tipType =
                                        new MonthlyStatus.PayTypeInfo.TipType();
                                supportToAddPayType.tipType.key = readInt(tipType, "key");
                                supportToAddPayType.tipType.value =
                                        readString(tipType, "value");
                            }
                            monthlyStatus.supportPayTypes.add(supportToAddPayType);
                        }
                    }
                }
            }
        }
        return monthlyStatus;
    }
}
