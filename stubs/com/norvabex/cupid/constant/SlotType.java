package com.norvabex.cupid.constant;

/**
 * Stand-in for the ad SDK's ad slot types (the native ad SDK is not in the build; see Cupid).
 * The codes are the stand-in's own: only the stand-in reads them.
 */
public enum SlotType {
    SLOT_TYPE_PAGE(0),
    SLOT_TYPE_PRE_ROLL(1),
    SLOT_TYPE_MID_ROLL(2),
    SLOT_TYPE_POST_ROLL(3),
    SLOT_TYPE_BRIEF_ROLL(4),
    SLOT_TYPE_PAUSE(5),
    SLOT_TYPE_OVERLAY(6),
    SLOT_TYPE_CORNER(7),
    SLOT_TYPE_MARK(8),
    SLOT_TYPE_TOOLBAR(9),
    SLOT_TYPE_VIEWPOINT(10),
    SLOT_TYPE_COMMON_OVERLAY(11),
    SLOT_TYPE_COMMON_OVERLAY_INNER(12),
    SLOT_TYPE_CACHE_BANNER(13),
    SLOT_TYPE_WHOLE_CORNER(14),
    SLOT_TYPE_BARRAGE(15),
    SLOT_TYPE_AD_CONTENT(16);

    private final int value;

    SlotType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
