package com.iqiyi.commoncashier.parser;

import com.iqiyi.commoncashier.model.QiDouTelPayCashierInfo;
import com.iqiyi.payment.paytype.models.PayType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.common.constants.SupportCommonPayTypes;
import org.velreren.android.video.pay.paytype.PayTypeSupportHelper;
import org.velreren.android.video.pay.qidou.models.QiDouProduct;

import java.util.ArrayList;

/**
 * The phone-bill page's data under "data": platform, ot, the phone-bill channels ("channels", with
 * their exchange ratio), the amounts ("qds", numbered from 1), and the descriptions and the
 * carrier's page (each read under its own name).
 */
public class QiDouTelPayCashierInfoParser extends PayBaseParser<QiDouTelPayCashierInfo> {
    @Override
    public QiDouTelPayCashierInfo parse(JSONObject json) {
        QiDouTelPayCashierInfo info = new QiDouTelPayCashierInfo();
        info.code = readString(json, "code");
        JSONObject data = readObj(json, "data");
        if (data == null) {
            return info;
        }
        info.platform = readString(data, "platform");
        info.ot = readString(data, "ot");
        info.product_description = readString(data, "product_description");
        info.mobile_description = readString(data, "mobile_description");
        info.mobile_h5url = readString(data, "mobile_h5url");
        JSONArray channels = readArr(data, "channels");
        if (channels != null && channels.length() > 0) {
            info.qdPayTypes = new ArrayList<>();
            for (int i = 0; i < channels.length(); i++) {
                JSONObject item = channels.optJSONObject(i);
                if (item != null && PayTypeSupportHelper.isSupportPayType(readString(item, "payType"),
                        SupportCommonPayTypes.QYCMP_PAYMETHODS_TEL)) {
                    PayType payType = new PayType();
                    payType.payType = readString(item, "payType");
                    payType.name = readString(item, "channelName");
                    payType.sort = readInt(item, "bySort");
                    payType.recommend = readString(item, "checked");
                    payType.exchargeRatio = item.optDouble("exchargeRatio", 1);
                    info.qdPayTypes.add(payType);
                }
            }
        }
        JSONArray qds = readArr(data, "qds");
        if (qds != null && qds.length() > 0) {
            info.products = new ArrayList<>();
            for (int i = 0; i < qds.length(); i++) {
                JSONObject item = qds.optJSONObject(i);
                if (item != null) {
                    QiDouProduct product = new QiDouProduct();
                    product.amount = readString(item, "amount");
                    product.checked = readString(item, "checked");
                    product.bySort = readInt(item, "bySort", -1);
                    product.index = info.products.size() + 1;
                    info.products.add(product);
                }
            }
        }
        return info;
    }
}
