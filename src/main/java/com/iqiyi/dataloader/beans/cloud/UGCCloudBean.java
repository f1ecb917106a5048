/*
 * Holds on/off switches for user-generated content features: input box, fake write, content
 * display, audit strategy, login, image upload, cut limit, cut and second edit. Each switch starts
 * enabled and has its own setter. The constructor records an emptyClass marker, which can be read
 * back through isEmptyClass. equals compares the nine switches, so two beans with the same
 * switches match whatever their emptyClass values.
 */
package com.iqiyi.dataloader.beans.cloud;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import io.reactivex.annotations.Nullable;

public class UGCCloudBean extends AcgSerializeBean {

    /**
     * 输入框开关，默认开启
     */
    private boolean inputBoxEnable = true;

    /**
     * 假写开关， 默认开启
     */
    private boolean fakeWriteEnable = true;
    /**
     * 内容展示开关，默认开启
     */
    private boolean contentDisplayEnable = true;
    /**
     * 审核策略开关，默认开启
     */

    private boolean auditStrategyEnable = true;
    /**
     * 登录开关，默认开启
     */
    private boolean loginEnable = true;

    /**
     * 上传配图开关，默认开启
     */
    private boolean uploadImageEnable = true;

    /**
     * 截图限制开关，默认开启
     */
    private boolean cutlimitEnable = true;

    /**
     * 截图功能开关，默认开启
     */
    private boolean cutEnable = true;
    /**
     * 二次编辑入口开关，默认开启
     */
    private boolean secondEditEnable = true;
    /**
     * Reports the marker passed to the constructor or later set through setEmptyClass; it takes no
     * part in equals.
     */
    public boolean isEmptyClass() {
        return emptyClass;
    }

    /**
     * There is no no-argument constructor, so every instance is built with an explicit emptyClass
     * value.
     */
    private boolean emptyClass;
    public UGCCloudBean(boolean emptyClass){
        setEmptyClass(emptyClass);
    }

    /**
     * Each getter returns its field as stored; equals reads the switches through these getters.
     */
    public boolean isInputBoxEnable() {
        return inputBoxEnable;
    }

    public boolean isFakeWriteEnable() {
        return fakeWriteEnable;
    }

    public boolean isContentDisplayEnable() {
        return contentDisplayEnable;
    }

    public boolean isAuditStrategyEnable() {
        return auditStrategyEnable;
    }


    public boolean isLoginEnable() {
        return loginEnable;
    }

    public boolean isUploadImageEnable() {
        return uploadImageEnable;
    }

    public boolean isCutlimitEnable() {
        return cutlimitEnable;
    }

    public boolean isCutEnable() {
        return cutEnable;
    }

    public boolean isSecondEditEnable() {
        return secondEditEnable;
    }

    /**
     * Assigns the marker; the constructor calls it, so creation and later updates take the same
     * path.
     */
    public void setEmptyClass(boolean emptyClass) {
        this.emptyClass = emptyClass;
    }

    /**
     * Each setter overwrites a single switch and changes nothing else, so the setters can be
     * called in any order.
     */
    public void setInputBoxEnable(boolean inputBoxEnable) {
        this.inputBoxEnable = inputBoxEnable;
    }

    public void setFakeWriteEnable(boolean fakeWriteEnable) {
        this.fakeWriteEnable = fakeWriteEnable;
    }

    public void setContentDisplayEnable(boolean contentDisplayEnable) {
        this.contentDisplayEnable = contentDisplayEnable;
    }

    public void setAuditStrategyEnable(boolean auditStrategyEnable) {
        this.auditStrategyEnable = auditStrategyEnable;
    }

    public void setLoginEnable(boolean loginEnable) {
        this.loginEnable = loginEnable;
    }

    public void setUploadImageEnable(boolean uploadImageEnable) {
        this.uploadImageEnable = uploadImageEnable;
    }

    public void setCutlimitEnable(boolean cutlimitEnable) {
        this.cutlimitEnable = cutlimitEnable;
    }

    public void setCutEnable(boolean cutEnable) {
        this.cutEnable = cutEnable;
    }

    public void setSecondEditEnable(boolean secondEditEnable) {
        this.secondEditEnable = secondEditEnable;
    }

    @Override
    public boolean equals(@Nullable Object o) {

        if(this == o) return true;
        if(o == null || UGCCloudBean.class != o.getClass()) return false;

        UGCCloudBean that = (UGCCloudBean) o;

        // XOR is true when exactly one side has the switch on, so any mismatch among the nine
        // switches returns false; if all of them match, the beans are equal.
        if (this.isInputBoxEnable() ^ that.isInputBoxEnable()) return false;
        if (this.isFakeWriteEnable() ^ that.isFakeWriteEnable()) return false;
        if (this.isContentDisplayEnable() ^ that.isContentDisplayEnable()) return false;
        if (this.isAuditStrategyEnable() ^ that.isAuditStrategyEnable()) return false;
        if (this.isLoginEnable() ^ that.isLoginEnable()) return false;
        if (this.isUploadImageEnable() ^ that.isUploadImageEnable()) return false;
        if (this.isCutlimitEnable() ^ that.isCutlimitEnable()) return false;
        if (this.isCutEnable() ^ that.isCutEnable()) return false;
        if (this.isSecondEditEnable() ^ that.isSecondEditEnable()) return false;
        return true;
    }
}
