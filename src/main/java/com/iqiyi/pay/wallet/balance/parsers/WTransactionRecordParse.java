/*
 * Turns a transaction record response into a WTransactionRecordModel. Code and msg come from the
 * top level, and page, total and rows come from data. Each row is parsed into a WRecordModel.
 */
package com.iqiyi.pay.wallet.balance.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.log.DbLog;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.wallet.balance.models.WRecordModel;
import com.iqiyi.pay.wallet.balance.models.WTransactionRecordModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class WTransactionRecordParse extends PayBaseParser<WTransactionRecordModel> {

    @Nullable
    @Override
    public WTransactionRecordModel parse(@NonNull JSONObject jsonObject) {

        WTransactionRecordModel orderRecord = new WTransactionRecordModel();

        orderRecord.code = readString(jsonObject, "code"); /// code	SUC00000
        orderRecord.msg = readString(jsonObject, "msg");    /// message	需要展示给用户的提示

        JSONObject response = readObj(jsonObject, "data");
        // Starts empty so that a missing data object returns through the empty-rows check instead
        // of reaching the loop.
        JSONArray rows = new JSONArray();
        if (null != response) {
            orderRecord.page = readInt(response, "page");     ///current_page	页数
            orderRecord.total = readString(response, "total");   ///total   总记录数
            rows = readArr(response, "rows");                        //订单记录的内容
        }

        try {
            orderRecord.rows.clear();
            // A null or empty array both return the model with no rows, keeping page and total as
            // read.
            if (null == rows || rows.length() == 0) {
                return orderRecord;
            }
            // If element 3 of 10 fails as an object, the exception is logged. The model returns
            // with rows 0 to 2 only.
            for (int pos = 0; pos < rows.length(); pos++) {
                WRecordModel record = new WRecordModel();
                record.paras(rows.getJSONObject(pos));
                orderRecord.rows.add(record);
            }
        } catch (Exception e) {
            DbLog.e(e);
        }

        return orderRecord;

    }
}
