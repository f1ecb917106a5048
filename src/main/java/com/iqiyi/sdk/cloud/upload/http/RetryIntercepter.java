/*
 * Wraps each OkHttp call in a retry loop: intercept makes one attempt through doRequest, then
 * repeats while the response is null or unsuccessful, up to maxRetry extra attempts. doRequest
 * turns an IOException into a null response and records it in a per-thread slot. Once the loop
 * ends, intercept reads and clears that slot and either rethrows the exception or returns the last
 * response.
 */
package com.iqiyi.sdk.cloud.upload.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public class RetryIntercepter implements Interceptor {

    //重试的次数
    public int maxRetry;
    private static final String TAG = "RetryIntercepter";

    private int errorCode = 0;
    private String errorMsg = "";
    private IOException ioException;
    /**
     * Per-thread record of the latest IOException, so concurrent calls through one shared
     * interceptor do not see each other's failure.
     */
    private final ThreadLocal<IOException> threadIoException = new ThreadLocal<IOException>();

    public RetryIntercepter(int maxRetry){
        this.maxRetry = maxRetry;
    }
    @Override
    public Response intercept(Chain chain) throws IOException {


        Request request = chain.request();
        Response response = doRequest(chain,request);
        //当前重试的次数
        int retryNum = 0;
        // With maxRetry 2, a server that keeps answering 500 is called three times, and the third
        // unsuccessful response is returned as is.
        while ((response == null || !response.isSuccessful()) && retryNum < maxRetry){
            retryNum++;
            Log.e(TAG, "maxRetry:" + maxRetry + ", retryTime:" + retryNum);
            // The previous response is closed before retrying so that its connection is released.
            if (response != null) {
                response.close();
            }
            response = doRequest(chain,request);
        }

        IOException lastException = threadIoException.get();
        // Cleared so that a later call on the same pooled thread cannot rethrow this exception.
        threadIoException.remove();
        if (response == null) {
            if (lastException != null) {
                throw lastException;
            } else {
                Response.Builder responseBuilder = new Response.Builder();
                responseBuilder.request(request);
                responseBuilder.body(new ResponseBody() {
                    @Override
                    public MediaType contentType() {
                        return null;
                    }

                    @Override
                    public long contentLength() {
                        return 0;
                    }

                    @Override
                    public BufferedSource source() {
                        return null;
                    }
                });
                responseBuilder.protocol(Protocol.HTTP_1_1);
                responseBuilder.message(errorMsg);
                responseBuilder.code(errorCode);
                return responseBuilder.build();
            }
        } else {
            return response;
        }
    }

    public Response doRequest(Chain chain,Request request){
        Response response = null;

        try{

            response = chain.proceed(request);

        }catch (IOException e){
            e.printStackTrace();
            ioException = e;
            threadIoException.set(e);
            errorCode = 1111;
            errorMsg = e.toString();
        }

        return response;
    }
}
