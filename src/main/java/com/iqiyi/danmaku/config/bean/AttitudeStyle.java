/*
 * Holds the image addresses used to draw attitude reactions in danmaku: the icon background, the
 * label image, four reaction emoji, and the bubble's separator, small heart and guide image. Every
 * getter maps a null field to "", so callers always receive a string. buildDefaultBean returns an
 * instance with all nine fields filled.
 */
package com.iqiyi.danmaku.config.bean;

/**
 * 弹幕中的表态数组节点AttitudeStyle实体类
 */
public class AttitudeStyle {
    /**
     * 表态图标旁边的背景
     */
    private String mAttitudeBg;

    /**
     * 表态文字'我的表态'
     */
    private String mAttitudeExprs;

    /**
     * (banner)爱心表态的表情
     */
    private String mHeartEmoji;

    /**
     * (banner)笑嘻嘻的表态表情
     */
    private String mSmileEmoji;

    /**
     * (banner)悲伤的表态
     */
    private String mCryEmoji;

    /**
     * (banner)凉快的表态
     */
    private String mCoolEmoji;

    /**
     * 气泡分割线
     */
    private String mSeparator;

    /**
     * 气泡中的灰色小爱心
     */
    private String mHelpHeart;

    /**
     * 气泡中的蓝色盾牌
     */
    private String mHelpImage;


    /**
     * All fields start null, so a bean built here reports "" from every getter until its setters
     * are called.
     */
    public AttitudeStyle() {
    }

    /**
     * Null becomes "", and an empty string set explicitly is returned as is.
     */
    public String getAttitudeBg() {
        return mAttitudeBg == null ? "": mAttitudeBg;
    }

    public String getAttitudeExprs() {
        return mAttitudeExprs == null ? "" : mAttitudeExprs;
    }

    public String getCoolEmoji() {
        return mCoolEmoji == null ? "" : mCoolEmoji;
    }

    public String getCryEmoji() {
        return mCryEmoji == null ? "" : mCryEmoji;
    }

    public String getHeartEmoji() {
        return mHeartEmoji == null ? "" : mHeartEmoji;
    }

    public String getHelpHeart() {
        return mHelpHeart == null ? "" : mHelpHeart;
    }

    public String getHelpImage() {
        return mHelpImage == null ? "" : mHelpImage;
    }

    public String getSeparator() {
        return mSeparator == null ? "" : mSeparator;
    }

    public String getSmileEmoji() {
        return mSmileEmoji == null ? "" : mSmileEmoji;
    }


    /**
     * Setters store the argument unchanged, null included; the getters apply the null-to-""
     * mapping on read.
     */
    public void setAttitudeBg(String attitudeBg) {
        mAttitudeBg = attitudeBg;
    }

    public void setAttitudeExprs(String attitudeExprs) {
        mAttitudeExprs = attitudeExprs;
    }

    public void setCoolEmoji(String coolEmoji) {
        mCoolEmoji = coolEmoji;
    }

    public void setCryEmoji(String cryEmoji) {
        mCryEmoji = cryEmoji;
    }

    public void setHeartEmoji(String heartEmoji) {
        mHeartEmoji = heartEmoji;
    }

    public void setHelpHeart(String helpHeart) {
        mHelpHeart = helpHeart;
    }

    public void setHelpImage(String helpImage) {
        mHelpImage = helpImage;
    }

    public void setSeparator(String separator) {
        mSeparator = separator;
    }

    public void setSmileEmoji(String smileEmoji) {
        mSmileEmoji = smileEmoji;
    }

    public static AttitudeStyle buildDefaultBean(){
        AttitudeStyle attitudeStyle = new AttitudeStyle();
        attitudeStyle.setAttitudeBg("http://static.example/app/barrage/dm_expr_bg@2x.png");
        attitudeStyle.setAttitudeExprs("http://static.example/app/barrage/dm_expr_icon1@2x.png");
        attitudeStyle.setHeartEmoji("http://static.example/app/barrage/danmu_hot_like1@2x.png");
        attitudeStyle.setSmileEmoji("http://static.example/app/barrage/danmu_hot_clap@2x.png");
        attitudeStyle.setCryEmoji("http://static.example/app/barrage/danmu_hot_cry1@2x.png");
        attitudeStyle.setCoolEmoji("http://static.example/app/barrage/danmu_hot_moved@2x.png");
        attitudeStyle.setSeparator("http://static.example/app/barrage/danmu_hot_separator@2x.png");
        attitudeStyle.setHelpHeart("http://static.example/app/barrage/danmu_hot_grayheart@2x.png");
        attitudeStyle.setHelpImage("http://static.example/app/barrage/danmu_hot_guide1@2x.png");
        return attitudeStyle;
    }
}
