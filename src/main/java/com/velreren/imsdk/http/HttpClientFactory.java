/*
 * Builds a Retrofit setup from an auth cookie and a base URL. A parameter interceptor adds
 * "authCookie" and "qypid" to the query of every request, and a logging interceptor sends each log
 * line to the network log. Responses are converted with a Gson converter factory. serialize turns
 * any object into a JSON string and is used by BaseCallBack for success payloads.
 */
package com.velreren.imsdk.http;

import com.iqiyi.acg.api.HttpLoggingInterceptor;
import com.iqiyi.acg.converters.IQYGsonConverterFactory;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.velreren.imsdk.http.interceptor.ParamInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * desc:  http client 简单实现
 */
public class HttpClientFactory {

    public static void initRetrofit(String authCookie, String baseUrl) {

        // 处理authCookie
        ParamInterceptor.Builder builder = new ParamInterceptor.Builder();
        // The cookie goes into the URL query, not a header or a cookie, because the builder only
        // exposes query parameters.
        builder.addQueryParam("authCookie", authCookie);
        builder.addQueryParam("qypid", "02023621010000000000");
        ParamInterceptor interceptor = builder.build();

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(
                (s) -> AcgLog2.logNetLine(s)
        );
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // The parameter interceptor is added before the logger, so the logged request already
        // carries the added query parameters.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addInterceptor(httpLoggingInterceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(IQYGsonConverterFactory.create())
                .build();
    }

    public static String serialize(Object obj) {
        return JsonUtils.toJson(obj);
    }

}
