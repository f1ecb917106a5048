package com.iqiyi.sdk.cloud.upload.http.entity;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.sdk.cloud.upload.http.consts.HttpMethod;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * One request of the upload service: its address and method, the query parameters (sent as the
 * callers give them: a caller that needs encoding encodes the value itself), headers, and for a
 * file upload the local file, sent as a multipart form part.
 */
public class RequestParams {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final String url;
    private final HttpMethod method;
    private final Context context;
    private final Map<String, String> queryParams = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String fileParamName;
    private String filePath;

    public RequestParams(String url, HttpMethod method) {
        this(url, method, null);
    }

    public RequestParams(String url, HttpMethod method, Context context) {
        this.url = url;
        this.method = method;
        this.context = context;
    }

    public void addQueryParam(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            queryParams.put(key, value == null ? "" : value);
        }
    }

    public void addHeader(String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            headers.put(key, value);
        }
    }

    /**
     * The file to upload: a form part named name ("file" when null).
     */
    public void addEntityFileParam(String name, String path) {
        this.fileParamName = TextUtils.isEmpty(name) ? "file" : name;
        this.filePath = path;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Context getContext() {
        return context;
    }

    public String getUrlWithQueryString() {
        if (queryParams.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        builder.append(url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?");
        boolean first = true;
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            if (!first) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
            first = false;
        }
        return builder.toString();
    }

    /**
     * The headers added, or null when there are none.
     */
    public Headers getHeadersWithParams() {
        return headers.isEmpty() ? null : Headers.of(headers);
    }

    /**
     * A POST's body: the file as a multipart form, else an empty body; a GET has none.
     */
    public RequestBody getRequestBodyWithParams() throws IOException {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (!file.isFile()) {
                throw new IOException("no file to upload: " + filePath);
            }
            return new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(fileParamName, file.getName(), RequestBody.create(OCTET_STREAM, file))
                    .build();
        }
        if (method == HttpMethod.POST || method == HttpMethod.PUT) {
            return RequestBody.create(null, new byte[0]);
        }
        return null;
    }

    @Override
    public String toString() {
        return "RequestParams{" + method + " " + getUrlWithQueryString()
                + (TextUtils.isEmpty(filePath) ? "" : ", file=" + filePath) + "}";
    }
}
