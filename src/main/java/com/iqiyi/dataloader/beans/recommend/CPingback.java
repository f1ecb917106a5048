/*
 * Pingback fields for a recommendation item (original, source, reason id and stype), with one
 * rule: stype "2" maps to BSTY_AI and any other value maps to BSTY_RECOMMEND.
 */
package com.iqiyi.dataloader.beans.recommend;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class CPingback extends AcgSerializeBean {
    // AI推荐
    public static final int BSTY_AI = 3;
    public static final int BSTY_RECOMMEND = 103;

    /**
     * TextUtils.equals treats two nulls as equal and one null as unequal, so a null stype returns
     * false instead of throwing.
     */
    public static boolean isRecommend(String stype) {
        return TextUtils.equals(stype, "2");
    }

    public String r_originl;
    public String r_source;
    public String reasonid;

    public String stype;

    /**
     * Uses the same test as isRecommend: stype "2" gives 3, while "1" or null gives 103.
     */
    public int getBstp() {
        if (TextUtils.equals(stype, "2")) {
            return BSTY_AI;
        }

        return BSTY_RECOMMEND;
    }

}
