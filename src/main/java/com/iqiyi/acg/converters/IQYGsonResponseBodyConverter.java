/*
 * Turns a JSON response envelope into a typed result. It reads the whole body as a string and
 * parses it with org.json. A code other than "A00000" raises an ApiException. Only the data part
 * is re-encoded and decoded with the Gson adapter. The body is closed in a finally block whether
 * decoding succeeds or fails.
 */
package com.iqiyi.acg.converters;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.iqiyi.dataloader.exception.ApiException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class IQYGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    IQYGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            // Reads the whole body into memory. This is needed because the envelope is parsed
            // first and data is decoded separately afterwards.
            String bodyStr = value.string();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(bodyStr);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            // A missing code is treated as the success value "A00000".
            String code = jsonObject.optString("code", "A00000");
            Object data = jsonObject.opt("data");
            String message = jsonObject.optString("message");
            if (!TextUtils.equals(code, "A00000")) {
                // A code such as "E100" throws ApiException with the code, the message ("" if
                // absent) and the text form of data.
                throw new ApiException(code, message, String.valueOf(data));
            } else if (data == null) {
                // Only a missing data key gives a Java null here. An explicit JSON null is
                // JSONObject.NULL, which passes this check.
                throw new NullPointerException();
            } else {
                // 只解析 data 字段的内容
                MediaType contentType = value.contentType();
                // The same charset, taken from the Content-Type or defaulting to UTF-8, is used to
                // encode and then decode data, so the round trip keeps its characters.
                Charset charset = contentType != null ? contentType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
                InputStream inputStream = new ByteArrayInputStream(String.valueOf(data).getBytes(charset));
                JsonReader jsonReader = gson.newJsonReader(new InputStreamReader(inputStream, charset));
                T result = adapter.read(jsonReader);
                // Extra tokens after the adapter's value make the conversion fail instead of being
                // ignored.
                if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw new JsonIOException("JSON document was not fully consumed.");
                }
                return result;
            }

        } finally {
            // Closes the response body on every path, including the exceptions thrown above.
            value.close();
        }
    }
}
