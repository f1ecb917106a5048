/*
 * Turns a product id into a VIP name string; getVipType and getVipFloatType use the same id table.
 * Null or empty ids return "" before the switch, which keeps null away from a String switch, where
 * it would throw NullPointerException; unknown ids also return "".
 */
package com.iqiyi.vipcashier.vipname;

import com.iqiyi.psdk.base.utils.StringUtils2;
public class VipTypeNames {

    public static String getVipType(String productId) {
        String vipName = "";
        if (StringUtils2.isEmpty(productId)) {
            return vipName;
        }
        // Diamond and platinum each have two ids sharing one branch; every other name has a single
        // id.
        switch (productId) {
            // 钻石会员
            case "adb3376b039b970b":
            case "a9ec622a0c1681e5":
                vipName = "diamondvip";
                break;
            // 升级钻石会员
            case "94f865839c851009":
                vipName = "upgradediamondvip";
                break;
            // 基础会员
            case "a5be44ef5fa6645e":
                vipName = "basicvip";
                break;
            //白金会员
            case "82f288fc119015a7":
            case "91de86ec2a858135":
                vipName = "platinumvip";
                break;
            //黄金会员
            case "a0226bd958843452":
                vipName = "goldvip";
                break;
            case "85533f3d09b4c4d3":
                //黄金全球会员
                vipName = "goldglobalvip";
                break;
            case "86d4887840670380":
                vipName = "goldoldvip";
                break;
            case "9e2af4a2e53fc841":
                // 娱乐会员
                vipName = "funvip";
                break;
            // Unknown ids leave vipName as the empty string set at the top.
            default:
                break;
        }
        return vipName;
    }

    /**
     * Uses the same ids and grouping as getVipType, and each result is the getVipType name plus
     * "float", e.g. "goldvip" becomes "goldvipfloat".
     */
    public static String getVipFloatType(String productId) {
        String vipFloatName = "";
        if (StringUtils2.isEmpty(productId)) {
            return vipFloatName;
        }

        switch (productId) {
            // 钻石会员
            case "adb3376b039b970b":
            case "a9ec622a0c1681e5":
                vipFloatName = "diamondvipfloat";
                break;
            // 升级钻石会员
            case "94f865839c851009":
                vipFloatName = "upgradediamondvipfloat";
                break;
            // 基础会员
            case "a5be44ef5fa6645e":
                vipFloatName = "basicvipfloat";
                break;
            //白金会员
            case "82f288fc119015a7":
            case "91de86ec2a858135":
                vipFloatName = "platinumvipfloat";
                break;
            //黄金会员
            case "a0226bd958843452":
                vipFloatName = "goldvipfloat";
                break;
            case "85533f3d09b4c4d3":
                //黄金全球会员
                vipFloatName = "goldglobalvipfloat";
                break;
            case "86d4887840670380":
                vipFloatName = "goldoldvipfloat";
                break;
            case "9e2af4a2e53fc841":
                // 娱乐会员
                vipFloatName = "funvipfloat";
                break;
            // Unknown ids return the empty string set at the top, as in getVipType.
            default:
                break;
        }
        return vipFloatName;
    }
}
