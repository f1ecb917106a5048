package com.iqiyi.dataloader.beans.community;

import com.iqiyi.acg.componentmodel.comment.CommentBgBean;

import java.io.Serializable;

/**
 * The author of a feed or a comment, with the comment frame style the user wears.
 * type is a bit set; bit 2 marks a talent user.
 */
public class FeedUserBean extends CommentBgBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public long uid;
    public String nickName;
    public String icon;
    public String iconFrameUrl;
    public long iconFrameId;
    public int level;
    public int gender;
    public int type;
    public boolean vip;
    public String authType;
    public String selfDesc;
    public String talentDesc;
    /** Whether the account was closed (the manga list page sends no follow to such a user). */
    public boolean destroyed;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconFrameUrl() {
        return iconFrameUrl;
    }

    public void setIconFrameUrl(String iconFrameUrl) {
        this.iconFrameUrl = iconFrameUrl;
    }

    public long getIconFrameId() {
        return iconFrameId;
    }

    public void setIconFrameId(long iconFrameId) {
        this.iconFrameId = iconFrameId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getAuthType() {
        return authType;
    }

    public String getTalentDesc() {
        return talentDesc;
    }

    public boolean isTalentUser() {
        return (type & 2) > 0;
    }
}
