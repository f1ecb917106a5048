/*
 * Glide stream fetcher that retries image loads on SSL failures. After a first SSLException it
 * reloads through the fallback client. After a second it reloads the same URL over plain http with
 * a fallbackToHttp header. A third goes to the normal failure path. newCall chooses the client and
 * URL from two volatile flags that onFailure sets, so the order of retries follows those flags.
 */
package org.velreren.basecore.imageloader.impl.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class OkHttpRetryStreamFetcher extends OkHttpStreamFetcher {
    
    /**
     * Set after the first SSL failure, so the next newCall uses fallbackClient.
     */
    private volatile boolean sslExceptionRetry = false;
    private volatile boolean fallbackToHttpRetry = false;
    private final Call.Factory fallbackClient;

    public OkHttpRetryStreamFetcher(Call.Factory client, Call.Factory fallbackClient, GlideUrl url) {
        super(client, url);
        this.fallbackClient = fallbackClient;
    }

    @Override
    protected Call newCall(Request request) {
        Call call;
        if (sslExceptionRetry) {
            call = fallbackClient.newCall(request);
        } else if (fallbackToHttpRetry) {
            // Only the scheme changes; host, path and query are kept.
            HttpUrl url = request.url()
                    .newBuilder()
                    .scheme("http")
                    .build();

            request = request.newBuilder().url(url).addHeader("fallbackToHttp", "true").build();

            call = super.newCall(request);
        } else {
            call = super.newCall(request);
        }

        return call;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Errors that are not SSL errors go straight to the normal failure path without any retry.
        if (e != null && e instanceof SSLException) {
            if (!sslExceptionRetry && !fallbackToHttpRetry) {
                //retry by fallbackClient
                sslExceptionRetry = true;
                // Reloads with the callback this fetcher already holds, so the retried result
                // reaches the same Glide request.
                loadData(Priority.NORMAL, callback);
            } else if (sslExceptionRetry && !fallbackToHttpRetry) {
                //close sslExceptionRetry, retry with http
                sslExceptionRetry = false;
                fallbackToHttpRetry = true;
                loadData(Priority.NORMAL, callback);
            } else {
                // Reached once the http retry has been tried, so at most two retries happen per
                // fetcher.
                super.onFailure(call, e);
            }
            return;
        }

        super.onFailure(call, e);
    }
}
