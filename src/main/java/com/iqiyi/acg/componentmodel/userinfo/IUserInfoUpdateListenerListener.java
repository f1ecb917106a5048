/*
 * Adds an error callback to the user-info change listener.
 */
package com.iqiyi.acg.componentmodel.userinfo;

public interface IUserInfoUpdateListenerListener extends IUserInfoChangedListener {
    void onError(Throwable throwable);
}
