/*
 * Turns a raw response into OnlineLayoutData: the bytes are decoded with the given charset and
 * parsed with Gson. The result is kept only when valid accepts it, so callers get a layout whose
 * code is 0 or null. isSuccessData applies the same check.
 */
package org.velreren.basecard.v4.layout.parser;

import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v4.layout.OnlineLayoutData;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public class OnlineLayoutDataParser implements IResponseConvert<OnlineLayoutData> {
    @Override
    public OnlineLayoutData convert(byte[] bytes, String charSet) throws Exception {
        return convert(ConvertTool.convertToString(bytes, charSet));
    }

    @Override
    public boolean isSuccessData(OnlineLayoutData onlineLayoutData) {
        return valid(onlineLayoutData);
    }

    /**
     * Null or empty text returns null without parsing, and a parse that yields null or a nonzero
     * code also ends as null.
     */
    protected OnlineLayoutData convert(String json) {
        OnlineLayoutData res = null;
        if (!CardTextUtils.isNullOrEmpty(json)) {
            res = GsonParser.getInstance().parse(json, genericType());
            if (res == null || !valid(res)) {
                res = null;
            }
        }
        return res;
    }

    protected Class<OnlineLayoutData> genericType() {
        return OnlineLayoutData.class;
    }

    protected boolean valid(OnlineLayoutData data) {
        return data != null && data.code == 0;
    }
}
