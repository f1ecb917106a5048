package org.velreren.android.corejar.thread.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.velreren.android.corejar.thread.IDataTask;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * An interface request task: a subclass gives the url, the method, the headers and the name-value
 * pairs (the query of a GET, the form body of a POST); todo sends the request off the main thread,
 * reads the answer through paras and hands the result to the callback on the main thread.
 */
public abstract class BaseIfaceDataTask implements IDataTask {
    private static final String TAG = "BaseIfaceDataTask";
    private static final int TIMEOUT = 15000;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected boolean isGet() {
        return true;
    }

    protected Hashtable<String, String> getRequestHeader() {
        return null;
    }

    protected List<? extends NameValuePair> getNameValue(Context context, Object... params) {
        return null;
    }

    protected abstract String getUrl(Context context, Object... params);

    public void todo(final Context context, final String tag, final AbsOnAnyTimeCallBack callBack,
            final Object... params) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    result = paras(context, request(context, params));
                } catch (Exception e) {
                    DebugLog.e(TAG, tag, " request failed: ", e);
                    result = paras(context, null);
                }
                final Object answer = result;
                if (callBack != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onPostExecuteCallBack(answer);
                        }
                    });
                }
            }
        });
    }

    private String request(Context context, Object... params) throws Exception {
        // The pairs are read first: getNameValue may fill the headers.
        String query = encode(getNameValue(context, params));
        String url = getUrl(context, params);
        boolean get = isGet();
        if (get && query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(get ? "GET" : "POST");
            Hashtable<String, String> headers = getRequestHeader();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (!get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(List<? extends NameValuePair> pairs) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (pairs != null) {
            for (NameValuePair pair : pairs) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = pair.getValue() == null ? "" : pair.getValue();
                sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return sb.toString();
    }
}
