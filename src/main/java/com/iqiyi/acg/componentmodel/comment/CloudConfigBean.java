/*
 * Holds nine comment feature switches, each true until a setter turns it off, plus an emptyClass
 * flag set at construction. equals and hashCode cover only the nine switches. So a bean built with
 * emptyClass true equals one built with false when their switches all match.
 */
package com.iqiyi.acg.componentmodel.comment;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Arrays;

public class CloudConfigBean implements Serializable {
    /**
     * Set by the constructor or its setter; it is left out of equals and hashCode.
     */
    private boolean emptyClass;
    /**
     * Every switch starts true, so a bean made only by the constructor has all features enabled.
     */
    private boolean inputBoxEnable = true;
    private boolean fakeWriteEnable = true;
    private boolean contentDisplayEnable = true;
    private boolean auditStrategyEnable = true;
    private boolean loginEnable = true;
    private boolean uploadImageEnable = true;
    private boolean cutlimitEnable = true;
    private boolean cutEnable = true;
    private boolean secondEditEnable = true;

    /**
     * Only emptyClass comes from the caller; all switches keep their default of true.
     */
    public CloudConfigBean(boolean emptyClass) {
        this.setEmptyClass(emptyClass);
    }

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

    public boolean isLoginEnable() {
        return loginEnable;
    }

    public void setLoginEnable(boolean loginEnable) {
        this.loginEnable = loginEnable;
    }

    public boolean isUploadImageEnable() {
        return uploadImageEnable;
    }

    public void setUploadImageEnable(boolean uploadImageEnable) {
        this.uploadImageEnable = uploadImageEnable;
    }

    public boolean isCutlimitEnable() {
        return cutlimitEnable;
    }

    public void setCutlimitEnable(boolean cutlimitEnable) {
        this.cutlimitEnable = cutlimitEnable;
    }

    public boolean isCutEnable() {
        return cutEnable;
    }

    public void setCutEnable(boolean cutEnable) {
        this.cutEnable = cutEnable;
    }

    public boolean isSecondEditEnable() {
        return secondEditEnable;
    }

    public void setSecondEditEnable(boolean secondEditEnable) {
        this.secondEditEnable = secondEditEnable;
    }

    public boolean isEmptyClass() {
        return emptyClass;
    }

    /**
     * Changing this flag never changes equality or the hash code.
     */
    public void setEmptyClass(boolean emptyClass) {
        this.emptyClass = emptyClass;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj == this){
            return true;
        }
        // Needs the exact class. Any subclass instance, and null, compare unequal.
        if(obj == null || obj.getClass() != CloudConfigBean.class){
            return false;
        }

        CloudConfigBean cloudConfigBean = (CloudConfigBean) obj;

        // XOR is true only when the two flags differ. For example, true ^ false gives true, so
        // this returns false. Each later check follows the same pattern, and the first mismatch
        // stops the comparison.
        if (this.isInputBoxEnable() ^ cloudConfigBean.isInputBoxEnable())    {
            return false;
        }
        if (this.isFakeWriteEnable() ^ cloudConfigBean.isFakeWriteEnable())    {
            return false;
        }
        if (this.isContentDisplayEnable() ^ cloudConfigBean.isContentDisplayEnable())    {
            return false;
        }
        if (this.isAuditStrategyEnable() ^ cloudConfigBean.isAuditStrategyEnable())    {
            return false;
        }
        if (this.isLoginEnable() ^ cloudConfigBean.isLoginEnable())    {
            return false;
        }
        if (this.isUploadImageEnable() ^ cloudConfigBean.isUploadImageEnable())    {
            return false;
        }
        if (this.isCutlimitEnable() ^ cloudConfigBean.isCutlimitEnable())    {
            return false;
        }
        if (this.isCutEnable() ^ cloudConfigBean.isCutEnable())    {
            return false;
        }
        if (this.isSecondEditEnable() ^ cloudConfigBean.isSecondEditEnable())    {
            return false;
        }

        // Reached only when all nine switches agree, whatever the two emptyClass values are.
        return true;

    }

    @Override
    public int hashCode() {
        // Hashes the same nine switches that equals compares, through Arrays.hashCode. Leaving out
        // emptyClass keeps the hash the same for beans that are equal.
        return Arrays.hashCode(new boolean[]{inputBoxEnable, fakeWriteEnable, contentDisplayEnable,
                auditStrategyEnable, loginEnable, uploadImageEnable, cutlimitEnable, cutEnable, secondEditEnable});
    }
}
