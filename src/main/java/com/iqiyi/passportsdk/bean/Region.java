package com.iqiyi.passportsdk.bean;

import java.io.Serializable;

/**
 * A region of the area-code list: its name, area code, index letters and region code.
 */
public class Region implements Serializable {
    public String regionName;
    public String regionCode;
    public String regionFirstLetters;
    public String rcode;
    /**
     * The letters the index bar groups by; the same as regionFirstLetters.
     */
    public String indexKey;

    public Region() {
    }

    public Region(String regionName, String regionCode, String regionFirstLetters) {
        this(regionName, regionCode, regionFirstLetters, "");
    }

    public Region(String regionName, String regionCode, String regionFirstLetters, String rcode) {
        this.regionName = regionName;
        this.regionCode = regionCode;
        this.regionFirstLetters = regionFirstLetters;
        this.indexKey = regionFirstLetters;
        this.rcode = rcode;
    }

    @Override
    public String toString() {
        return regionName + "(+" + regionCode + ")";
    }
}
