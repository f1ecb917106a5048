package com.velreren.qyreact.baseline;

/**
 * The bridge of an app whose users have an account name besides their user name.
 */
public abstract class ReactBaseLineBridge extends AbsBaseLineBridge {

    /** The signed-in account's name; by default the user name. */
    public String getAccountName() {
        return getUserName();
    }
}
