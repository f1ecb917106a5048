/*
 * Maps codes "4", "13" and "58" to qiyue names; any other value, null included, yields
 * "qiyue_gold", since equals runs on the literals.
 */
package com.iqiyi.vipcashier.vipname;

public class QiyueTypeNames {

    public static String getQiyueType(String qiyueType) {
        String qiyueName = "qiyue_gold";
        if ("4".equals(qiyueType)) {
            qiyueName = "qiyue_diamond";
        } else if ("13".equals(qiyueType)) {
            qiyueName = "qiyue_fun";
        } else if ("58".equals(qiyueType)) {
            qiyueName = "qiyue_platinum";
        }
        return qiyueName;
    }
}
