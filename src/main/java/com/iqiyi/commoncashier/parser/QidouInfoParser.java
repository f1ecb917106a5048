/*
 * Turns a JSON response into a QidouInfo. A non-success code returns early with only the code and
 * message set. Otherwise the parser reads the QR code expiry in milliseconds, the recharge limits
 * and the amount list. It then sorts the list by bySort and appends one editable entry at the end.
 */
package com.iqiyi.commoncashier.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.commoncashier.model.QidouInfo;

import java.util.ArrayList;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ParseUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class QidouInfoParser extends PayBaseParser<QidouInfo> {
    @Override
    @Nullable
    public QidouInfo parse(@NonNull JSONObject jsonObject) {
        QidouInfo QiDouInfo = new QidouInfo();
        QiDouInfo.code = jsonObject.optString("code");
        QiDouInfo.msg = jsonObject.optString("message");
        // Any code other than "A00000" stops here, leaving qrCodeExpire, both limits at 0 and
        // qidouList null.
        if (!"A00000".equals(QiDouInfo.code)) {
            return QiDouInfo;
        }
        String qrCodeExpire = jsonObject.optString("qrCodeExpire");
        if (!BaseCoreUtil.isEmpty(qrCodeExpire)) {
            // The value arrives in seconds and is stored in milliseconds: "30" becomes 30000, and
            // a missing value gives 60000.
            QiDouInfo.qrCodeExpire = ParseUtil.parseInt(qrCodeExpire, 60) * 1000;
        } else {
            QiDouInfo.qrCodeExpire = 60 * 1000;
        }
        JSONObject rechargeLimitObj = jsonObject.optJSONObject("rechargeLimit");
        if (rechargeLimitObj != null) {
            // A missing maxLimit means no upper bound; without the whole object, both limits keep
            // their default of 0.
            QiDouInfo.rechargeLimitMax = rechargeLimitObj.optInt("maxLimit", Integer.MAX_VALUE);
            QiDouInfo.rechargeLimitMin = rechargeLimitObj.optInt("minLimit", 0);

        }
        JSONArray qdArray = jsonObject.optJSONArray("qds");
        // Without a qds array the list stays null and no edit entry is added, so consumers must
        // handle a null list as well as a filled one.
        if (qdArray == null) {
            return QiDouInfo;
        } else {
            QiDouInfo.qidouList = new ArrayList<>();
        }
        JSONObject qdJson;
        for (int index = 0; index < qdArray.length(); index++) {
            qdJson = qdArray.optJSONObject(index);
            if (qdJson != null) {
                QidouInfo.Qidou qidou = new QidouInfo.Qidou();
                qidou.amount = qdJson.optString("amount");
                qidou.bySort = qdJson.optInt("bySort");
                // Only the string "1" marks an option as checked; any other value or a missing key
                // leaves it unchecked.
                if ("1".equals(qdJson.optString("checked"))) {
                    qidou.checked = true;
                } else {
                    qidou.checked = false;
                }
                qidou.canEdit = false;
                QiDouInfo.qidouList.add(qidou);
            }
        }

        // 根据排序值重新排序一下
        PayBaseModel.sort(QiDouInfo.qidouList);

        // 添加一个编辑item
        QidouInfo.Qidou qidou = new QidouInfo.Qidou();
        // The trailing entry has an empty amount and canEdit true. It is added after sorting, so
        // it always stays last.
        qidou.canEdit = true;
        QiDouInfo.qidouList.add(qidou);

        return QiDouInfo;
    }
}
