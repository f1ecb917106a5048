/*
 * Has the same shape as IQHimeroVipData, a code, type, validity period, strategy and interface
 * codes, but its cover list holds RateTrySeeCover entries. It implements Serializable so the whole
 * object can be written with Java serialization. All access goes through plain getters and setters
 * with no checks.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.List;

public class PlayerRateTrySeeData implements Serializable {

    /**
     * Unlike IQHimeroVipData, these ints have no explicit initializer, but they still start at 0.
     */
    private int mType;
    private String mCode;
    private String mStrategyCode;
    private String mInterfaceCode;
    private int mValidPeriod;

    /**
     * Starts null. Java serialization writes this list along with the other fields, so at that
     * moment the list and its RateTrySeeCover elements must themselves be serializable.
     */
    private List<RateTrySeeCover> mRateTrySeeCoverList;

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

    public List<RateTrySeeCover> getRateTrySeeCoverList() {
        return mRateTrySeeCoverList;
    }

    public void setRateTrySeeCoverList(List<RateTrySeeCover> coverList) {
        // Stores the reference as passed, without copying.
        this.mRateTrySeeCoverList = coverList;
    }

}
