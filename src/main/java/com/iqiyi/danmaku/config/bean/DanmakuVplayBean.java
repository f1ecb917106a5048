package com.iqiyi.danmaku.config.bean;

/**
 * The danmaku part of the player's vplay extra info: the danmaku switch strategy and whether the
 * video has a danmaku theme (1).
 */
public class DanmakuVplayBean {
    private String strategy;
    private int themeExist;

    public String getStrategy() {
        return strategy;
    }

    public int getThemeExist() {
        return themeExist;
    }
}
