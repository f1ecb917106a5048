/*
 * Turns a checkout JSON response into a SinglePayData: top-level code and msg, then product, price
 * and content fields from the nested data object, then a filtered list of pay types. Each payTypes
 * entry is kept only if its payType is in the supported list for the current mode and
 * isNotSupportAli does not reject it. Strings read with an explicit default become an empty string
 * when absent. The pay type list is created only when the payTypes array exists, so an array whose
 * entries are all filtered out yields an empty, non-null list.
 */
package com.iqiyi.pay.single.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.basepay.util.AppInstallUtil;
import com.iqiyi.pay.paytype.PayTypeSupportHelper;
import com.iqiyi.pay.paytype.models.PayType;
import org.velreren.android.video.pay.single.models.SinglePayData;
import com.iqiyi.pay.vip.constants.SupportVipPayTypes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SinglePayDataParser extends PayBaseParser<SinglePayData> {
    @Nullable
    @Override
    public SinglePayData parse(@NonNull JSONObject object) {
        SinglePayData payData = new SinglePayData();
        payData.code = readString(object, "code","");
        payData.msg = readString(object, "msg","");
        JSONObject dataObj = readObj(object, "data");
        // Without a data object only code and msg are filled; every other field keeps its
        // SinglePayData default and payTypes is never assigned.
        if (dataObj != null) {
            payData.amount = readString(dataObj, "amount","");
            payData.platform = readString(dataObj, "platform","");
            payData.pid = readString(dataObj, "pid","");
            payData.serviceCode = readString(dataObj, "serviceCode","");

            payData.lang = readString(dataObj, "lang","");
            payData.app_lm = readString(dataObj, "app_lm","");

            payData.contentName = readString(dataObj, "contentName","");
            payData.contentPictureUrl = readString(dataObj,"contentPictureUrl","");
            payData.contentVideoUrl = readString(dataObj, "contentVideoUrl","");
            payData.productDesc = readString(dataObj, "productDesc","");
            payData.productDeadline = readString(dataObj, "productDeadline","");
            payData.productName = readString(dataObj, "productName","");

            payData.price = readInt(dataObj,"price");
            payData.originPrice = readInt(dataObj,"originPrice");
            payData.productUnit = readInt(dataObj,"productUnit");
            payData.productType = readInt(dataObj,"productType");
            payData.productPeriod = readInt(dataObj,"productPeriod");

            JSONArray payTypesArray = readArr(dataObj, "payTypes");
            if(payTypesArray!=null){
                // Created even if every entry is later dropped; SinglePayPresenter treats an empty
                // list and a null list alike, as a data error.
                payData.payTypes = new ArrayList<>();
                for (int i = 0; i < payTypesArray.length(); i++) {
                    JSONObject jsonObj = readObj(payTypesArray, i);
                    // Array entries that are not JSON objects are skipped silently.
                    if(jsonObj!=null){
                        // The support list follows PayVipInfoUtils.isTwMode: TW mode checks
                        // against PAYMETHODS_SINGLE_TW, any other mode against
                        // PAYMETHODS_VIDEO_D_L.
                        String[] supportTypes = PayVipInfoUtils.isTwMode() ? SupportVipPayTypes.PAYMETHODS_SINGLE_TW : SupportVipPayTypes.PAYMETHODS_VIDEO_D_L;
                        String payType = readString(jsonObj,"payType");
                        if (PayTypeSupportHelper.isSupportPayType(payType, supportTypes) && !isNotSupportAli(payType)) {
                            PayType payTypeObj = new PayType();
                            payTypeObj.sort = readInt(jsonObj, "sort");
                            payTypeObj.name = readString(jsonObj, "name");
                            payTypeObj.promotion = readString(jsonObj, "promotion");
                            payTypeObj.payType = readString(jsonObj, "payType");
                            payTypeObj.recommend = readString(jsonObj, "recommend");
                            payData.payTypes.add(payTypeObj);
                        }
                    }
                }
            }
        }
        return payData;
    }

    /**
     * Can return true only on the Google channel. There it rejects types matched by
     * isVipAliPayType when getAlipayInstalledFlag is false for the pay manager's context, and
     * rejects types matched by isVipBaiduPayType whatever is installed. Off that channel it always
     * returns false.
     */
    private boolean isNotSupportAli(String payType) {
        return (PayBaseInfoUtils.isGoogleChannel() && PayTypeSupportHelper.isVipAliPayType(payType)
                && !AppInstallUtil.getAlipayInstalledFlag(QYPayManager.getInstance().mContext))
                || (PayBaseInfoUtils.isGoogleChannel() && PayTypeSupportHelper.isVipBaiduPayType(payType));
    }
}
