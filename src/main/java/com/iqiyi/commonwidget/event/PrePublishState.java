/*
 * Carries a result code and a pre-publish bean together in public, mutable fields.
 */
package com.iqiyi.commonwidget.event;

import com.iqiyi.dataloader.beans.publish.PrePublishBean;

/**
 * 预发布状态返回
 */

public class PrePublishState {
    public PrePublishBean publishBean;
    /**
     * The 0 initializer is always overwritten, because the constructor assigns code.
     */
    public int code = 0;
    public PrePublishState(int code, PrePublishBean publishBean){
        this.code = code;
        this.publishBean = publishBean;
    }
}
