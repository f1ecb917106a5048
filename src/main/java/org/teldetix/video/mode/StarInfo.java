package org.teldetix.video.mode;

/** A star of the playing video, as the video info's star list gives it: id, name and portrait. */
public class StarInfo {
    private String id;
    private String name;
    private String avatarUrl;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
