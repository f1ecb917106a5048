/*
 * Performs one HTTP GET on the AsyncTask background thread and reports a result map holding
 * attempt count, elapsed time, body and ad type, together with an error code. doInBackground
 * checks the URL and calls send. On failure, send calls HttpRetry, which calls send again with the
 * next timeout, or switches to https once, or reports the error. With the single-timeout
 * constructor, an HttpTimer thread started in onPreExecute receives the result under its monitor.
 * With the timeout-list constructor, the result goes straight to the callback.
 */
package com.norvabex.ads.internal.net;

import android.os.AsyncTask;

import com.norvabex.ads.internal.common.CommonUtils;
import com.norvabex.ads.internal.common.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class CupidHttpRequest extends AsyncTask<String, Void, Void> {
    /**
     * Keys of the result map built by generateHttpResult.
     */
    public static final String RETRIED_TIMES = "retriedTimes";
    public static final String DURATION = "duration";
    public static final String RESPONSE_DATA = "responseData";
    public static final String AD_TYPE = "adType";
    /**
     * Default timeout, and also the value that enables the final http-to-https attempt in
     * HttpRetry.
     */
    private static final int HTTP_TIMEOUT = 7000;
    private static final int HTTP_RETRY_COUNT = 2;
    /**
     * Error codes passed to the callback, with 0 meaning a non-empty 200 response.
     */
    public static final int HTTP_SEND_SUCCESS = 0;
    public static final int HTTP_SEND_TIMEOUT = 1;
    public static final int HTTP_SEND_HTTPERR = 2;
    public static final int HTTP_SEND_PARAMERR = 3;


    private int timeout = HTTP_TIMEOUT;  // 超时时间参数
    private int retryCount = HTTP_RETRY_COUNT;  // 重试次数
    private ResultCallback callback;  // 请求结果返回处理
    private int adType;
    /**
     * Incremented at the start of every send, so it counts attempts made so far.
     */
    private int retriedTimes = 0;
    private String url;
    private List<Integer> reqTimeouts;  // 每次请求的超时配置
    private HttpTimer timer = null;  // 请求超时计时器
    /**
     * Set when the object is constructed, so the reported duration includes any wait before
     * execution and all retries.
     */
    private long startTime = System.currentTimeMillis();


    public CupidHttpRequest(int adType, int timeout, ResultCallback callback) {
        this.callback = callback;
        this.adType = adType;
        // One attempt; a further https attempt happens only if the given timeout equals
        // HTTP_TIMEOUT.
        retryCount = 1;  // 超时只尝试一次

        this.timeout = timeout;
        this.timer = new HttpTimer(timeout, adType, startTime, callback);
    }


    public CupidHttpRequest(int adType, List<Integer> reqTimeouts, ResultCallback callback) {
        this.callback = callback;
        this.adType = adType;

        // A null or empty list keeps the 7000 ms timeout and two attempts.
        if (reqTimeouts != null) {
            this.reqTimeouts = reqTimeouts;
            if (reqTimeouts.size() > 0) {
                retryCount = reqTimeouts.size();
                timeout = reqTimeouts.get(0);
            }
        }
    }


    private void HttpRetry(URI uri, String msg, int errType) {
        Logger.info("HttpRetry(): " + msg);
        // Trace with timeouts [3000, 5000]: the first send uses 3000 and sets retriedTimes to 1.
        // The second uses reqTimeouts.get(1) = 5000 and sets it to 2. Because 5000 is not 7000,
        // the next failure reports errType.
        if (retriedTimes < retryCount) {
            if (reqTimeouts != null && reqTimeouts.size() > 0) {
                timeout = reqTimeouts.get(retriedTimes);
            }
            Logger.info("HttpRetry(): retriesTimes: " + retriedTimes + ", url: " + url);
            send(uri);
        } else if (retriedTimes == retryCount && timeout == HTTP_TIMEOUT) {  // protocol change
            try {
                url = url.replace("http://", "https://");
                URI newUri = new URI(url);
                Logger.info("HttpRetry(): retriesTimes: " + retriedTimes + ", url: " + url);
                send(newUri);
            } catch (Exception e) {
                doResponseCallback("url: " + url + ",msg: " + msg, HTTP_SEND_PARAMERR);
            }
        } else {
            doResponseCallback(msg, errType);
        }
    }


    private void doResponseCallback(String result, int errType) {
        if (timer != null) {
            // notify requires holding the timer's monitor, which is why both calls sit inside this
            // block.
            synchronized (timer) {
                timer.notifyResult(generateHttpResult(result), errType);
                timer.notify();
            }
        } else if (callback != null) {
            callback.onResult(generateHttpResult(result), errType);
        }
    }


    private Map<String, Object> generateHttpResult(String responseData) {
        // Milliseconds since construction, cast to int.
        int endTime = (int) (System.currentTimeMillis() - startTime);
        Logger.info("generateHttpResult(): http duration: " + endTime);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(RETRIED_TIMES, retriedTimes);
        map.put(DURATION, endTime);
        map.put(RESPONSE_DATA, responseData);
        map.put(AD_TYPE, adType);
        return map;
    }


    private String getResponseData(HttpResponse response) throws Exception {
        if (response == null) {
            return "";
        }

        // Only gzip and deflate content encodings are decoded. Other bodies are read with the
        // platform default charset.
        InputStream is = response.getEntity().getContent();
        Header contentEncoding = response.getEntity().getContentEncoding();
        boolean iszip = false;
        boolean isDeflate = false;
        if (contentEncoding != null) {
            for (HeaderElement element : contentEncoding.getElements()) {
                // The first gzip or deflate element decides the decoding, and the loop stops
                // there.
                if (element != null && "gzip".equalsIgnoreCase(element.getName())) {
                    iszip = true;
                    break;
                }
                if (element != null && "deflate".equalsIgnoreCase(element.getName())) {
                    isDeflate = true;
                    break;
                }
            }
        }
        BufferedReader br;
        if (iszip) {
            Logger.info("getResponseData(): gzip");
            GZIPInputStream zin = new GZIPInputStream(is);
            br = new BufferedReader(new InputStreamReader(zin, "UTF-8"));
        } else if (isDeflate) {
            br = new BufferedReader(new InputStreamReader(new InflaterInputStream(is), "UTF-8"));
        } else {
            br = new BufferedReader(new InputStreamReader(is));
        }

        String line = null;
        StringBuilder data = new StringBuilder();
        // Each line gets a trailing '\n', so a body "a\r\nb" becomes "a\nb\n".
        while ((line = br.readLine()) != null) {
            data.append(line);
            data.append('\n');
        }
        return data.toString();
    }


    private void send(URI uri) {
        retriedTimes += 1;

        // Timeouts below 0 or above 10000 ms become 5000, e.g. 15000 becomes 5000; 0 is kept.
        if (timeout <0 || timeout > 10000) {
            timeout = 5000;
        }

        BasicHttpParams params = new BasicHttpParams();
        // Redirects are off, so a 3xx status counts as an HTTP error and is retried.
        HttpClientParams.setRedirecting(params, false);
        HttpConnectionParams.setSoTimeout(params, timeout);
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setTcpNoDelay(params, false);

        DefaultHttpClient httpClient = new DefaultHttpClient(params);
        try {
            HttpGet httpGet = new HttpGet(uri);
            httpGet.setHeader("Host", uri.getHost());
            httpGet.setHeader("User-Agent", CommonUtils.getUserAgent());
            httpGet.setHeader("Accept-Encoding", "gzip, deflate");
            HttpResponse response = httpClient.execute(httpGet);
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                String responseData = getResponseData(response);
                if (CommonUtils.isNotEmpty(responseData)) {
                    doResponseCallback(responseData, HTTP_SEND_SUCCESS);
                } else {
                    // A 200 with an empty body is treated as a parameter error and retried like
                    // any failure.
                    HttpRetry(uri, "httpCode: " + status + ", response is null\uff1a" + url, HTTP_SEND_PARAMERR);
                }
            } else {
                HttpRetry(uri, "httpCode: " + status + ", url: " + url, HTTP_SEND_HTTPERR);
            }
        } catch (ConnectTimeoutException cte) {
            HttpRetry(uri, "ConnectTimeout: " + cte.getMessage(), HTTP_SEND_TIMEOUT);
        } catch (SocketTimeoutException se) {
            HttpRetry(uri, "SocketTimeout: " + se.getMessage(), HTTP_SEND_TIMEOUT);
        } catch (AssertionError ae) {
            HttpRetry(uri, "AssertionError: " + ae.toString(), HTTP_SEND_PARAMERR);
        } catch (Exception ex) {
            Logger.info("HttpRetry(): " + ex);
            HttpRetry(uri, "Exception: " + ex.toString(), HTTP_SEND_PARAMERR);
        } finally {
            // Retries run inside the try, so this shutdown happens only after any nested send
            // calls have returned.
            httpClient.getConnectionManager().shutdown();
        }
    }


    @Override
    protected void onPreExecute() {
        // The timer exists only with the single-timeout constructor.
        if (timer != null) {
            new Thread(timer).start();
        }
    }


    @Override
    protected Void doInBackground(String... params) {
        url = params[0];
        URI uri;
        try {
            uri = new URI(url);
        } catch (Exception e) {
            doResponseCallback("URI exchange error: " + e.getMessage() + ", url: " + url, HTTP_SEND_PARAMERR);
            return null;
        }

        String domain = uri.getHost();
        // A URL without a host, such as a relative one, is reported without any request.
        if (domain == null) {
            doResponseCallback("domain is null, url: " + url, HTTP_SEND_PARAMERR);
            return null;
        }

        send(uri);
        return null;
    }


    /**
     * Receives the map from generateHttpResult and one of the HTTP_SEND_* codes.
     */
    public interface ResultCallback {
        void onResult(Map<String, Object> params, int errType);
    }
}
