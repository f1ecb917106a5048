/*
 * Named message domains with a lowercase string form, and a lenient parser that falls back to SNS.
 */
package com.iqiyi.hcim.constants;

import java.util.Locale;

public enum Domain {
    SNS,
    HOTCHAT,
    TOUTIAO,
    ITALK,
    MIHO,
    CMC,
    COLA,
    PZ,
    TVGUO,
    WOW,
    ;


    @Override
    public String toString() {
        // Uses the default locale, giving for example "toutiao" for TOUTIAO.
        return super.toString().toLowerCase();
    }

    public boolean equals(String domain) {
        // Matches the lowercase form only: SNS.equals("sns") is true, SNS.equals("SNS") is false.
        return toString().equals(domain);
    }


    /**
     * Case-insensitive: "cola" gives COLA, while null or an unknown name throws inside the try and
     * returns SNS.
     */
    public static Domain nameOf(String domainString) {
        Domain domain = SNS;
        try {
            domain = valueOf(domainString.toUpperCase(Locale.ROOT));
        } catch (Exception e) {
            // 无法识别时使用默认的 SNS
        }
        return domain;
    }

}
