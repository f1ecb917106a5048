package com.velreren.zt.live.room.apiservice.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads the room server's answers: a request declared with its data type gets the data of the
 * answer's ResponseT; an answer whose code is not "A00000", or that holds no data, fails with an
 * APIException of that code. A request declared as ResponseT is left to Gson as it is; raw bodies
 * (ResponseBody, Void) never reach here.
 */
final class ResponseConverterFactory extends Converter.Factory {
    private final Gson gson = new Gson();

    static ResponseConverterFactory create() {
        return new ResponseConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
        if (raw == ResponseT.class) {
            return null;
        }
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.getParameterized(ResponseT.class, type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                ResponseT<?> response;
                try {
                    response = (ResponseT<?>) adapter.fromJson(body.charStream());
                } finally {
                    body.close();
                }
                if (response == null || !response.isSuccess()) {
                    throw new APIException(response == null ? "-1" : response.getCode(),
                            response == null ? "empty answer" : response.getMessage());
                }
                if (response.getData() == null) {
                    throw new APIException(response.getCode(), "no data");
                }
                return response.getData();
            }
        };
    }
}
