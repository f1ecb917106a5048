package com.iqiyi.danmaku.contract.model.bean;

/**
 * The condition that unlocks a danmaku role (an avatar's cond): free, a growth score, VIP
 * membership or a medal.
 */
public enum CondType {
    FREE_ROLE(0),
    SCORE_ROLE(1),
    MEMBER_ROLE(2),
    MEDAL_ROLE(3);

    private final int type;

    CondType(int type) {
        this.type = type;
    }

    public int type() {
        return type;
    }
}
