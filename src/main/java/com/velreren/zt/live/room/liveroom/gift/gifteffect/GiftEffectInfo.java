package com.velreren.zt.live.room.liveroom.gift.gifteffect;

/**
 * One gift effect waiting to be played: its kind, its rank (EffectType's priorities: the higher
 * first), the played file, and the gift and user it stands for. A duration (seconds) above 0 ends
 * it then.
 */
public class GiftEffectInfo {
    private EffectType effectType;
    private long priority;
    private long duration;
    private long userId;
    private long giftId;
    private String resourcePath;

    public EffectType getEffectType() {
        return effectType;
    }

    public void setEffectType(EffectType effectType) {
        this.effectType = effectType;
    }

    public long getPriority() {
        return priority;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }
}
