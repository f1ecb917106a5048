package org.velreren.basecard.v3.request.parser;

import org.json.JSONObject;
import org.velreren.basecard.v3.request.bean.ResponseBean;
import org.velreren.net.convert.IResponseConvert;

/**
 * Reads the feed agree (like) answers, {code, msg, data}, as BaseBeanParser reads any answer: the
 * callers look only at the code (A00000 or B02001 is done); data is kept as the server sent it.
 */
public class FeedAgreeResponseParser implements IResponseConvert<ResponseBean> {

    private final BaseBeanParser<JSONObject, ResponseBean<JSONObject>> mParser =
            new BaseBeanParser<JSONObject, ResponseBean<JSONObject>>() {
                @Override
                protected ResponseBean<JSONObject> newInstance() {
                    return new ResponseBean<>();
                }

                @Override
                protected JSONObject parseData(JSONObject data) {
                    return data;
                }
            };

    @Override
    public ResponseBean convert(byte[] data, String charsetName) throws Exception {
        return mParser.convert(data, charsetName);
    }

    @Override
    public boolean isSuccessData(ResponseBean bean) {
        return bean != null;
    }
}
