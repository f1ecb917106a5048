package com.velreren.imsdk.entity;

import com.velreren.imsdk.entity.base.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/** A user the IM knows (the roster): uid, nickname, icon and the name the user gave them. */
@Table(name = "account")
public class AccountEntity extends BaseEntity {
    @Column(name = "uid")
    private long uid;
    @Column(name = "nickname")
    private String nickname;
    @Column(name = "icon")
    private String icon;
    @Column(name = "remark_name")
    private String remarkName;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    @Override
    public String toString() {
        return "AccountEntity{uid=" + uid + ", nickname=" + nickname + '}';
    }
}
