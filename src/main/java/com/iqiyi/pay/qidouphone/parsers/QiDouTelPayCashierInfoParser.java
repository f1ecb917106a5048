/*
 * Builds a QiDouTelPayCashierInfo from a cashier JSON response. The top-level code is always
 * copied, and every other field comes from the optional data object. Channels are kept only when
 * their payType passes PayTypeSupportHelper against the QYCMP_PAYMETHODS_TEL table. Each qds
 * object becomes a QiDouProduct numbered in list order, and rechargeLimit supplies the max and min
 * limits.
 */
package com.iqiyi.pay.qidouphone.parsers;

import androidx.annotation.NonNull;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.common.constants.SupportCommonPayTypes;
import com.iqiyi.pay.paytype.PayTypeSupportHelper;
import com.iqiyi.pay.paytype.models.PayType;
import org.velreren.android.video.pay.qidou.models.QiDouProduct;
import com.iqiyi.pay.qidouphone.models.QiDouTelPayCashierInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The  class  parse qidou tele cashier information that include qidou list and pay type list
 */
public class QiDouTelPayCashierInfoParser extends PayBaseParser<QiDouTelPayCashierInfo> {
    @Override
    public QiDouTelPayCashierInfo parse(@NonNull JSONObject jsonObject) {
        QiDouTelPayCashierInfo   cashierInfo=new QiDouTelPayCashierInfo();
        cashierInfo.code=readString(jsonObject,"code");
        JSONObject data = readObj(jsonObject, "data");
        // Without a data object the result carries only code; lists and limits stay as
        // QiDouTelPayCashierInfo leaves them by default.
        if(data!=null) {
            cashierInfo.platform = readString(data, "platform");
            cashierInfo.accessCode = readString(data, "accessCode");
            cashierInfo.ot = readString(data, "ot");
            cashierInfo.uid = readString(data, "uid");
            cashierInfo.latestPayType=readString(data,"latestPayType");
            cashierInfo.openId=readString(data,"openId");
            cashierInfo.qd=readString(data,"qd");
            JSONArray channels = readArr(data,"channels");
            // qdPayTypes is created only for a non-empty channels array, so an array whose entries
            // are all filtered out yields an empty list rather than none.
            if(channels!=null&&channels.length()>0){
                String[] tab_tel = SupportCommonPayTypes.QYCMP_PAYMETHODS_TEL;
                cashierInfo.qdPayTypes=new ArrayList<>();
                for(int   i=0;i<channels.length();i++){
                    JSONObject payTypeObj=channels.optJSONObject(i);
                    // optJSONObject gives null for entries that are not objects, and those entries
                    // are skipped without stopping the loop.
                    if(payTypeObj!=null){
                        if(PayTypeSupportHelper.isSupportPayType(readString(payTypeObj,"payType"),tab_tel)){
                            PayType   payType=new PayType();
                            payType.payType=readString(payTypeObj,"payType");
                            payType.name=readString(payTypeObj,"channelName");
                            payType.sort=readInt(payTypeObj,"bySort");
                            payType.recommend=readString(payTypeObj,"checked");
                            payType.exchargeRatio=Double.valueOf(readString(payTypeObj,"exchargeRatio"));
                            cashierInfo.qdPayTypes.add(payType);
                        }
                    }
                }
            }

            JSONArray qds=readArr(data,"qds");
            if(qds!=null&&qds.length()>0){
                cashierInfo.products=new ArrayList<>();
                for(int   i=0;i<qds.length();i++){
                    JSONObject   obj=qds.optJSONObject(i);
                    if(obj!=null){
                        QiDouProduct    product=new QiDouProduct();
                        product.amount=readString(obj,"amount");
                        product.checked=readString(obj,"checked");
                        // A missing bySort becomes -1 here, whereas the channel sort above relies
                        // on readInt's own default.
                        product.bySort=readInt(obj,"bySort",-1);
                        // index counts only accepted products and starts at 1: for qds holding an
                        // object, a string, then an object, the two products get 1 and 2.
                        product.index=cashierInfo.products.size()+1;
                        cashierInfo.products.add(product);
                    }

                }
            }
            JSONObject   rechargeLimitObj= readObj(data, "rechargeLimit");
            if(rechargeLimitObj!=null){
                // -1 marks a limit that is absent inside rechargeLimit; when rechargeLimit itself
                // is absent both limits keep their defaults.
                cashierInfo.maxLimit=readInt(rechargeLimitObj,"maxLimit",-1);
                cashierInfo.minLimit=readInt(rechargeLimitObj,"minLimit",-1);
            }
        }

        return cashierInfo;
    }
}
