/*
 * Gives the calendar helper an activity for its dialogs and a way to request runtime permissions.
 */
package com.iqiyi.webcontainer.utils;

import android.app.Activity;

import org.velreren.basecore.widget.ui.IPermissionsCallBack;

public interface ActivityPermissionHost {

    Activity getActivity();

    void checkPermissions(int rid, String[] mPermissionArray, IPermissionsCallBack callback);

}
