package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * The creative of a templated ad of the player's tab (QixuParser reads it): its icon, title and
 * description.
 */
public class CupidAdTemplate {

    private String icon = "";
    private String title = "";
    private String description = "";

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
