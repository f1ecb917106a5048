package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * One subtitle of a video, by the player core's type code (8 is the one SubtitleRendererImpl
 * draws itself).
 */
public class Subtitle {
    private final int type;

    public Subtitle(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The language shown for the subtitle. The core names a subtitle by its type code only, so
     * the code is its language's name where no label table (PlayerConstants.subtitleMap) has one.
     */
    public String getLanguage() {
        return String.valueOf(type);
    }

    @Override
    public String toString() {
        return "Subtitle{type=" + type + "}";
    }
}
