package com.iqiyi.dataloader.beans;

/**
 * A work recommended on the history and collection pages. type: 1 video, 2 comic, 3 light book;
 * qipuId is the work's id. category is the work's tags, joined by commas.
 */
public class HisColOperationBean {
    private int type;
    private String qipuId;
    private String title;
    private String category;
    private String prompt;
    private String coverUrl;
    private boolean videoVertical;

    public int getType() {
        return type;
    }

    public String getQipuId() {
        return qipuId;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public boolean isVideoVertical() {
        return videoVertical;
    }
}
