/*
 * Holds the comment feature switches: input box, fake write, content display, audit strategy with
 * its per-role flags (normal users, Paopao wall admins, LV2, LV3, the wall), and single-episode
 * cutting. Each flag is a plain boolean with its own getter and setter, and any flag that is never
 * set reads as false.
 */
package com.iqiyi.dataloader.beans.comment;

public class CommentCloudConfigBean {
    //评论输入框逻辑
    private boolean inputBoxEnable;
    //评论假写逻辑
    private boolean fakeWriteEnable;
    //内容显示逻辑
    private boolean contentDisplayEnable;
    //评论审核策略逻辑
    private boolean auditStrategyEnable;

    //	评论审核策略 - 一般用户，CV
    private boolean normalUser;

    //评论审核策略 - 泡泡墙管理员
    private boolean paopaoAdmin;

    //评论审核策略 - 泡泡LV2
    private boolean paopaoLv2auditStrategy;

    //评论审核策略 - 泡泡LV3
    private boolean paopaoLv3auditStrategy;

    //评论审核策略 - 泡泡墙
    private boolean paopaoWall;

    //是否切单集
    private boolean cutlimitEnable;


    public boolean isInputBoxEnable() {
        return inputBoxEnable;
    }

    public void setInputBoxEnable(boolean inputBoxEnable) {
        this.inputBoxEnable = inputBoxEnable;
    }

    public boolean isFakeWriteEnable() {
        return fakeWriteEnable;
    }

    public void setFakeWriteEnable(boolean fakeWriteEnable) {
        this.fakeWriteEnable = fakeWriteEnable;
    }

    public boolean isContentDisplayEnable() {
        return contentDisplayEnable;
    }

    public void setContentDisplayEnable(boolean contentDisplayEnable) {
        this.contentDisplayEnable = contentDisplayEnable;
    }

    /**
     * Stored on its own; nothing here makes the per-role audit flags below depend on this switch,
     * so callers must check it themselves.
     */
    public boolean isAuditStrategyEnable() {
        return auditStrategyEnable;
    }

    public void setAuditStrategyEnable(boolean auditStrategyEnable) {
        this.auditStrategyEnable = auditStrategyEnable;
    }

    /**
     * The role flags from here on only carry values; this class does not decide which role applies
     * to a user.
     */
    public boolean isNormalUser() {
        return normalUser;
    }

    public void setNormalUser(boolean normalUser) {
        this.normalUser = normalUser;
    }

    public boolean isPaopaoAdmin() {
        return paopaoAdmin;
    }

    public void setPaopaoAdmin(boolean paopaoAdmin) {
        this.paopaoAdmin = paopaoAdmin;
    }

    public boolean isPaopaoLv2auditStrategy() {
        return paopaoLv2auditStrategy;
    }

    public void setPaopaoLv2auditStrategy(boolean paopaoLv2auditStrategy) {
        this.paopaoLv2auditStrategy = paopaoLv2auditStrategy;
    }

    public boolean isPaopaoLv3auditStrategy() {
        return paopaoLv3auditStrategy;
    }

    public void setPaopaoLv3auditStrategy(boolean paopaoLv3auditStrategy) {
        this.paopaoLv3auditStrategy = paopaoLv3auditStrategy;
    }

    public boolean isPaopaoWall() {
        return paopaoWall;
    }

    public void setPaopaoWall(boolean paopaoWall) {
        this.paopaoWall = paopaoWall;
    }

    /**
     * Like every flag here, this is false unless a setter or a deserializer sets it.
     */
    public boolean isCutlimitEnable() {
        return cutlimitEnable;
    }

    public void setCutlimitEnable(boolean cutlimitEnable) {
        this.cutlimitEnable = cutlimitEnable;
    }

}
