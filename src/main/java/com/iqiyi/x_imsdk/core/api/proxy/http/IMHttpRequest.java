/*
 * Holds the query parameters and result callback for one HTTP call, and is built through create()
 * and the chained params() setter. Calling request() attaches the callback and hands the object to
 * a proxy, which reads both back through the getters.
 */
package com.iqiyi.x_imsdk.core.api.proxy.http;

import java.util.Map;

public class IMHttpRequest<T> {

    private String            url;

    private Map<String,String> headers;
    private Map<String,String> params;

    private IIMCallback       callback;

    private IMHttpRequest() {
    }

    public static <T> IMHttpRequest<T> create() {
        return new IMHttpRequest<T>();
    }

    public IMHttpRequest<T> params(Map<String,String> params) {
        this.params = params;
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public IIMCallback getCallback() {
        return callback;
    }

    /**
     * The callback is stored before dispatch so the proxy can read it through getCallback(). With
     * a null proxy nothing is sent and the callback never fires.
     */
    public void request(IIMHttpProxy imHttpProxy, IIMCallback<T> callback) {
        this.callback = callback;
        if(imHttpProxy!=null) {
            imHttpProxy.request(this);
        }
    }

    @Override
    public String toString() {
        return "HttpRequest{" +
                "u='" + url + '\'' +
                ", h=" + headers +
                ", p=" + params +
                '}';
    }
}
