/*
 * Adapts Retrofit callbacks for ApiResponse into two outcomes. A transport failure, a null body or
 * a code other than "A00000" goes to onFail. Otherwise the data payload is serialized back to JSON
 * and passed to onSuccess as a string.
 */
package com.velreren.imsdk.http.base;

import android.text.TextUtils;

import com.velreren.imsdk.http.HttpClientFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * desc:  for 简单实现的http
 */
public abstract class BaseCallBack implements Callback<ApiResponse> {

    @Override
    public void onFailure(Call call, Throwable t) {
        onFail(call, t);
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        ApiResponse apiResponse = response.body();
        if (apiResponse == null || !TextUtils.equals(apiResponse.code, "A00000")) {
            // A null body is reported as "error code = 404", since there is no code to show.
            String error = apiResponse == null ? "404" : apiResponse.code;
            onFail(call, new Throwable("error code = "+error));
        } else {
            // Null data still reaches onSuccess, in whatever form JsonUtils serializes null.
            onSuccess(call, HttpClientFactory.serialize(apiResponse.data));
        }
    }

    /**
     * 请求错误回调方法
     */
    public abstract void onFail(Call call, Throwable throwable);

    public abstract void onSuccess(Call call, String response);
}
