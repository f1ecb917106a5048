/*
 * Parses a JSON response string with Gson into a BaseResponse whose data has the type given at
 * construction. It builds the parameterized type BaseResponse<genericType> by hand and registers a
 * String adapter that turns JSON null into an empty string. Of the parse and convert methods, only
 * the string parse produces a value.
 */
package com.iqiyi.danmaku.contract.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.iqiyi.danmaku.zloader.BaseResponse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;

public class ResponseAdapter extends BaseResponseAdapter<BaseResponse<?>> {
    private Type mGenericType;

    public ResponseAdapter(Type genericType) {
        mGenericType = genericType;
    }

    /**
     * Gson needs the full parameterized type to build the data field, because a plain
     * BaseResponse.class would leave data untyped. No owner type is reported, so the raw type is
     * treated as top level.
     */
    private Type generateType() {
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{mGenericType};
            }

            @Override
            public Type getOwnerType() {
                return null;
            }

            @Override
            public Type getRawType() {
                return BaseResponse.class;
            }
        };
    }

    @Override
    public BaseResponse parse(String responseStr) {
        // A new Gson is built on every call. serializeNulls affects only writing; when reading, a
        // JSON null in any String field becomes "" through the registered factory.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new StringNullAdapterFactory()).serializeNulls().create();
        return gson.fromJson(responseStr, generateType());
    }

    @Override
    public BaseResponse parse(JSONObject jsonObject) {
        return null;
    }

    @Override
    public BaseResponse convert(byte[] data, String rpage) {
        return null;
    }

    @Override
    public boolean isSuccessData(BaseResponse baseResponse) {
        return false;
    }

    /**
     * 用于gson反序列化的时候，把字符串类型的null解析成空字符串
     */
    public static class StringNullAdapterFactory implements TypeAdapterFactory {
        /**
         * Returning null for every non-String type lets Gson fall back to its other adapters, so
         * only String fields change.
         */
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            //noinspection unchecked
            return type.getRawType() == String.class ? (TypeAdapter<T>) new StringNullAdapter() : null;
        }
    }

    public static class StringNullAdapter extends TypeAdapter<String> {
        @Override
        public String read(JsonReader reader) throws IOException {
            // For example, a String field holding null reads as "", while "ok" reads as "ok".
            // nextString also accepts a number token and returns its text.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return "";//null 解析为空字符串
            }
            return reader.nextString();
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            // Writing keeps null as JSON null, so only reading maps null to an empty string.
            if (value == null) {
                writer.nullValue();
                return;
            }
            writer.value(value);
        }
    }
}
