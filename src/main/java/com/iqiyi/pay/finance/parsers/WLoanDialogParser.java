/*
 * Turns a pop-up response into a WResponseLoanDialogModel. The code and msg are copied first. Each
 * element of the data array then becomes a WLoanDialogModel, with its nested biz_data and
 * biz_params objects mapped onto a BizModel and its BizParamsModel. The list is attached to the
 * response before it is filled, so items added later still show up in the response.
 */
package com.iqiyi.pay.finance.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.biz.BizModel;
import com.iqiyi.pay.finance.models.WLoanDialogModel;
import com.iqiyi.pay.finance.models.WResponseLoanDialogModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WLoanDialogParser extends PayBaseParser<WResponseLoanDialogModel> {
    @Nullable
    @Override
    public WResponseLoanDialogModel parse(@NonNull JSONObject jsonObject) {
        WResponseLoanDialogModel wResponseLoanDialogModel = new WResponseLoanDialogModel();
        List<WLoanDialogModel> datas = new ArrayList<>();

        wResponseLoanDialogModel.setCode(readString(jsonObject, "code"));
        wResponseLoanDialogModel.setMsg(readString(jsonObject, "msg"));
        // Attaching the list this early means that a missing data array still returns a response
        // holding an empty list.
        wResponseLoanDialogModel.setData(datas);

        JSONArray dataJson = readArr(jsonObject, "data");
        // When readArr gives null, only the code, message and empty list are returned.
        if (dataJson == null) {
            return wResponseLoanDialogModel;
        }
        for (int i = 0; i < dataJson.length(); i++) {
            final JSONObject tempDataJson = readObj(dataJson, i);
            WLoanDialogModel wLoanDialogModel = new WLoanDialogModel();

            wLoanDialogModel.setPopupType(readString(tempDataJson, "popup_type"));
            wLoanDialogModel.setPopupId(readString(tempDataJson, "popup_id"));
            wLoanDialogModel.setImageUrl(readString(tempDataJson, "image_url"));
            wLoanDialogModel.setButtonDesc(readString(tempDataJson, "button_desc"));
            wLoanDialogModel.setFreqType(readString(tempDataJson, "freq_type"));
            wLoanDialogModel.setFreqValue(readString(tempDataJson, "freq_value"));
            wLoanDialogModel.setType(readString(tempDataJson, "type"));
            wLoanDialogModel.setJumpUrl(readString(tempDataJson, "jump_url"));

            final JSONObject tempBizDataJson = readObj(tempDataJson, "biz_data");
            // A BizModel is built for every item even when biz_data is absent, so getBizData is
            // non-null for every parsed dialog.
            BizModel bizModel = new BizModel();
            bizModel.setBizId(readString(tempBizDataJson, "biz_id"));
            bizModel.setBizPlugin(readString(tempBizDataJson, "biz_plugin"));

            // biz_params appears at two levels: this nested object, and a string field of the same
            // name inside it, read two lines below, as in
            // {"biz_params":{"biz_sub_id":"a","biz_params":"b"}}.
            final JSONObject bizParamsJson = readObj(tempBizDataJson, "biz_params");
            BizModel.BizParamsModel bizParamsModel = new BizModel.BizParamsModel();
            bizParamsModel.setBizSubId(readString(bizParamsJson, "biz_sub_id"));
            bizParamsModel.setBizParams(readString(bizParamsJson, "biz_params"));
            bizParamsModel.setBizDynamicParams(readString(bizParamsJson, "biz_dynamic_params"));
            bizParamsModel.setBizExtendParams(readString(bizParamsJson, "biz_extend_params"));
            bizParamsModel.setBizStatistics(readString(bizParamsJson, "biz_statistics"));

            bizModel.setBizParamsModel(bizParamsModel);
            wLoanDialogModel.setBizData(bizModel);
            // Items keep the order of the JSON array.
            datas.add(wLoanDialogModel);

        }

        return wResponseLoanDialogModel;
    }
}
