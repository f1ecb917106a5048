/*
 * Holds backend settings for how bubble barrage features interact with playback. They are kept as
 * plain boolean flags with a getter and setter each and no logic of their own. Any flag that is
 * never set stays false, so an unset flag takes the "false" meaning given in its field note.
 */
package com.iqiyi.agc.videocomponent.model;

/**
 * 泡泡与播放交互相关后台配置项目bean类
 */

public class BarrageCloudConfigBean {
    // 输入框控制  true:输入框不可用，false:输入框可用
    private boolean inputBoxEnable;
    // 假写控制 true:假写不可以，false:可以（web端上传url才有）
    private boolean fakeWriteEnable;
    // 弹幕内容展示控制 true:不展示，false:展示
    private boolean contentDisplayEnable;
    // 发送审核策略 true:高严审核，false:普通审核
    private boolean auditStrategyEnable;
    // 普通用户
    private boolean normalUser;
    // 泡泡管理员 发蓝色弹幕
    private boolean paopaoAdmin;
    // Lv2审核策略 等同于审核策略
    private boolean paopaoLv2auditStrategy;
    // Lv3审核策略 所有人都发绿色弹幕
    private boolean paopaoLv3auditStrategy;
    // 泡泡墙 普通用户可以在webview打开，但没发送框
    private boolean paopaoWall;
    // 泡泡切片 true:可切片 false：不可切片
    private boolean  cutlimitEnable;



    /**
     * Returns the stored flag unchanged. Going by the field note, true means the input box is
     * unavailable, even though the getter name suggests the opposite.
     */
    public boolean isInputBoxEnable() {
        return inputBoxEnable;
    }

    public void setInputBoxEnable(boolean inputBoxEnable) {
        this.inputBoxEnable = inputBoxEnable;
    }

    /**
     * Also inverted relative to its name: true means fake writing is not allowed.
     */
    public boolean isFakeWriteEnable() {
        return fakeWriteEnable;
    }

    public void setFakeWriteEnable(boolean fakeWriteEnable) {
        this.fakeWriteEnable = fakeWriteEnable;
    }

    /**
     * True means barrage content is hidden, not shown.
     */
    public boolean isContentDisplayEnable() {
        return contentDisplayEnable;
    }

    public void setContentDisplayEnable(boolean contentDisplayEnable) {
        this.contentDisplayEnable = contentDisplayEnable;
    }

    /**
     * True selects the strict audit path and false the normal one.
     */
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
     * Unlike the flags above, true here means the feature is on: clipping is allowed.
     */
    public boolean isCutlimitEnable() {
        return cutlimitEnable;
    }

    public void setCutlimitEnable(boolean cutlimitEnable) {
        this.cutlimitEnable = cutlimitEnable;
    }


}
