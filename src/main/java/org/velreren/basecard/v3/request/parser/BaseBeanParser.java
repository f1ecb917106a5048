/*
 * Turns response bytes into a typed ResponseBean. convert decodes the bytes into a JSONObject
 * through ConvertTool, and parse fills in code, msg and data. Subclasses supply the empty bean
 * through newInstance and turn the data object into D through parseData.
 */
package org.velreren.basecard.v3.request.parser;

import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.basecard.v3.request.bean.ResponseBean;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

/**
 * <p>
 * 解析网络接口的父类
 * <p/>
 */
public abstract class BaseBeanParser<D, T extends ResponseBean<D>> implements IResponseConvert<T> {

    /**
     * 解析得到具体bean
     *
     * @return T
     */
    public T parse(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        T bean = newInstance();
        if (bean == null) {
            return null;
        }
        // A missing or empty "code" makes parse return null, and isSuccessData then reports that
        // as a failure; "msg" and "data" are optional.
        String code = "";
        if (obj.has("code")) {
            code = obj.optString("code");
        }

        if (TextUtils.isEmpty(code)) {
            return null;
        }
        bean.code = code;
        if (obj.has("msg")) {
            bean.msg = obj.optString("msg");
        }
        if (obj.has("data")) {
            // optJSONObject gives null when "data" is not an object, for example an array or a
            // string, so data is left unset rather than passed to parseData.
            JSONObject data = obj.optJSONObject("data");
            if (data != null) {
                bean.data = parseData(data);
            }
        }
        return bean;
    }

    protected abstract T newInstance();

    /**
     * 解析得到泛型，例如 response＝{code="xxx",msg="xxx",data=XXX}中的data
     *
     * @return D
     */
    protected abstract D parseData(JSONObject data);

    @Override
    public T convert(byte[] data, String charsetName) throws Exception {
        JSONObject object = ConvertTool.convertToJSONObject(data, charsetName);
        return parse(object);
    }

    @Override
    public boolean isSuccessData(T t) {
        return t != null;
    }
}
