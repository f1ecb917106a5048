/*
 * Base for parsers that turn a raw response body into a PayBaseModel subtype. convert decodes the
 * bytes with the given charset, logs the text and passes it to parse(String), which builds a
 * JSONObject and hands it to the subclass's parse(JSONObject). Empty input, malformed JSON or a
 * null result from the subclass all yield null, and isSuccessData treats null as failure.
 */
package com.iqiyi.basepay.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.net.response.PayResponseUtils;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.convert.IResponseConvert;

/**
 * Description: 解析器基类，所有解析器的父类，也是响应转换为实体对象的接口
 *
 */

public abstract class PayBaseParserTmp<T extends PayBaseModel> extends JSONBaseModel implements IResponseConvert<T> {
    /**
     * Taken from the runtime subclass's simple name, so each concrete parser's log lines carry
     * their own label.
     */
    private final String mLogCategory;

    protected PayBaseParserTmp() {
        mLogCategory = getClass().getSimpleName();
    }

    @Nullable
    @Override
    public T convert(byte[] data, String charset) throws Exception {
        final String result = PayResponseUtils.convertToString(data, charset);
        try {
            DbLog.i("PayParsers", mLogCategory, "result = ", result);
        } catch (Exception e) {
            DbLog.e(e);
        }
        T model = parse(result);
        return model;
    }

    @Nullable
    public final T parse(@Nullable String result) {
        T model = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                model = parse(new JSONObject(result));
                // Keeps the raw JSON text on the model unless the subclass has already filled the
                // data string.
                if (model != null && TextUtils.isEmpty(model.getDataString())) {
                    model.setDataString(result);
                }
            } catch (JSONException e) {
                DbLog.e(e);
            }
        }
        return model;
    }

    @Override
    public boolean isSuccessData(T t) {
        boolean isSuccess = true;
        if (t == null) {
            isSuccess = false;
        }

        return isSuccess;
    }


    @Nullable
    public abstract T parse(@NonNull JSONObject jsonObject);

}
