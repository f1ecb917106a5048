/*
 * Holds five string values for one cover entry. Each is read and written through a plain getter
 * and setter, and all start null until set.
 */
package org.velreren.android.corejar.model;

public class IQHimeroVipCover {
    private String mCode;
    private String mDetailTxt;
    private String mFv;
    private String mRpage;
    private String mFc;

    public String getCode() {
        return mCode;
    }

    /**
     * Accepts null or any string; nothing is trimmed or validated, and the same holds for the
     * other setters here.
     */
    public void setCode(String code) {
        this.mCode = code;
    }

    public String getDetailTxt() {
        return mDetailTxt;
    }

    public void setDetailTxt(String detailTxt) {
        this.mDetailTxt = detailTxt;
    }

    public String getFv() {
        return mFv;
    }

    public void setFv(String fv) {
        this.mFv = fv;
    }

    public String getRpage() {
        return mRpage;
    }

    public void setRpage(String rpage) {
        this.mRpage = rpage;
    }

    public String getFc() {
        return mFc;
    }

    public void setFc(String fc) {
        this.mFc = fc;
    }

}
