/*
 * A plain holder of ten independent boolean barrage switches, each with a getter and setter and no
 * other logic. Every flag is false until a setter sets it.
 */
package com.iqiyi.acg.videocomponent.model;

/**
 * There is no constructor and no validation. Nothing here ties related flags together, so
 * normalUser and paopaoAdmin, for example, can both be true at once.
 */
public class BarrageCloudConfigBean {
    private boolean inputBoxEnable;//是否显示弹幕输入框
    private boolean fakeWriteEnable;//是否显示弹幕填写框
    private boolean contentDisplayEnable;//弹幕输入框是否显示内容
    private boolean auditStrategyEnable;//是否上传弹幕到审核服务器进行审核
    private boolean normalUser;//普通用户
    private boolean paopaoAdmin;//泡泡墙管理员
    private boolean paopaoLv2auditStrategy;//主站lv1~lv2升级策略
    private boolean paopaoLv3auditStrategy;//主站lv2~lv3升级策略
    private boolean paopaoWall;//实验墙
    private boolean cutlimitEnable;//是否阉割弹幕输入框

    /**
     * Each getter returns its field unchanged and each setter overwrites it. There are no side
     * effects, so the order in which setters are called does not matter.
     */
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

    public boolean isAuditStrategyEnable() {
        return auditStrategyEnable;
    }

    public void setAuditStrategyEnable(boolean auditStrategyEnable) {
        this.auditStrategyEnable = auditStrategyEnable;
    }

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
     * This is read and written like the other flags, with no link to inputBoxEnable enforced here.
     */
    public boolean isCutlimitEnable() {
        return cutlimitEnable;
    }

    public void setCutlimitEnable(boolean cutlimitEnable) {
        this.cutlimitEnable = cutlimitEnable;
    }
}
