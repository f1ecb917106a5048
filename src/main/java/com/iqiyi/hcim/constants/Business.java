package com.iqiyi.hcim.constants;

/** The businesses the IM serves; the config names its business by this name, any case. */
public enum Business {
    ITALK, PAOPAO, CMC, TOUTIAO, bada, UNKNOWN;

    /** The business of that name; an unknown or missing name is UNKNOWN. */
    public static Business nameOf(String name) {
        if (name != null) {
            for (Business business : values()) {
                if (business.name().equalsIgnoreCase(name)) {
                    return business;
                }
            }
        }
        return UNKNOWN;
    }
}
