/*
 * Plugs Gson into Retrofit. For each requested type, the factory looks up a Gson TypeAdapter and
 * wraps it in a request or response converter. Both converters share the Gson instance given at
 * creation.
 */
package com.iqiyi.acg.converters;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class IQYGsonConverterFactory extends Converter.Factory {

    private Gson gson = null;

    /**
     * Create an instance using a default {@link Gson} instance for conversion.
     */
    public static IQYGsonConverterFactory create() {
        // Uses a Gson with default settings, with no custom adapters or naming policy.
        return create(new GsonBuilder().create());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static IQYGsonConverterFactory create(Gson gson) {
        // Rejects null here so that the converter methods can use gson without checking it.
        if (gson == null) throw new NullPointerException("gson == null");
        return new IQYGsonConverterFactory(gson);
    }

    private IQYGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // A new adapter lookup and a new converter are made on each call. The parameter
        // annotations are not used.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new IQYGsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The response converter unwraps the body envelope before the adapter sees any JSON.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new IQYGsonResponseBodyConverter<>(gson, adapter);
    }
}
