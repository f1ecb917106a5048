package org.velreren.video.module.danmaku.external.model;

/**
 * A danmaku as the host and the module send it: the video (tv and album id), when it shows (play
 * time, seconds), its text, font size, colour (RRGGBB), opacity and position.
 */
public class DanmakuItem {
    private String tvId;
    private String albumId;
    private int playTime;
    private String content;
    private int fontSize;
    private String color;
    private int opacity;
    private int position;

    public static DanmakuItem createSimpleDanmakuItem(String tvId, int playTime, String content, String albumId) {
        DanmakuItem item = new DanmakuItem();
        item.tvId = tvId;
        item.playTime = playTime;
        item.content = content;
        item.albumId = albumId;
        return item;
    }

    public String getTvId() {
        return tvId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
