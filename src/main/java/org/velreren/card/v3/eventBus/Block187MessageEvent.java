/*
 * Message event that carries a picture id together with an agree flag and an agree count, both
 * held in boxed types.
 */
package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

/**
 * 用于通知图片支持状态和总数变化。
 */
public class Block187MessageEvent extends BaseMessageEvent<Block126MessageEvent> {
    /**
     * The Boolean and Long fields stay null until they are set, so a caller that unboxes getAgree
     * or getAgreeCount must handle null first.
     */
    Boolean agree;
    Long agreeCount;
    String picId;

    public Long getAgreeCount() {
        return agreeCount;
    }

    public Block187MessageEvent setAgreeCount(Long agreeCount) {
        this.agreeCount = agreeCount;
        return this;
    }

    public Boolean getAgree() {
        return agree;
    }

    public Block187MessageEvent setAgree(Boolean agree) {
        this.agree = agree;
        return this;
    }


    public String getPicId() {
        return picId;
    }

    public Block187MessageEvent setPicId(String picId) {
        this.picId = picId;
        return this;
    }
}
