package com.iqiyi.acg.init;

/**
 * Receives the outcome of the first, non-forced load, on the update thread.
 */
public interface IConfigInitCallback {

    /**
     * 从缓存读取配置后触发
     * @param isValidate 缓存中是否存在有效配置
     */
    void onInitFromCache(boolean isValidate);

    /**
     * 缓存中无配置、从服务器拉取配置后触发
     */
    void onInitFromCDN();
}
