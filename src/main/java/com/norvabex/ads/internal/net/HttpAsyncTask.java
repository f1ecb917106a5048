/*
 * Sends a GET, or a form-encoded POST when a body is given, after an optional delay. It repeats
 * the request on non-200 statuses up to the retry count. Results reach every registered
 * RequestCallback: onSuccess with the body of the first 200 response, or onFailed with a message.
 * The timeout, retry and delay setters must be called before execute to take effect.
 */
package com.norvabex.ads.internal.net;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.norvabex.ads.internal.common.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class HttpAsyncTask extends AsyncTask<String, Void, Void> {
    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private int timeOut = 5 * 1000;
    private int retry = 2;
    private int delay = 0;
    /**
     * A set, so adding the same callback twice registers it once, and notification order is
     * unspecified.
     */
    private Set<RequestCallback> callbacks = new HashSet<RequestCallback>();

    public interface RequestCallback {
        void onSuccess(String data);

        void onFailed(String error);
    }

    private String getResponseData(HttpResponse response) throws IOException {
        if (response == null) {
            return "";
        }

        String data;
        InputStream is = response.getEntity().getContent();
        try {
            // Decoded with the platform default charset; each line is followed by '\n'.
            InputStreamReader reader = new InputStreamReader(is);
            BufferedReader bufReader = new BufferedReader(reader);
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = bufReader.readLine()) != null) {
                builder.append(line).append('\n');
            }
            data = builder.toString();
        } finally {
            // Closed even if reading fails; the IOException then reaches doInBackground's catch.
            is.close();
        }
        return data;
    }

    /**
     * Invoked from doInBackground, so callbacks run on the background thread.
     */
    private void callbackFailed(String error) {
        for (RequestCallback callback : callbacks) {
            callback.onFailed(error);
        }
    }

    private void callbackSuccess(String data) {
        for (RequestCallback callback : callbacks) {
            callback.onSuccess(data);
        }
    }

    public void addCallback(RequestCallback callback) {
        callbacks.add(callback);
    }

    public int getDelay() {
        return delay;
    }

    public int getRetry() {
        return retry;
    }

    /**
     * Returns the int timeout widened to long.
     */
    public long getTimeOut() {
        return timeOut;
    }

    public void removeCallback(RequestCallback callback) {
        callbacks.remove(callback);
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public void setTimeOut(int timeout) {
        this.timeOut = timeout;
    }

    @Override
    protected Void doInBackground(String... params) {
        if (params.length < 1) {
            callbackFailed("param invalid");
            return null;
        }

        // Sleeps once before the first request; an interrupt reports failure and sends nothing.
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
                callbackFailed("delay timer failed : " + e.getMessage());
                return null;
            }
        }

        String url = params[0];
        String postData = null;
        // A body is used only when exactly two parameters are passed; with three or more, a GET is
        // sent.
        if (params.length == 2) {
            postData = params[1];
        }

        try {
            URI uri = new URI(url);

            BasicHttpParams httpParams = new BasicHttpParams();
            // Unlike CupidHttpRequest, redirects are followed here.
            HttpClientParams.setRedirecting(httpParams, true);
            HttpConnectionParams.setSoTimeout(httpParams, timeOut);
            HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);

            // With retry 2 and two 503 responses, one onFailed("max retry times, code : 503")
            // follows the second attempt. A retry of 0 or less sends nothing and calls no
            // callback.
            for (int i = 0; i < retry; i++) {
                HttpClient httpclient = new DefaultHttpClient(httpParams);
                HttpUriRequest request;
                if (postData == null) {
                    request = new HttpGet(uri);
                } else {
                    HttpPost postRequest = new HttpPost(uri);
                    postRequest.addHeader("Content-type", "application/x-www-form-urlencoded; charset=utf-8");
                    StringEntity entity = new StringEntity(postData, "UTF-8");
                    postRequest.setEntity(entity);
                    request = postRequest;
                }
                request.setHeader("User-Agent", CommonUtils.getUserAgent());
                try {
                    HttpResponse response = httpclient.execute(request);
                    int status = response.getStatusLine().getStatusCode();
                    if (status == HttpStatus.SC_OK) {
                        String data = getResponseData(response);
                        callbackSuccess(data);
                        break;
                    } else if (i == retry - 1) {
                        callbackFailed("max retry times, code : " + status);
                    }
                } finally {
                    // Each attempt builds its own client and shuts it down before the next
                    // attempt.
                    httpclient.getConnectionManager().shutdown();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callbackFailed(e.getMessage());
        }
        return null;
    }
}
