/*
 * Contract for a request that takes a URL and type, then reports through IRequestCallBack.
 */
package com.renberia.sdk.job;

public interface IDanmakuRequest {

    void setParams(String requestUrl, int sctype);

    void request(IRequestCallBack callBack);
}
