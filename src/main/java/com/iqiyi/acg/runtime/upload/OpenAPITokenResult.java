package com.iqiyi.acg.runtime.upload;

import java.io.Serializable;

/**
 * 开放API的token
 */
public class OpenAPITokenResult implements Serializable {
    //返回的access_token
    public String access_token;
    //access_token过期时间
    public long expires_in;
    //刷新令牌
    public String refresh_token;
}
