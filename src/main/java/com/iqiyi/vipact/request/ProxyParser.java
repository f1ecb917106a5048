/*
 * Response converter that takes the string stored at data[mkey] and wraps it in a
 * StrategyResponse; for key "k", a body {"data":{"k":"T"}} gives StrategyResponse("T"). Missing
 * data, an empty value or an unsupported encoding give null, which isSuccessData counts as
 * failure. A JSON syntax error is not caught and leaves convert as an exception.
 */
package com.iqiyi.vipact.request;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;
import org.velreren.net.convert.IResponseConvert;

import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.vipact.strategy.StrategyResponse;

class ProxyParser implements IResponseConvert<StrategyResponse> {
    public String mkey;
    public ProxyParser(String key){
        mkey = key;
    }
    @Override
    public StrategyResponse convert(byte[] data, String encode) throws Exception {
        String str;
        try {
            str = new String(data, encode);
            JSONObject json = new JSONObject(str);
            JSONObject json2 = json.optJSONObject("data");
            if (json2 == null) return null;
            String result = json2.optString(mkey);
            if (StringUtils2.isEmpty(result)) return null;
            return new StrategyResponse(result);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isSuccessData(StrategyResponse strategyResponse) {
        return strategyResponse != null;
    }
}
