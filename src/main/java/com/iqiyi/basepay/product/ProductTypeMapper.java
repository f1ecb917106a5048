/*
 * Maps inputs to product codes: toProductCode takes the per-product sign keys that
 * SignKeyProvider.getSignKeyForProduct returns, normalizeProductType takes names, aliases and
 * codes. Both give an empty string for empty input and "1" for anything unmatched.
 */
package com.iqiyi.basepay.product;

import com.iqiyi.psdk.base.utils.StringUtils2;
public class ProductTypeMapper {

    /**
     * Inverse of the per-product keys: the key for basic gives 56 and the key for fun gives 13,
     * while the default key and unknown values give 1.
     */
    public static String toProductCode(String s) {
        if (StringUtils2.isEmpty(s)) {
            return "";
        }
        switch (s) {
            case "a5be44ef5fa6645e":
                return "56";
            case "82f288fc119015a7":
            case "91de86ec2a858135":
                return "58";
            case "9e2af4a2e53fc841":
                return "13";
            case "adb3376b039b970b":
            case "94f865839c851009":
            case "a9ec622a0c1681e5":
                return "4";
            default:
                return "1";
        }
    }

    /**
     * Matching is exact and case-sensitive, e.g. floatdiamond and plantinum_to_diamond give 4,
     * gold_to_plantinum gives 58, and Diamond falls through to 1.
     */
    public static String normalizeProductType(String s) {

        if (StringUtils2.isEmpty(s)) {
            return "";
        }
        switch (s) {
            case "vip":
            case "1":
            case "floatvip":
                return "1";
            case "diamond":
            case "4":
            case "upgradediamond":
            case "plantinum_to_diamond":
            case "floatdiamond":
                return "4";
            case "basic":
            case "56":
            case "floatbasic":
                return "56";
            case "platinum":
            case "58":
            case "gold_to_plantinum":
            case "floatplatinum":
                return "58";
            case "fun":
            case "13":
            case "floatfun":
                return "13";
            default:
                return "1";
        }
    }
}
