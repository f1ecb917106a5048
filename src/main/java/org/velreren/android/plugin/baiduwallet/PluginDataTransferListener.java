package org.velreren.android.plugin.baiduwallet;

import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.android.plugin.common.PluginDeliverData;

/**
 * 插件数据通信监听器 <BR>
 * 
 */
public interface PluginDataTransferListener {

    /**
     * 插件与宿主间的数据传递接口 <BR>
     * 
     * @param actionId 标识插件与宿主间通信数据的类型
     * @param data 需要传递的数据实体对象
     * @return 返回给调用者的数据实体对象
     */
    public PluginDeliverData onDataTransfer(int actionId, PluginBaseData data);
}
