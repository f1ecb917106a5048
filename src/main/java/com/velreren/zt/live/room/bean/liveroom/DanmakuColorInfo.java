package com.velreren.zt.live.room.bean.liveroom;

import android.graphics.Color;
import android.text.TextUtils;

/** One danmaku colour that the room offers. */
public class DanmakuColorInfo {
    private long dmId;
    private boolean enabled;
    private boolean isDefault;
    /** The colour itself, as the chat's lines carry it ("#RRGGBB"). */
    private String color;
    /** 1: a colour for VIP members only. */
    private int vip;
    /** The colour's name in the picker. */
    private String text;

    public long getDmId() {
        return dmId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getColor() {
        return color;
    }

    public int getVip() {
        return vip;
    }

    public String getText() {
        return text;
    }

    /** The colour's colours as parseGradientColors reads them; none (empty) when it does not parse. */
    public int[] getGradientColors() {
        int[] colors = parseGradientColors(color);
        return colors == null ? new int[0] : colors;
    }

    /**
     * The colours of a chat line's danmaku colour: one ("#RRGGBB") or several joined by commas for
     * a gradient; the '#' may be left out. Null when the value is empty or a colour does not parse.
     */
    public static int[] parseGradientColors(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] parts = value.split(",");
        int[] colors = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i].trim();
                colors[i] = Color.parseColor(part.startsWith("#") ? part : "#" + part);
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return colors;
    }
}
