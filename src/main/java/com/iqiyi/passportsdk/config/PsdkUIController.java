/*
 * An eagerly created singleton that owns one PsdkDefaultUIBean. getUIBean returns that same
 * shared, mutable object on every call.
 */
package com.iqiyi.passportsdk.config;

public class PsdkUIController {
    /**
     * The instance is created during class initialization, so getInstance needs no locking.
     */
    private static final PsdkUIController ourInstance = new PsdkUIController();

    private PsdkUIBean uIBean;

    public static PsdkUIController getInstance() {
        return ourInstance;
    }

    private PsdkUIController() {
        uIBean = new PsdkDefaultUIBean();
    }

    public PsdkUIBean getUIBean() {
        return uIBean;
    }
}
