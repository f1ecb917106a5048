/*
 * Plain holder of four strings (image URL, nick name, reason action and uid), each with its own
 * getter and setter.
 */
package com.iqiyi.dataloader.beans.community;

public class ReasonInfo {
    /**
     * All four start null; the setters store values as given without checks, so readers must
     * handle null and empty values.
     */
    private String imageUrl, nickName, reasonAction, uid;

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getReasonAction() {
        return this.reasonAction;
    }

    public String getUid() {
        return this.uid;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setReasonAction(String reasonAction) {
        this.reasonAction = reasonAction;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
