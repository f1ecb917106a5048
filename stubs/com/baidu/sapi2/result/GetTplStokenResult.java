/* Stand-in for the Baidu sign-in SDK (not rebuilt): it lets the app's code run and answers that no sign-in happened. */
package com.baidu.sapi2.result;

import java.util.Map;

public class GetTplStokenResult {
    public static final int ERROR_CODE_UNAVAILABLE = -1;

    public int resultCode = ERROR_CODE_UNAVAILABLE;
    public String resultMsg = "baidu sign-in unavailable";
    /** The stoken of each product name asked for; none here. */
    public Map<String, String> tplStokenMap;
}
