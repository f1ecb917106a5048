/*
 * Message event that carries a local video path together with the path it changed to, both set
 * through chained setters.
 */
package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

/**
 * 用于通知本地视频路径的变化。
 */
public class Block14MessageEvent extends BaseMessageEvent<Block14MessageEvent> {

    private String localVideoPath;
    private String changedLocalVideoPath;

    /**
     * Returns the value stored by setLocalVideoPath, even though this getter's name does not match
     * the setter's.
     */
    public String getLocalVideoPathPath() {
        return localVideoPath;
    }

    public Block14MessageEvent setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
        return this;
    }

    public String getChangedLocalVideoPath() {
        return changedLocalVideoPath;
    }

    public Block14MessageEvent setChangedLocalVideoPath(String changedLocalVideoPath) {
        this.changedLocalVideoPath = changedLocalVideoPath;
        return this;
    }
}
