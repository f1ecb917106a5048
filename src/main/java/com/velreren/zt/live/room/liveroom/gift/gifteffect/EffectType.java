/*
 * Builds sortable long priorities: the type's rank fills the top four bits and the gift priority
 * the low 60, so Light with priority 5 gives (2 << 60) | 5.
 */
package com.velreren.zt.live.room.liveroom.gift.gifteffect;

/**
 * 低60位为礼物优先级
 * 高四位为礼物类型优先级
 */
public enum EffectType {
    GiftDefault(0L), GiftSelf(1L), Light(2L);

    private static final int SHIFT = 60;
    private long typePriority;

    EffectType(long maxz) {
        typePriority = maxz;
    }

    public long makeGiftPriority(long priority) {
        return (typePriority << SHIFT) | priority;
    }

    public long makePriority() {
        return (typePriority << SHIFT);
    }
}
