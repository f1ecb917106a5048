/*
 * Base for response parsers that turn raw network bytes into a PayBaseModel subclass. Both
 * parse(byte[], String) and convert decode the bytes to text with PayNetUtils, log it, and hand it
 * to the final parse(String). That method builds a JSONObject and calls the subclass's
 * parse(JSONObject). Empty text or malformed JSON yields null, and isSuccessData counts any
 * non-null result as success.
 */
package com.iqiyi.pay.monthly.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.basepay.log.LogUtils;
import com.iqiyi.basepay.net.utils.PayNetUtils;
import com.iqiyi.basefinance.parser.JSONBaseModel;
import org.velreren.android.video.basepay.parser.PayBaseModel;
import com.velreren.net.adapter.IResponseParser;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.convert.IResponseConvert;

public abstract class PayBaseParserTmp<T extends PayBaseModel> extends JSONBaseModel implements IResponseParser<T>, IResponseConvert<T> {
    private final String mLogCategory;

    protected PayBaseParserTmp() {
        // Log lines are tagged with the concrete subclass's simple name, so a subclass FooParser
        // logs under FooParser.
        mLogCategory = getClass().getSimpleName();
    }

    @Override
    public boolean isSuccessData(T data) {
        return data != null;
    }

    @Override
    public T parse(byte[] data, String dataType) {
        final String result = PayNetUtils.convertToString(data, dataType);
        // A logging failure is caught and logged so it cannot stop parsing.
        try {
            LogUtils.i("PayParsers", mLogCategory, "result = ", result);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return parse(result);
    }

    @Override
    @Nullable
    public T convert(byte[] data, String dataType) throws Exception {
        final String result = PayNetUtils.convertToString(data, dataType);
        try {
            LogUtils.i("PayParsers", mLogCategory, "result = ", result);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return parse(result);
    }


    @Nullable
    public final T parse(@Nullable String data) {
        T result = null;
        // Null or empty text skips JSON parsing and returns null.
        if (!TextUtils.isEmpty(data)) {
            try {
                result = parse(new JSONObject(data));
                // The raw JSON text is stored on the model only if the subclass did not set a data
                // string itself.
                if (result != null && TextUtils.isEmpty(result.getDataString())) {
                    result.setDataString(data);
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return result;
    }

    @Nullable
    public abstract T parse(@NonNull JSONObject json);

}
