package com.iqiyi.hcim.http;

import com.iqiyi.hcim.entity.HttpResult;

/**
 * The IM's open auth server: a token for a user, valid for the given duration, for an app's id and
 * key. BASE_URL's "@path(domain)" is the IM service's name (OpenAuthService puts it in); its host is
 * a ".example" name, which the app's API server setting serves.
 */
public interface OpenAuthApi {

    String BASE_URL = "https://openauth.service.example/apis/@path(domain)/";

    HttpResult<String> token(String userId, long duration, String appID, String appKey);
}
