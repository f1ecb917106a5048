package com.velreren.imsdk.entity;

import com.velreren.imsdk.entity.base.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/** A group chat the IM knows: its id (pid), name and icon. */
@Table(name = "group_chat")
public class GroupChatInfo extends BaseEntity {
    @Column(name = "pid")
    private long pid;
    @Column(name = "name")
    private String name;
    @Column(name = "icon")
    private String icon;

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
