package org.velreren.net.entity;

import okhttp3.RequestBody;

/**
 * The body of a POST or PUT request: its content type, the charset its text is written in, and
 * the OkHttp body made from it.
 */
public interface IBody {
    RequestBody create();

    String getContentType();

    void setContentType(String contentType);

    String getParamsEncoding();

    void setParamsEncoding(String paramsEncoding);
}
