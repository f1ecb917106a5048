package com.iqiyi.danmaku.danmaku.model;

/**
 * A ready-made danmaku line the send panel offers: its text and its level (0 the user's own
 * writing, 20 the mixed list, others a punchline level).
 */
public class QuickBullet {
    private String content;
    private int level;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
