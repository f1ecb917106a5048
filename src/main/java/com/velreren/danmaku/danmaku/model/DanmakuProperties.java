/*
 * Holds per-danmaku attributes that are stored as a danmaku's attachment: a timestamp, text
 * fields, duration, priority, layer, type and a set of flags, each with a plain getter and setter.
 * hasTimestamp reads the timestamp back from a danmaku's attachment.
 */
package com.velreren.danmaku.danmaku.model;

public class DanmakuProperties {
    public static class DanmakuTypes {
        public static int MODE_BASE = 201;
        public static int MODE_EXTENDED = 202;
    }

    /**
     * -1 stands for no timestamp, and hasTimestamp tests for exactly this value.
     */
    private long timestamp = -1;
    private String content = "";
    private String text;
    /**
     * Starts at -1, like timestamp, until setDuration is called.
     */
    private int duration = -1;
    /**
     * Defaults to 3 until setPriority is called.
     */
    private int priority = 3;
    private boolean solid = false;
    private boolean frozen = false;
    private boolean border = false;
    private boolean ghost = false;
    private boolean fixed;
    private boolean ignored;

    private String tip;
    private int layer;
    private int type;
    private String hint;

    public static boolean hasTimestamp(BaseDanmaku danmaku) {
        // The attachment, when present, must be a DanmakuProperties, since it is cast without a
        // type check. A null attachment or a timestamp of -1 gives false, and any other value, 0
        // included, gives true.
        return danmaku.getAttachment() != null && ((DanmakuProperties)danmaku.getAttachment()).timestamp != -1;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getContent() {
        return content;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getLayer() {
        return layer;
    }

    public String getText() {
        return text;
    }

    public String getHint() {
        return hint;
    }

    public String getTip() {
        return tip;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean isGhost() {
        return ghost;
    }

    public boolean isBorder() {
        return border;
    }

    public boolean isIgnored() {
        return ignored;
    }

    public boolean isFixed() {
        return fixed;
    }

    public int getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    public void setBorder(boolean border) {
        this.border = border;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    public void setTimestamp(long value) {
        this.timestamp = value;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setGhost(boolean ghost) {
        this.ghost = ghost;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSolid(boolean solid) {
        this.solid = solid;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public void updateColorAlpha(int alpha) {

    }

    public void updateColorSource(String s) {

    }
}
