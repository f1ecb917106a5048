/*
 * Turns raw response bytes into an HttpResult2. The bytes are first decoded to text with the given
 * encoding. The text is then parsed as a JSON object and, if that fails, as a JSON array. Null is
 * returned when neither form parses.
 */
package com.velreren.imsdk.http.parser;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.thread.IParamName;
import org.velreren.net.convert.BaseResponseConvert;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public class HttpResultParser extends BaseResponseConvert<HttpResult2> implements IParamName, IResponseConvert<HttpResult2> {
    private HttpResult2 httpResult;

    /**
     * Object responses go through this single method. A subclass can override it to change how
     * objects are wrapped.
     */
    public HttpResult2 parse(JSONObject object) {
        return new HttpResult2(object);
    }

    @Override
    public HttpResult2 convert(byte[] data, String encoding) throws IOException {
        String responseText = ConvertTool.convertToString(data, encoding);
        HttpResult2 httpResult = null;
        // The object form is tried first, and any failure, including a top-level array, falls
        // through to the array attempt.
        try {
            JSONObject json = new JSONObject(responseText);
            httpResult = parse(json);
        } catch (Exception ex) {
            ex.printStackTrace();

            // The array parse failing as well leaves httpResult null; both stack traces are
            // printed.
            try {
                JSONArray jsonArray = new JSONArray(responseText);
                httpResult = new HttpResult2(jsonArray);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Callers must handle null, which means the text was neither a JSON object nor a JSON
        // array.
        return httpResult;
    }

}
