/*
 * Turns a balance details response into a WBalanceDetailsModel. Code and msg come from the top
 * level, and page, total and the rows array come from data. Each row is parsed into a
 * WDetailsModel.
 */
package com.iqiyi.pay.wallet.balance.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.log.DbLog;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.wallet.balance.models.WBalanceDetailsModel;
import com.iqiyi.pay.wallet.balance.models.WDetailsModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class WBalanceDetailsParse extends PayBaseParser<WBalanceDetailsModel> {

    @Nullable
    @Override
    public WBalanceDetailsModel parse(@NonNull JSONObject jsonObject) {
        WBalanceDetailsModel balanceDetail = new WBalanceDetailsModel();
        balanceDetail.code = readString(jsonObject, "code"); /// code	SUC00000
        balanceDetail.msg = readString(jsonObject, "msg");    /// message	需要展示给用户的提示

        JSONObject response = readObj(jsonObject, "data");
        // Starts as an empty array so that a missing data object leads to the empty-rows return
        // below rather than the loop.
        JSONArray rows = new JSONArray();
        if (null != response) {
            balanceDetail.page = readInt(response, "page");     ///current_page	页数
            balanceDetail.total = readString(response, "total");   ///total   总记录数
            rows = readArr(response, "rows");                        //订单记录的内容
        }

        try {
            balanceDetail.rows.clear();
            // A null or empty array both return the model with no rows, keeping page and total as
            // read.
            if (null == rows || rows.length() == 0) {
                return balanceDetail;
            }
            // If element 2 of 5 is not an object, getJSONObject throws and the exception is
            // logged. The model is then returned holding only the first two rows.
            for (int pos = 0; pos < rows.length(); pos++) {
                WDetailsModel record = new WDetailsModel();
                record.paras(rows.getJSONObject(pos));
                balanceDetail.rows.add(record);
            }
        } catch (Exception e) {
            DbLog.e(e);
        }

        return balanceDetail;

    }
}
