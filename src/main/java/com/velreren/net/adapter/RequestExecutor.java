/*
 * Backend that HttpRequest's sendRequest, execute and cancel delegate to once NetManager holds it.
 */
package com.velreren.net.adapter;

public interface RequestExecutor {
    <T> void sendRequest(HttpRequest<T> request);

    <T> HttpResponse<T> execute(HttpRequest<T> request);

    <T> void cancel(HttpRequest<T> request);
}
