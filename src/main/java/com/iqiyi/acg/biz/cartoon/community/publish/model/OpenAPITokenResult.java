/*
 * Plain field holder for an OpenAPI token response: access token, refresh token and expires_in.
 */
package com.iqiyi.acg.biz.cartoon.community.publish.model;

public class OpenAPITokenResult {
    public long expires_in;
    public String access_token;
    public String refresh_token;
}
