/* Stand-in for the Baidu sign-in SDK (not rebuilt): it lets the app's code run and answers that no sign-in happened. */
package com.baidu.sapi2;

public class SapiAccount {
    public String uid;
    public String username;
    public String bduss;
}
