package com.velreren.danmaku.danmaku.model;

/**
 * What the danmaku file gives a danmaku beyond its text and style (the parsers fill it): its diss and
 * plus counts, the gag event and its resources, half-screen showing, source, spoiler flag, theme
 * (id, head, middle, tail), like showing, score level and whether it opens a waterfall.
 */
public class DanmakuExtraData {
    private int dissCount;
    private int plusCount;
    private long gagEventId;
    private String gagResources;
    private int halfScreenShow;
    private int src;
    private boolean spoiler;
    private String themeId;
    private String theme_head;
    private String theme_middle;
    private String theme_tail;
    private boolean showLike;
    private int score_level;
    private boolean firstWaterFall;

    public int getDissCount() {
        return dissCount;
    }

    public void setDissCount(int dissCount) {
        this.dissCount = dissCount;
    }

    public int getPlusCount() {
        return plusCount;
    }

    public void setPlusCount(int plusCount) {
        this.plusCount = plusCount;
    }

    public long getGagEventId() {
        return gagEventId;
    }

    public void setGagEventId(long gagEventId) {
        this.gagEventId = gagEventId;
    }

    public String getGagResources() {
        return gagResources;
    }

    public void setGagResources(String gagResources) {
        this.gagResources = gagResources;
    }

    public int getHalfScreenShow() {
        return halfScreenShow;
    }

    public void setHalfScreenShow(int halfScreenShow) {
        this.halfScreenShow = halfScreenShow;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public boolean isSpoiler() {
        return spoiler;
    }

    public void setSpoiler(boolean spoiler) {
        this.spoiler = spoiler;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getTheme_head() {
        return theme_head;
    }

    public void setTheme_head(String theme_head) {
        this.theme_head = theme_head;
    }

    public String getTheme_middle() {
        return theme_middle;
    }

    public void setTheme_middle(String theme_middle) {
        this.theme_middle = theme_middle;
    }

    public String getTheme_tail() {
        return theme_tail;
    }

    public void setTheme_tail(String theme_tail) {
        this.theme_tail = theme_tail;
    }

    public boolean isShowLike() {
        return showLike;
    }

    public void setShowLike(boolean showLike) {
        this.showLike = showLike;
    }

    public int getScore_level() {
        return score_level;
    }

    public void setScore_level(int score_level) {
        this.score_level = score_level;
    }

    public boolean isFirstWaterFall() {
        return firstWaterFall;
    }

    public void setFirstWaterFall(boolean firstWaterFall) {
        this.firstWaterFall = firstWaterFall;
    }
}
