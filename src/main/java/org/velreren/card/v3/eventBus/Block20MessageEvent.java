/*
 * Message event that holds a vote id and an oid string, each set through a setter that returns the
 * same object, so both can be set in one chain.
 */
package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

/**
 * EventBus 用于通知投票相关卡片
 */
public class Block20MessageEvent  extends BaseMessageEvent<Block20MessageEvent> {

    String voteId;
    String oid;

    public String getVoteId() {
        return voteId;
    }

    public String getOid() {
        return oid;
    }

    public Block20MessageEvent setVoteId(String voteId) {
        this.voteId = voteId;
        return this;
    }

    public Block20MessageEvent setOid(String oid) {
        this.oid = oid;
        return this;
    }
}
