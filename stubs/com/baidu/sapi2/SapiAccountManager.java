/* Stand-in for the Baidu sign-in SDK (not rebuilt): it lets the app's code run and answers that no sign-in happened. */
package com.baidu.sapi2;

public class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private final SapiAccountService accountService = new SapiAccountService();

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * Nobody signs in through Baidu here.
     */
    public boolean isLogin() {
        return false;
    }

    /**
     * No Baidu session exists: an empty account.
     */
    public SapiAccount getSession() {
        return new SapiAccount();
    }

    /**
     * No Baidu session exists: none of its values (bduss, ...).
     */
    public String getSession(String key) {
        return null;
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }
}
