package org.velreren.basecore.widget.ui;

/**
 * The answer to checkPermissions: the permissions asked for, their grant results and the request
 * code the caller gave.
 */
public interface IPermissionsCallBack {
    void onRequestPermissionsResult(String[] permissions, int[] grantResults, int requestCode);
}
