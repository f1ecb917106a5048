/*
 * A base parser for payment responses. Bytes are decoded to a string, logged, parsed into a
 * JSONObject and passed to the subclass's parse(JSONObject); afterwards the raw text is stored on
 * the model if the model set none. Both network interfaces go through convert, so either path
 * yields the same model.
 */
package org.velreren.android.video.basepay.parser;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import com.velreren.net.adapter.IResponseParser;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public abstract class PayBaseParser<T extends PayBaseModel> extends JSONBaseModel implements
        IResponseConvert<T>, IResponseParser<T> {

    /**
     * The log category is the concrete subclass's simple name, so logs show which parser ran.
     */
    private final String mLogCategory = getClass().getSimpleName();

    private static final String TAG = "PayParsers";

    protected PayBaseParser() {
    }

    @Override
    public T convert(byte[] data, String charset) throws Exception {
        String rawData = ConvertTool.convertToString(data, charset);
        try {
            // A logging failure is swallowed so it can't stop the parse.
            DebugLog.i(TAG, mLogCategory, "result = ", rawData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parse(rawData);
    }

    /** The same parse for requests sent through the network adapter's HttpRequest. */
    @Override
    public T parse(byte[] data, String charset) throws Exception {
        return convert(data, charset);
    }

    /**
     * Returns null for empty text, for invalid JSON after printing the JSONException, or when the
     * subclass returns null. For example, "{}" reaches the subclass, while "abc" yields null.
     */
    public final T parse(String rawData) {
        T model = null;
        if (!TextUtils.isEmpty(rawData)) {
            try {
                model = parse(new JSONObject(rawData));
                // A data string that the subclass set itself is kept.
                if (model != null && TextUtils.isEmpty(model.getDataString())) {
                    model.setDataString(rawData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    public abstract T parse(JSONObject rawData);

    @Override
    public boolean isSuccessData(T data) {
        // Success means only that a model was produced.
        return data != null;
    }
}
