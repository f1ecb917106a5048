package com.velreren.qyapm.agent.android.instrumentation;

import com.velreren.qyapm.agent.android.logging.AgentLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

public class HttpInstrumentation {
    public static URLConnection openConnection(URLConnection urlConnection) {
        AgentLog.debug("[http]: openConnection: " + urlConnection.getURL().toString());
        // HttpsURLConnection is a subclass of HttpURLConnection, so it must be tested first.
        // Otherwise HTTPS connections would get the plain HTTP wrapper.
        if (urlConnection instanceof HttpsURLConnection) {
            urlConnection = new HttpsURLConnectionExtension((HttpsURLConnection) urlConnection);
        } else if (urlConnection instanceof HttpURLConnection) {
            urlConnection = new HttpURLConnectionExtension((HttpURLConnection) urlConnection);
        }
        // Connections that are not HTTP(S), such as file or jar URLs, are returned unwrapped.
        return urlConnection;
    }

    /**
     * Behaves exactly like openConnection; the proxy itself is not consulted here.
     */
    public static URLConnection openConnectionWithProxy(URLConnection urlConnection) {
        AgentLog.debug("[http]: openConnectionWithProxy: " + urlConnection.getURL().toString());
        if (urlConnection instanceof HttpsURLConnection) {
            urlConnection = new HttpsURLConnectionExtension((HttpsURLConnection) urlConnection);
        } else if (urlConnection instanceof HttpURLConnection) {
            urlConnection = new HttpURLConnectionExtension((HttpURLConnection) urlConnection);
        }
        return urlConnection;
    }

    /**
     * A wrapper around {@link HttpClient#execute(HttpHost, HttpRequest, HttpContext)} which can
     * be used directly for instrumentation.
     */
    public static HttpResponse execute(HttpClient client, HttpHost httpHost, HttpRequest httpRequest, HttpContext httpContext) throws IOException {
        AgentLog.debug("[http]: execute: " + httpRequest.getRequestLine().getUri().toString());
        HttpResponse response = client.execute(httpHost, httpRequest, httpContext);
        return response;
    }

    /**
     * A wrapper around {@link HttpClient#execute(HttpHost, HttpRequest, ResponseHandler, HttpContext)}
     * which can be used directly for instrumentation.
     */
    public static <T> T execute(HttpClient client, HttpHost httpHost, HttpRequest httpRequest, ResponseHandler< ? extends T > responseHandler, HttpContext httpContext)
            throws IOException, ClientProtocolException {
        AgentLog.debug("[http]: execute: " + httpRequest.getRequestLine().getUri().toString());
        T response = client.execute(httpHost, httpRequest, responseHandler, httpContext);
        return response;
    }

    /**
     * A wrapper around {@link HttpClient#execute(HttpHost, HttpRequest, ResponseHandler)}
     * which can be used directly for instrumentation.
     */
    public static <T> T execute(HttpClient client, HttpHost httpHost, HttpRequest httpRequest, ResponseHandler< ? extends T > responseHandler) throws IOException,
            ClientProtocolException {
        AgentLog.debug("[http]: execute: " + httpRequest.getRequestLine().getUri().toString());
        T response = client.execute(httpHost, httpRequest, responseHandler);
        return response;
    }

    /**
     * A wrapper around {@link HttpClient#execute(HttpHost, HttpRequest)}
     * which can be used directly for instrumentation.
     */
    public static HttpResponse execute(HttpClient client, HttpHost httpHost, HttpRequest httpRequest) throws IOException {
        AgentLog.debug("[http]: execute: " + httpRequest.getRequestLine().getUri().toString());
        HttpResponse response = client.execute(httpHost, httpRequest);
        return response;
    }

    /**
     * A wrapper around {@link HttpClient#execute(HttpUriRequest, HttpContext)} which can
     * be used directly for instrumentation.
     */
    public static HttpResponse execute(HttpClient client, HttpUriRequest httpUriRequest, HttpContext httpContext) throws IOException {
        AgentLog.debug("[http]: execute: " + httpUriRequest.getRequestLine().getUri().toString());
        HttpResponse response = client.execute(httpUriRequest, httpContext);
        return response;
    }

    /**
     * A wrapper around {@link HttpClient#execute(HttpUriRequest, ResponseHandler, HttpContext)}
     * which can be used directly for instrumentation.
     */
    public static <T> T execute(HttpClient client, HttpUriRequest httpUriRequest, ResponseHandler< ? extends T > responseHandler, HttpContext httpContext) throws IOException, ClientProtocolException {
        AgentLog.debug("[http]: execute: " + httpUriRequest.getRequestLine().getUri().toString());
        T response = client.execute(httpUriRequest, responseHandler, httpContext);
        return response;
    }

    /**
     * A wrapper around {@link HttpClient#execute(HttpUriRequest, ResponseHandler)}
     * which can be used directly for instrumentation.
     */
    public static <T> T execute(HttpClient client, HttpUriRequest httpUriRequest, ResponseHandler< ? extends T > responseHandler) throws IOException,
            ClientProtocolException {
        AgentLog.debug("[http]: execute: " + httpUriRequest.getRequestLine().getUri().toString());
        T response = client.execute(httpUriRequest, responseHandler);
        return response;
    }

    /**
     * A wrapper around {@link HttpClient#execute(HttpUriRequest)}
     * which can be used directly for instrumentation.
     */
    public static HttpResponse execute(HttpClient client, HttpUriRequest httpUriRequest) throws IOException {
        AgentLog.debug("[http]: execute: " + httpUriRequest.getRequestLine().getUri().toString());
        HttpResponse response = client.execute(httpUriRequest);
        return response;
    }
}
