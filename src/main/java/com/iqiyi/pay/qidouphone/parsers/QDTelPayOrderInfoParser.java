/*
 * Parses the order-info response into a QiDouInfo. Account fields come from "data". Pay channels
 * from "channels" are kept only if their payType is in PayConstants.QD_SUPPORT_PAY_TYPES and their
 * ratio parses. Products come from "qds" and numeric limits from "rechargeLimit". All lists keep
 * response order and are not sorted here.
 */
package com.iqiyi.pay.qidouphone.parsers;

import androidx.annotation.NonNull;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.common.constants.PayConstants;
import com.iqiyi.pay.paytype.PayTypeUtils;
import com.iqiyi.pay.paytype.models.PayType;
import org.velreren.android.video.pay.qidou.models.QiDouProduct;
import com.iqiyi.pay.qidouphone.models.QiDouInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QDTelPayOrderInfoParser extends PayBaseParser<QiDouInfo> {

    @Override
    public QiDouInfo parse(@NonNull JSONObject json) {

        QiDouInfo qiDouInfo = new QiDouInfo();
        qiDouInfo.code = readString(json, "code");

        // Without a data object only code is set; the lists stay null and the limits stay -1.
        JSONObject data = readObj(json, "data");

        if(data!=null){

            qiDouInfo.platform = readString(data, "platform");
            qiDouInfo.accessCode = readString(data, "accessCode");
            qiDouInfo.ot = readString(data, "ot");
            qiDouInfo.uid = readString(data, "uid");
            qiDouInfo.latestPayType = readString(data,"latestPayType");
            qiDouInfo.openId = readString(data,"openId");
            qiDouInfo.qd = readString(data,"qd");

            //解析支付方式
            JSONArray arr = readArr(data, "channels");
            // The list is created only for a non-empty array. If every channel is filtered out,
            // the result is an empty list, not null.
            if (arr != null && arr.length() > 0) {
                String[] qdSupportPayTypes = PayConstants.QD_SUPPORT_PAY_TYPES;
                qiDouInfo.qdPayTypes = new ArrayList<PayType>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.optJSONObject(i);
                    // Entries that are not JSON objects are skipped.
                    if (obj == null) continue;

                    String paytype = readString(obj, "payType");
                    // Channels whose payType is missing from the supported list are dropped before
                    // any other field is read.
                    if (!PayTypeUtils.isSupportedPayType(paytype, qdSupportPayTypes)) continue;

                    PayType pt = new PayType();
                    pt.payType = readString(obj, "payType");
                    pt.name = readString(obj, "channelName");
                    pt.sort = readInt(obj, "bySort");
                    pt.recommend = readString(obj, "checked");
                    try {
                        // Double.valueOf throws NumberFormatException on text such as "" and
                        // NullPointerException on null; both are caught below.
                        pt.exchargeRatio = Double.valueOf(readString(obj, "exchargeRatio"));
                    } catch (NumberFormatException | NullPointerException e) {
                        // A channel without a readable ratio is skipped; its price cannot be shown.
                        continue;
                    }

                    qiDouInfo.qdPayTypes.add(pt);
                }
            }
            //解析奇豆商品列表
            JSONArray qdsArr = readArr(data, "qds");
            if(qdsArr!=null && qdsArr.length()>0){
                qiDouInfo.qidous = new ArrayList<QiDouProduct>();
                for(int k=0;k<qdsArr.length();k++){
                    JSONObject productJson = qdsArr.optJSONObject(k);
                    if(productJson == null) continue;

                    QiDouProduct qidou = new QiDouProduct();
                    qidou.amount = readString(productJson,"amount");
                    qidou.checked = readString(productJson,"checked");
                    // bySort is -1 when the product has no such key.
                    qidou.bySort = readInt(productJson,"bySort", -1);
                    // index is the 1-based position among kept products, so skipped entries leave
                    // no gaps. For qds = [obj, "x", obj], the two products get indexes 1 and 2.
                    qidou.index = qiDouInfo.qidous.size() + 1;
                    qiDouInfo.qidous.add(qidou);
                }
            }

            // The limits are read only when this object is present; otherwise they keep their
            // default of -1.
            JSONObject rechargeLimit = readObj(data,"rechargeLimit");
            if (rechargeLimit != null){
                qiDouInfo.maxLimit = readInt(rechargeLimit,"maxLimit",-1);
                qiDouInfo.minLimit = readInt(rechargeLimit,"minLimit",-1);
            }
        }

        return qiDouInfo;
    }


}
