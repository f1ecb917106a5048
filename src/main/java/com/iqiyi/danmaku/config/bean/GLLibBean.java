package com.iqiyi.danmaku.config.bean;

/**
 * The danmaku GL renderer's downloads: where its library and its font are fetched from, and
 * where they were put on this device.
 */
public class GLLibBean {
    private String mLibRemoteUrl;
    private String mLibSoPath;
    private String mFontRemoteUrl;
    private String mFontPath;

    public String getLibRemoteUrl() {
        return mLibRemoteUrl;
    }

    public void setLibRemoteUrl(String libRemoteUrl) {
        this.mLibRemoteUrl = libRemoteUrl;
    }

    public String getLibSoPath() {
        return mLibSoPath;
    }

    public void setLibSoPath(String libSoPath) {
        this.mLibSoPath = libSoPath;
    }

    public String getFontRemoteUrl() {
        return mFontRemoteUrl;
    }

    public void setFontRemoteUrl(String fontRemoteUrl) {
        this.mFontRemoteUrl = fontRemoteUrl;
    }

    public String getFontPath() {
        return mFontPath;
    }

    public void setFontPath(String fontPath) {
        this.mFontPath = fontPath;
    }
}
