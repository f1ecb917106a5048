/*
 * Holds one process-wide barrage cloud configuration bean and answers three switches from it:
 * input box, content display and fake write. Each switch reads false until setConfig supplies a
 * bean and again after clear; BarrageRequestManager checks isCloudShowOpen before fetching any
 * segment.
 */
package com.iqiyi.acg.videocomponent.barrage;

import com.iqiyi.acg.videocomponent.model.BarrageCloudConfigBean;

public class CloudConfigManager {

    private BarrageCloudConfigBean mBarrageConfig;

    private static CloudConfigManager manager;

    public static CloudConfigManager getInstance() {
        if (manager == null) {
            synchronized (CloudConfigManager.class) {
                if (manager == null) {
                    manager = new CloudConfigManager();
                }
            }
        }
        return manager;
    }

    public boolean isCloudInputOpen() {
        return mBarrageConfig != null && mBarrageConfig.isInputBoxEnable();
    }

    public boolean isCloudShowOpen() {
        return mBarrageConfig != null && mBarrageConfig.isContentDisplayEnable();
    }

    public boolean isCloudFakeWriteOpen() {
        return mBarrageConfig != null && mBarrageConfig.isFakeWriteEnable();
    }

    /**
     * Replaces the bean by reference; passing null turns all three switches off.
     */
    public void setConfig(BarrageCloudConfigBean config) {
        this.mBarrageConfig = config;
    }

    public void clear() {
        mBarrageConfig = null;
    }
}
