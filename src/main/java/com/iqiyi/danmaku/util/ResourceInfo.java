/*
 * Mutable holder for a resource's title, cover, icon and url strings, with one getter and one
 * setter per field and no validation, so every field stays null until it is set.
 */
package com.iqiyi.danmaku.util;

public class ResourceInfo {

    private String title;
    private String cover;
    private String icon;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
