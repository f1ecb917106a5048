/*
 * Abstract callback that receives an array of permission names.
 */
package com.iqiyi.mipush.receiver;

public abstract class IXiaomiPermissionCallback {
    public abstract void onXiaomiPermissionRequest(String[] permissions);
}
