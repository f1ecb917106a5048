/*
 * Wraps an OkHttp request together with the library's Request so callers can inspect its URL,
 * method, headers and parameters, and record additions to them. The views of headers, query
 * parameters and POST body parameters are built on first call, cached, and returned unmodifiable.
 * The added* maps start out null and are created by the first add call, so their getters return
 * null until something is added. Nothing in this class applies the additions to either request.
 */
package org.velreren.net.httpengine.impl;

import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;

import org.velreren.net.HttpLog;

public class RequestModifierEntity {

    /**
     * Each map stays null until its matching add method runs; a later value for the same key
     * replaces the earlier one.
     */
    private Map<String, String> addedHeaders;
    private Map<String, String> addedPostBodyParams;
    private Map<String, String> addedQueryParams;
    /**
     * Caches filled lazily by their getters; init resets them to null.
     */
    private Map<String, String> headers;
    private String method;
    private Map<String, String> postBodyParams;
    private Map<String, String> queryParams;
    private String url;
    private Uri uri;
    private okhttp3.Request okhttpRequest;
    private org.velreren.net.Request request;

    RequestModifierEntity(okhttp3.Request okhttpRequest, org.velreren.net.Request request) {
        init(okhttpRequest, request);
    }

    /**
     * Copies header pairs into a map; when a header name repeats, only its last value is kept.
     */
    private Map<String, String> convertHeaders(Headers headers) {
        Map<String, String> headMap = new HashMap<>();
        for (int i = 0; i < headers.size(); i++) {
            String name = headers.name(i);
            String value = headers.value(i);
            if (null != name) {
                headMap.put(name, value);
            }
        }
        return headMap;
    }

    /**
     * Only POST requests with non-null params add entries; in every other case the result is an
     * empty map.
     */
    private Map<String, String> getPostBodyParameters(org.velreren.net.Request request) {
        Map<String, String> postBodyParams = new HashMap<>();
        if ((request.getMethod().equals(org.velreren.net.Request.Method.POST)) &&
                (request.getParams() != null)) {
            postBodyParams.putAll(request.getParams());
        }
        return postBodyParams;
    }

    /**
     * For a name that repeats in the query, Uri.getQueryParameter returns its first value. Any
     * exception, such as the UnsupportedOperationException Android throws for non-hierarchical
     * URIs, is logged, and the entries collected so far are returned.
     */
    private Map<String, String> getQueryParameters() {
        Map<String, String> queryParams = new HashMap<>();
        if (uri == null) {
            return queryParams;
        }
        try {
            Set<String> queryNameParams = uri.getQueryParameterNames();
            if (queryNameParams != null) {
                for (String key : queryNameParams) {
                    queryParams.put(key, uri.getQueryParameter(key));
                }
            }
        } catch (Exception e) {
            HttpLog.e(e.getLocalizedMessage());
        }

        return queryParams;
    }

    /**
     * Takes the URL string and method from the OkHttp request and clears the three caches so the
     * getters rebuild them.
     */
    private void init(okhttp3.Request okhttpRequest, org.velreren.net.Request request) {
        this.okhttpRequest = okhttpRequest;
        this.request = request;
        this.url = okhttpRequest.url().toString();
        this.uri = Uri.parse(url);
        this.method = okhttpRequest.method();
        this.headers = null;
        this.queryParams = null;
        this.postBodyParams = null;
    }

    public void addHeaders(String key, String value) {
        if (addedHeaders == null) {
            addedHeaders = new HashMap<String, String>();
        }
        addedHeaders.put(key, value);
    }

    public void addPostBodyParam(String key, String value) {
        if (addedPostBodyParams == null) {
            addedPostBodyParams = new HashMap<String, String>();
        }
        addedPostBodyParams.put(key, value);
    }

    public void addQueryParam(String key, String value) {
        if (addedQueryParams == null) {
            addedQueryParams = new HashMap<String, String>();
        }
        addedQueryParams.put(key, value);
    }

    public Map<String, String> getAddedHeaders() {
        return addedHeaders;
    }

    public Map<String, String> getAddedPostBodyParams() {
        return addedPostBodyParams;
    }

    public Map<String, String> getAddedQueryParams() {
        return addedQueryParams;
    }

    /**
     * When the OkHttp request has no headers the cache stays null, so each later call checks again
     * and returns an empty map.
     */
    public Map<String, String> getHeaders() {
        if (headers == null) {
            Headers headers = okhttpRequest.headers();
            if (headers != null && headers.size() > 0) {
                this.headers = convertHeaders(headers);
            }
        }

        if (this.headers == null) {
            return Collections.<String, String>emptyMap();
        }
        return Collections.unmodifiableMap(this.headers);
    }

    public String getHost() {
        if (uri != null) {
            return uri.getHost();
        } else {
            return null;
        }
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getPostBodyParams() {
        if (postBodyParams == null) {
            postBodyParams = getPostBodyParameters(request);
        }

        return Collections.unmodifiableMap(postBodyParams);
    }

    public Map<String, String> getQueryParams() {
        if (queryParams == null) {
            queryParams = getQueryParameters();
        }

        return Collections.unmodifiableMap(queryParams);
    }

    public String getUrl() {
        return url;
    }

    public String getUrlPath() {
        if (uri != null) {
            return uri.getPath();
        } else {
            return null;
        }
    }

    public String getUrlWithoutParams() {
        if (uri != null) {
            return uri.getHost() + uri.getPath();
        } else {
            return null;
        }
    }

    /**
     * Map form of addPostBodyParam: a null or empty map leaves addedPostBodyParams as it was,
     * still null if nothing was added before.
     */
    public void addPostBodyParam(Map<String, String> postBodyParams) {
        if (null != postBodyParams && postBodyParams.size() > 0) {
            if (this.addedPostBodyParams == null) {
                this.addedPostBodyParams = new HashMap<String, String>();
            }
            this.addedPostBodyParams.putAll(postBodyParams);
        }
    }
}
