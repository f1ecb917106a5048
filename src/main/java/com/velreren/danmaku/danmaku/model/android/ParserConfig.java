package com.velreren.danmaku.danmaku.model.android;

/**
 * Where the GL danmaku engine's downloaded library and font lie on the device (from the cloud
 * config's GL lib entry), handed to the danmaku context before parsing.
 */
public class ParserConfig {
    private final String soPath;
    private final String fontPath;

    public ParserConfig(String soPath, String fontPath) {
        this.soPath = soPath;
        this.fontPath = fontPath;
    }

    public String getSoPath() {
        return soPath;
    }

    public String getFontPath() {
        return fontPath;
    }
}
