/*
 * Callback interface that receives plugin data as an IPCBean.
 */
package org.velreren.android.plugin.ipc;

/**
* <b>功能描述：</b>获取插件数据回调
**/
public interface IPlugDataCallback {
    void onPlugdDataCallback(IPCBean bean);
}
