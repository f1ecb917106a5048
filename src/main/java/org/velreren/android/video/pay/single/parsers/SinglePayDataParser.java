/*
 * Turns the single-title checkout JSON into a SinglePayData. The top-level code and msg are read
 * first, every product field comes from the nested data object, and pay types are kept only when
 * their payType is in the supported list for the current region mode. After parsing, a failed code
 * or a success with no usable pay types is reported through PayExceptionTools. The object is
 * returned in every case, so callers must check code and payTypes themselves.
 */
package org.velreren.android.video.pay.single.parsers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.video.basepay.exception.PayExceptionTools;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.order.constants.SupportVipPayTypes;
import org.velreren.android.video.pay.paytype.PayTypeSupportHelper;
import org.velreren.android.video.pay.paytype.models.PayType;
import org.velreren.android.video.pay.single.models.SinglePayData;

public class SinglePayDataParser extends PayBaseParser<SinglePayData>
{
    @Override
    public SinglePayData parse(JSONObject json){
        SinglePayData singlePayData = new SinglePayData();

        // A missing code or msg defaults to an empty string, which never equals A00000, so a
        // response without a code takes the failure path below.
        singlePayData.code = (readString(json, "code", ""));
        singlePayData.msg = (readString(json, "msg", ""));
        if(!"A00000".equals(singlePayData.code)){
            DebugLog.i("SinglePayDataParser", "code:", singlePayData.code, "msg:", singlePayData.msg);
        }

        // Without a data object every product field keeps its Java default (null strings, zero
        // ints, null payTypes), yet code may still be A00000.
        JSONObject dataObject = readObj(json, "data");
        if(dataObject != null){
            singlePayData.amount = (readString(dataObject, "amount", ""));
            singlePayData.platform = (readString(dataObject, "platform", ""));
            singlePayData.pid = (readString(dataObject, "pid", ""));
            singlePayData.serviceCode = (readString(dataObject, "serviceCode", ""));
            singlePayData.lang = (readString(dataObject, "lang", ""));
            singlePayData.app_lm = (readString(dataObject, "app_lm", ""));
            singlePayData.contentName = (readString(dataObject, "contentName", ""));
            singlePayData.contentPictureUrl = (readString(dataObject, "contentPictureUrl", ""));
            singlePayData.contentVideoUrl = (readString(dataObject, "contentVideoUrl", ""));
            singlePayData.productDesc = (readString(dataObject, "productDesc", ""));
            singlePayData.productDeadline = (readString(dataObject, "productDeadline", ""));
            singlePayData.productName = (readString(dataObject, "productName", ""));
            singlePayData.price = (readInt(dataObject, "price"));
            singlePayData.originPrice = (readInt(dataObject, "originPrice"));
            singlePayData.productUnit = (readInt(dataObject, "productUnit"));
            singlePayData.productType = (readInt(dataObject, "productType"));
            singlePayData.productPeriod = (readInt(dataObject, "productPeriod"));

            JSONArray payTypesArray = readArr(dataObject, "payTypes");
            if(payTypesArray != null){
                // The list is created as soon as the array exists, so an array whose entries are
                // all filtered out yields an empty list rather than null; both cases trigger the
                // empty-paytype report below.
                singlePayData.payTypes = new ArrayList();
                for(int i=0; i<payTypesArray.length(); i++){
                    // Entries for which readObj gives null are skipped without affecting the rest
                    // of the array.
                    JSONObject jsonObject = readObj(payTypesArray, i);
                    if(jsonObject != null){
                        String[] types;
                        // TW mode and the default mode check against different supported-type
                        // arrays, so the same response can keep different pay types depending on
                        // ContextUtil.isTWMode().
                        if(ContextUtil.isTWMode()) {
                            types = SupportVipPayTypes.PAYMETHODS_SINGLE_TW;
                        } else {
                            types = SupportVipPayTypes.PAYMETHODS_VIDEO_D_L;
                        }
                        // Filtering keeps server order: for three entries where the middle one's
                        // payType is unsupported, the list holds the first and third; sort is
                        // stored but nothing here reorders by it.
                        if(PayTypeSupportHelper.isSupportPayType(readString(jsonObject, "payType"), types)) {
                            PayType payType = new PayType();
                            payType.sort = (readInt(jsonObject, "sort"));
                            payType.name = (readString(jsonObject, "name"));
                            payType.promotion = (readString(jsonObject, "promotion"));
                            payType.payType = (readString(jsonObject, "payType"));
                            payType.recommend = (readString(jsonObject, "recommend"));

                            singlePayData.payTypes.add(payType);
                        }
                    }
                }
            } else {
                DebugLog.i("SinglePayDataParser", "payTypes is null");
            }
        }

        // Reports are sent after parsing so that serviceCode and pid from data are included; a
        // failure code is reported even when pay types were parsed.
        if(!"A00000".equals(singlePayData.code)) {
            PayExceptionTools.sendHighPriority("1", "SinglePayDataParser", "\ncode:", singlePayData.code, "\nmsg:", singlePayData.msg, "\nservicecode:", singlePayData.serviceCode, "\npid:", singlePayData.pid);
        } else {
            if(singlePayData.payTypes == null || singlePayData.payTypes.size() <= 0){
                PayExceptionTools.sendHighPriority("1", "SinglePayDataParser", "\ncode:", singlePayData.code, "\nmsg:", singlePayData.msg, "\nservicecode:", singlePayData.serviceCode, "\npid:", singlePayData.pid, "\npaytype is empty");
            }
        }

        return singlePayData;
    }
}
