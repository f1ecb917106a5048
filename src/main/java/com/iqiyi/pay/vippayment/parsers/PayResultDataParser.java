/*
 * Turns a payment result JSON reply into a PayResultData. Like the request parser, it unwraps
 * "response"/"result" when present, but it reads no header. It then copies the status fields and
 * the "data" object, including a sorted gift list, a red-packet layer and the result-screen
 * location lists. Private helpers build each nested part and return null when their input is
 * absent.
 */
package com.iqiyi.pay.vippayment.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.basepay.payment.ResultLocation;
import com.iqiyi.pay.vippayment.models.PayResultData;
import org.velreren.android.video.pay.vippayment.models.WXHBData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayResultDataParser extends PayBaseParser<PayResultData> {

    @Nullable
    @Override
    public PayResultData parse(@NonNull JSONObject jsonObject) {
        // A new object is always returned. When the shape doesn't match, only its defaults are
        // present.
        PayResultData payResultData = new PayResultData();
        JSONObject responseJson = jsonObject;
        if (jsonObject.has("response")) {
            responseJson = jsonObject.optJSONObject("response");
            responseJson = responseJson != null ? responseJson.optJSONObject("result") : null;
        }

        if (responseJson != null) {
            payResultData.code = responseJson.optString("code");
            payResultData.message = responseJson.optString("message");
            if (BaseCoreUtil.isEmpty(payResultData.message)) {
                payResultData.message = responseJson.optString("msg");
            }
            payResultData.payType = responseJson.optString("payType");

            JSONObject resultJson = responseJson.optJSONObject("data");
            if (resultJson != null) {
                payResultData.name = resultJson.optString("name");
                payResultData.amount = resultJson.optString("amount");
                payResultData.pid = resultJson.optString("pid");
                payResultData.deadline = resultJson.optString("deadline");
                payResultData.unit = resultJson.optString("unit");
                payResultData.orderCode = resultJson.optString("orderCode");
                payResultData.orderId = resultJson.optString("orderId","");
                // optInt gives 0 for a missing or non-numeric value, so a price of 0 can also mean
                // the key was absent.
                payResultData.fee = resultJson.optInt("fee");
                payResultData.originalPrice = resultJson.optInt("originalPrice");
                payResultData.prompts = resultJson.optString("prompts");
                payResultData.monetaryUnit = resultJson.optString("monetaryUnit");
                payResultData.vodPrice = resultJson.optInt("vodPrice");
                payResultData.vodName = resultJson.optString("vodName");
                payResultData.vodDeadline = resultJson.optString("vodDeadline");
                // gifts stays null when the key is missing or the array is empty. If the array has
                // entries but none is an object with a name, gifts becomes an empty list rather
                // than null.
                if (resultJson.has("gifts")) {
                    final JSONArray jsonArray = resultJson.optJSONArray("gifts");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        final int count = jsonArray.length();
                        final ArrayList<PayResultData.VipGift> giftList = new ArrayList<>(count);
                        for (int i = 0; i < count; ++i) {
                            final JSONObject giftJson = jsonArray.optJSONObject(i);
                            if (giftJson != null) {
                                final PayResultData.VipGift vipGift = new PayResultData.VipGift(giftJson);
                                if (vipGift.isValid()) {
                                    giftList.add(vipGift);
                                }
                            }
                        }
                        // Sorting uses VipGift.compareTo, so the list is ordered by unit and then
                        // by amount, both descending as strings.
                        Collections.sort(giftList);
                        payResultData.gifts = giftList;
                    }
                }

                // Null when "data" has no "redLayer" object.
                payResultData.wxhbData = readhbData(resultJson);

                payResultData.vipType = resultJson.optString("vipType", "");

                // Every location field stays null when "nodeLocation" is absent.
                final JSONObject locationJSN = resultJson.optJSONObject("nodeLocation");
                if (locationJSN != null) {
                    payResultData.titleOne = readLocation(locationJSN.optJSONObject("payResultLocationTitleOne"));
                    payResultData.titleTwo = readLocation(locationJSN.optJSONObject("payResultLocationTitleTwo"));
                    payResultData.titleThreeList = readLocationList(locationJSN.optJSONArray("payResultLocationThree"));
                    JSONArray resultLocation = locationJSN.optJSONArray("payResultLocationOne");
                    // The empty check here repeats the one inside readResultLocation. Either way,
                    // an empty array leaves the field null.
                    if (resultLocation != null && resultLocation.length() > 0) {
                        payResultData.firstResultList = readResultLocation(resultLocation);
                    }
                    JSONArray resultSecLocation = locationJSN.optJSONArray("payResultLocationTwo");
                    if (resultSecLocation != null && resultSecLocation.length() > 0) {
                        payResultData.secResultList = readResultLocation(resultSecLocation);
                    }
                }
            }
        }

        return payResultData;
    }

    private WXHBData readhbData(JSONObject jsonObject) {
        WXHBData wxhbData = null;

        if(jsonObject != null) {
            // Fields missing from redLayer become empty strings, so every setter receives a
            // non-null value.
            JSONObject redLayerJson = jsonObject.optJSONObject("redLayer");
            if(redLayerJson != null) {
                wxhbData = new WXHBData();
                wxhbData.setRedBgUrl(redLayerJson.optString("redIcon"));
                wxhbData.setRedTitle(redLayerJson.optString("redTitle"));
                wxhbData.setRedDecs(redLayerJson.optString("redDesc"));
                wxhbData.setRedBtn(redLayerJson.optString("redButtonName"));
                wxhbData.setRedShareUrl(redLayerJson.optString("redShareLink"));
                wxhbData.setRedShareTitle(redLayerJson.optString("redShareTitle"));
                wxhbData.setRedShareDesc(redLayerJson.optString("redShareDesc"));
                wxhbData.setRedShareIcon(redLayerJson.optString("redShareIcon"));
            }
        }

        return wxhbData;
    }

    /**
     * Returns null for a missing object. The caller passes optJSONObject results, which are null
     * when the key is absent or not an object.
     */
    private Location readLocation(final JSONObject locationJSN) {
        if (locationJSN == null) {
            return null;
        }
        Location location = new Location();
        location.icon = locationJSN.optString("icon");
        location.text = locationJSN.optString("text");
        location.url = locationJSN.optString("url");
        return location;
    }

    /**
     * Returns null for a missing or empty array. Entries that are not objects are skipped, so an
     * array with no object entries yields an empty list.
     */
    private List<Location> readLocationList(final JSONArray locationJSONA) {
        if (locationJSONA == null || locationJSONA.length() <= 0) {
            return null;
        }
        List<Location> resultList = new ArrayList<>();
        for (int i = 0; i < locationJSONA.length(); i++) {
            JSONObject locationJSN = locationJSONA.optJSONObject(i);
            if (locationJSN != null) {
                resultList.add(readLocation(locationJSN));
            }
        }
        return resultList;
    }

    /**
     * Same null and skipping rules as readLocationList, but each entry becomes a ResultLocation
     * with more fields.
     */
    private List<ResultLocation> readResultLocation(final JSONArray locationJSONA) {
        if (locationJSONA == null || locationJSONA.length() <= 0) {
            return null;
        }
        List<ResultLocation> resultList = new ArrayList<>();
        for (int i = 0; i < locationJSONA.length(); i++) {
            JSONObject locationJnj = locationJSONA.optJSONObject(i);
            if (locationJnj != null) {
                ResultLocation locationJSN = new ResultLocation();
                locationJSN.icon = locationJnj.optString("icon");
                locationJSN.text = locationJnj.optString("text");
                locationJSN.url = locationJnj.optString("url");
                locationJSN.subheading = locationJnj.optString("subheading");
                locationJSN.urlType = locationJnj.optString("urlType");
                locationJSN.marketingText = locationJnj.optString("marketingText");
                locationJSN.fc = locationJnj.optString("fc");
                locationJSN.phone = locationJnj.optString("phone");
                locationJSN.needPhone = locationJnj.optString("needPhone");
                locationJSN.buttonStyle = locationJnj.optString("buttonStyle");
                locationJSN.buttonText = locationJnj.optString("buttonText");
                // The JSON key "targetVipType" is stored in the vipType field.
                locationJSN.vipType = locationJnj.optString("targetVipType");
                locationJSN.pingBack = locationJnj.optString("pingBack");
                resultList.add(locationJSN);
            }
        }

        return resultList;
    }

}
