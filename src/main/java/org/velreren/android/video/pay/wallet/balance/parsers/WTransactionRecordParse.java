/*
 * Turns a transaction record response into a WTransactionRecordModel: code and msg, then page,
 * total and the rows of data, each row built by WRecordModel.paras. It follows the same steps as
 * WBalanceDetailsParse with a different row type.
 */
package org.velreren.android.video.pay.wallet.balance.parsers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.balance.models.WRecordModel;
import org.velreren.android.video.pay.wallet.balance.models.WTransactionRecordModel;

public class WTransactionRecordParse extends PayBaseParser<WTransactionRecordModel> {
	@Override
	public WTransactionRecordModel parse(JSONObject jsonObject) {
		WTransactionRecordModel wTransactionRecordModel = new WTransactionRecordModel();
		wTransactionRecordModel.code = readString(jsonObject, "code");
		wTransactionRecordModel.msg = readString(jsonObject, "msg");
		JSONObject jData = readObj(jsonObject, "data");
		// The empty default array makes the loop do nothing when data is missing.
		JSONArray jRows = new JSONArray();
		if (jData != null) {
			wTransactionRecordModel.page = readInt(jData, "page");
			wTransactionRecordModel.total = readString(jData, "total");
			jRows = readArr(jData, "rows");
		}
		try {
			// Clearing first means the model holds only this response's rows. An exception on one
			// row ends the loop with the earlier rows kept.
			wTransactionRecordModel.rows.clear();
			if (jRows != null && jRows.length() != 0) {
				for (int i = 0; i < jRows.length(); i++) {
					WRecordModel recordModel = new WRecordModel();
					recordModel.paras(jRows.getJSONObject(i));
					wTransactionRecordModel.rows.add(recordModel);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wTransactionRecordModel;
	}
}
