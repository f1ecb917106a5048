/*
 * Groups a code, an int type, a validity period, strategy and interface codes, and a list of
 * IQHimeroVipCover entries. Only plain getters and setters are present, with no logic, and the
 * list is kept by reference rather than copied.
 */
package org.velreren.android.corejar.model;

import java.util.List;

public class IQHimeroVipData {
    private String mCode;
    private int mType = 0;
    private int mValidPeriod = 0;
    private String mStrategyCode;
    private String mInterfaceCode;
    /**
     * Null until setHimeroVipCoverList is called, so callers must check before iterating. Null and
     * an empty list are separate states here.
     */
    private List<IQHimeroVipCover> mHimeroVipCoverList = null;

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getValidPeriod() {
        return mValidPeriod;
    }

    /**
     * Stores the int as given, with no range check; this class does not fix its unit.
     */
    public void setValidPeriod(int valid_period) {
        this.mValidPeriod = valid_period;
    }

    public String getStrategyCode() {
        return mStrategyCode;
    }

    public void setStrategyCode(String strategyCode) {
        this.mStrategyCode = strategyCode;
    }

    public String getInterfaceCode() {
        return mInterfaceCode;
    }

    public void setInterfaceCode(String interFaceCode) {
        this.mInterfaceCode = interFaceCode;
    }

    public List<IQHimeroVipCover> getHimeroVipCoverList() {
        return mHimeroVipCoverList;
    }

    public void setHimeroVipCoverList(List<IQHimeroVipCover> coverList) {
        // The caller's list is stored as is, so later changes made through either reference are
        // visible to both.
        this.mHimeroVipCoverList = coverList;
    }
}
