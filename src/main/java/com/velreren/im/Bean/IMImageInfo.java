package com.velreren.im.Bean;

/**
 * A picture the user picked to send in a chat: the file, its type, size and dimensions, and the
 * id of the message that carries it (the chat pages get it as JSON, by these field names).
 */
public class IMImageInfo {
    private String messageId;
    private String path;
    private String mimeType;
    private long size;
    private int width;
    private int height;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
