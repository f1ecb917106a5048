/*
 * Turns a JSON response into a GetQiyiguoTvInfo holding its code, its message and one VipTypeInfo
 * per object in data.vipTypeInfos, each built from that object's deadline and vipTypeName strings.
 */
package org.velreren.android.video.pay.order.parsers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.order.models.GetQiyiguoTvInfo;

public class GetQYGTvParser extends PayBaseParser<GetQiyiguoTvInfo> {

    @Override
    public GetQiyiguoTvInfo parse(JSONObject obj) {
        GetQiyiguoTvInfo tvInfo = new GetQiyiguoTvInfo();
        // A null input yields an empty model rather than null; only an exception inside the try
        // makes parse return null, discarding anything read so far.
        if (obj != null) {
            try {
                tvInfo.code = obj.optString("code", "");
                tvInfo.message = obj.optString("message", "");
                JSONObject data = obj.optJSONObject("data");
                if (data != null) {
                    JSONArray tvInfoArray = data.optJSONArray("vipTypeInfos");
                    if (tvInfoArray != null && tvInfoArray.length() > 0) {
                        GetQiyiguoTvInfo.VipTypeInfo tvPerInfo;
                        for (int i = 0; i < tvInfoArray.length(); i++) {
                            JSONObject tvInfoArrayElement = tvInfoArray.optJSONObject(i);
                            // Array entries that are not JSON objects are skipped, so the list can
                            // be shorter than the array; for example [{...}, 5, {...}] gives two
                            // entries.
                            if (null != tvInfoArrayElement) {
                                tvPerInfo = new GetQiyiguoTvInfo.VipTypeInfo(tvInfoArrayElement
                                        .optString("deadline"),
                                        tvInfoArrayElement.optString("vipTypeName"));
                                tvInfo.mVipTypeInfoList.add(tvPerInfo);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                tvInfo = null;
            }
        }
        return tvInfo;
    }

}
