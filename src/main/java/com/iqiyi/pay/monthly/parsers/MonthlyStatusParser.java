/*
 * Turns an auto-renew status response into a MonthlyStatus. It reads the code at top level, status
 * and uid from data, and from autoRenewInfo the price, date and text strings plus two lists. One
 * list holds the current pay types, with tip type, dut types and cancel tips; the other holds the
 * pay types that can be added, each with an open URL and a tip type. Here data and autoRenewInfo
 * are siblings at the top level, and each is optional.
 */
package com.iqiyi.pay.monthly.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.log.DbLog;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.monthly.models.MonthlyStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthlyStatusParser extends PayBaseParser<MonthlyStatus> {

    @Nullable
    @Override
    public MonthlyStatus parse(@NonNull JSONObject json) {
        // Despite the annotation, a null argument returns null rather than an empty model.
        if (json == null) return null;
        MonthlyStatus m = new MonthlyStatus();
        m.code = readString(json, "code");

        JSONObject data = readObj(json, "data");
        if (data != null) {
            m.status = readInt(data, "status");
            m.uid = readString(data, "uid");
        }

        // This is a sibling of data, not nested in it. MonthlyRightsParser reads the same fields
        // one level deeper, under autoRenew.
        JSONObject autoRenew = readObj(json, "autoRenewInfo");
        if (autoRenew != null) {
            m.price = readString(autoRenew, "price");
            m.originalDutPrice = readString(autoRenew, "originalDutPrice");
            m.doPayTime = readString(autoRenew, "doPayTime");
            m.deadline = readString(autoRenew, "deadline");
            m.productName = readString(autoRenew, "productName");
            m.html = readString(autoRenew, "html");
            // ruleTips is read only by this parser; MonthlyRightsParser does not read it.
            m.ruleTips = readString(autoRenew, "ruleTips");

            JSONArray payTypeInfoArr = autoRenew.optJSONArray("payTypeInfo");
            // The list is created whenever the key holds an array, so an empty array gives an
            // empty list and a missing key leaves payTypeInfo unset.
            if (payTypeInfoArr != null) {
                m.payTypeInfo = new ArrayList<>();
                for (int i = 0; i < payTypeInfoArr.length(); i++) {
                    JSONObject payTypeInfo = payTypeInfoArr.optJSONObject(i);
                    MonthlyStatus.PayTypeInfo payTypeInfoM;
                    if (payTypeInfo != null) {
                        // dutTimeTips is not read per pay type here, unlike in
                        // MonthlyRightsParser.
                        payTypeInfoM = new MonthlyStatus.PayTypeInfo();

                        JSONObject tipType = readObj(payTypeInfo,"tipType");
                        if (tipType != null) {
                            payTypeInfoM.tipType = new MonthlyStatus.PayTypeInfo.TipType();
                            payTypeInfoM.tipType.key = readInt(tipType,"key");
                            payTypeInfoM.tipType.value = readString(tipType,"value");
                        }

                        JSONArray dutTypes = payTypeInfo.optJSONArray("dutType");
                        // Only a non-empty array creates dutTypes, so an empty one leaves it
                        // unset.
                        if (dutTypes != null&&dutTypes.length()>0) {
                            payTypeInfoM.dutTypes = new ArrayList<>();
                            for (int j = 0; j < dutTypes.length(); j++) {
                                MonthlyStatus.PayTypeInfo.DutType dutTypeM = new MonthlyStatus.PayTypeInfo.DutType();
                                // A non-object element fails the cast, which is caught and logged.
                                // A DutType with unset key and value is still added, so the list
                                // length equals the array length; e.g. [{key:1,value:"a"},5] gives
                                // two entries, the second of them blank.
                                try {
                                    dutTypeM.key =  readInt((JSONObject) dutTypes.get(j), "key");
                                    dutTypeM.value =  readString((JSONObject) dutTypes.get(j), "value");
                                } catch (Exception e) {
                                    DbLog.e(e);
                                }
                                payTypeInfoM.dutTypes.add(dutTypeM);
                            }
                        }

                        // The cancelTips object holds two strings, cancelTips and methodTips,
                        // which go into a nested CancelTips holder.
                        JSONObject cancelTips = readObj(payTypeInfo,"cancelTips");
                        if (cancelTips != null) {
                            payTypeInfoM.cancelTips = new MonthlyStatus.PayTypeInfo.CancelTips();
                            payTypeInfoM.cancelTips.cancelTips = readString(cancelTips,"cancelTips");
                            payTypeInfoM.cancelTips.methodTips = readString(cancelTips,"methodTips");
                        }
                        m.payTypeInfo.add(payTypeInfoM);
                    }
                }
            }

            // supportToAddPayTypes is stored in supportPayTypes. An empty array gives an empty
            // list, and a missing key leaves it unset.
            JSONArray supportPayTypeArr = autoRenew.optJSONArray("supportToAddPayTypes");
            if (supportPayTypeArr != null) {
                m.supportPayTypes = new ArrayList<>();
                for (int i = 0; i < supportPayTypeArr.length(); i++) {
                    JSONObject supportPayType = supportPayTypeArr.optJSONObject(i);
                    MonthlyStatus.SupportToAddPayType supportPayTypeM;
                    // Non-object elements are skipped. Each kept entry reuses the
                    // PayTypeInfo.TipType class for its tip.
                    if (supportPayType != null) {
                        supportPayTypeM = new MonthlyStatus.SupportToAddPayType();
                        supportPayTypeM.openUrl = readString(supportPayType, "openUrl");

                        JSONObject tipType = readObj(supportPayType,"tipType");
                        if (tipType != null) {
                            supportPayTypeM.tipType = new MonthlyStatus.PayTypeInfo.TipType();
                            supportPayTypeM.tipType.key = readInt(tipType,"key");
                            supportPayTypeM.tipType.value = readString(tipType,"value");
                        }
                        m.supportPayTypes.add(supportPayTypeM);
                    }
                }
            }
        }

        return m;
    }

}
