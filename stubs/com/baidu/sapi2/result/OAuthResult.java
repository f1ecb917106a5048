/* Stand-in for the Baidu sign-in SDK (not rebuilt): it lets the app's code run and answers that no sign-in happened. */
package com.baidu.sapi2.result;

public class OAuthResult {
    public static final int ERROR_CODE_UNAVAILABLE = -1;

    public int resultCode = ERROR_CODE_UNAVAILABLE;
    public String resultMsg = "baidu sign-in unavailable";
    public String accessToken;
    public long expiresIn;
}
