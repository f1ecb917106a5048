/*
 * Turns network response bytes into a PayBaseModel subclass. convert decodes the bytes with the
 * given charset and logs the text under the concrete parser's class name. It then hands the text
 * to parse(String), which builds a JSONObject for the subclass's parse(JSONObject). Empty or
 * malformed text yields null, and isSuccessData treats any non-null result as success.
 */
package com.iqiyi.basefinance.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.basepay.log.DbLog;
import com.velreren.net.adapter.IResponseParser;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayBaseParser<T extends PayBaseModel> extends JSONBaseModel implements IResponseConvert<T>,
        IResponseParser<T> {

    /**
     * Taken from the runtime subclass, so each parser's log lines carry its own name.
     */
    private final String mLogCategory = getClass().getSimpleName();

    protected PayBaseParser() {
    }

    @Nullable
    @Override
    public T convert(byte[] data, String charsetName) throws Exception {
        String result = ConvertTool.convertToString(data, charsetName);
        try {
            // Kept in its own try so a logging failure does not stop the parse.
            DbLog.i("PayParsers", mLogCategory, "result = ", result);
        } catch (Exception e) {
            DbLog.e(e);
        }
        return parse(result);
    }

    /** The same parse for requests sent through the network adapter's HttpRequest. */
    @Nullable
    @Override
    public T parse(byte[] data, String charsetName) throws Exception {
        return convert(data, charsetName);
    }

    @Nullable
    public abstract T parse(@NonNull JSONObject data);

    @Nullable
    public final T parse(@Nullable String data) {
        T data2 = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                // Only a JSONException is caught, covering both the JSONObject constructor and the
                // subclass parse; other exceptions propagate to the caller.
                data2 = parse(new JSONObject(data));
                if (data2 != null && TextUtils.isEmpty(data2.getDataString())) {

                    // Set only when the subclass left it empty, so a subclass may store its own
                    // text instead.
                    data2.setDataString(data);
                }
            } catch (JSONException e) {
                DbLog.e(e);
            }
        }
        return data2;
    }

    @Override
    public boolean isSuccessData(final T data) {
        return null != data;
    }
}
