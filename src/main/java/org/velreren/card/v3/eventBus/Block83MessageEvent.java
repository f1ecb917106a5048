/*
 * Message event that carries one user id, plus four action name constants for attention count
 * changes and a UI refresh.
 */
package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

/**
 * EventBus 用于更新关注动作
 */
public class Block83MessageEvent extends BaseMessageEvent<Block83MessageEvent> {

    public final static String ATTENTION_NUM_ADD = "ATTENTION_NUM_ADD";
    public final static String ATTENTION_NUM_SUB = "ATTENTION_NUM_SUB";
    public final static String ATTENTION_NUM_CLEAR = "ATTENTION_NUM_CLEAR";

    public final static String REFRESH_ATTENTION_UI = "REFRESH_ATTENTION_UI";

    private String mUid;

    /**
     * Stores the id that getUid returns; the setter and getter have different names.
     */
    public Block83MessageEvent setAttentionUid(String uid) {
        this.mUid = uid;
        return this;
    }

    public String getUid() {
        return mUid;
    }
}
