/*
 * Chooses the sign key for a product or type and adjusts it to the region. Outside CN mainland
 * mode one general default applies; when the region is CN and ApiConfig reports mainland mode,
 * ActivityUtils.useAltSignKey picks one of two mainland keys. convertSignKey moves a key between
 * these two forms, and ProductTypeMapper.toProductCode maps the per-product keys back to codes.
 */
package com.iqiyi.basepay.product;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.util.ActivityUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
public class SignKeyProvider {

    public static String getDefaultSignKey() {
        String signKey = "85adff8e1f382f4f";
        // The region test ignores case, so cn also counts, and both conditions must hold.
        if ("CN".equalsIgnoreCase(ApiConfig.getRegion()) && ApiConfig.isMainlandMode()) {
            signKey = ActivityUtils.useAltSignKey ? "86d4887840670380" : "a0226bd958843452";
        }
        return signKey;
    }

    /**
     * Accepts names, float aliases and codes; empty input gives an empty string and anything
     * unmatched the region's default key.
     */
    public static String getSignKeyForProduct(String productType) {
        if (StringUtils2.isEmpty(productType)) {
            return "";
        }

        switch (productType) {
            case "gold_to_plantinum":
                return "91de86ec2a858135";
            case "plantinum_to_diamond":
                return "a9ec622a0c1681e5";
            case "diamond":
            case "floatdiamond":
            case "4":
                return "adb3376b039b970b";
            case "upgradediamond":
                return "94f865839c851009";
            case "basic":
            case "floatbasic":
            case "56":
                return "a5be44ef5fa6645e";
            case "platinum":
            case "floatplatinum":
            case "58":
                return "82f288fc119015a7";
            case "fun":
            case "floatfun":
            case "13":
                return "9e2af4a2e53fc841";
            default:
                return getDefaultSignKey();
        }
    }

    /**
     * Narrower than getSignKeyForProduct: names such as diamond or basic give an empty string
     * here, both upgradediamond spellings are accepted, and only 1 gives the default key.
     */
    public static String getSignKeyForType(String type) {
        if (StringUtils2.isEmpty(type)) {
            return "";
        }
        switch (type) {
            case "upgradediamond":
            case "upgradeDiamond":
                return "94f865839c851009";
            case "4":
                return "adb3376b039b970b";
            case "56":
                return "a5be44ef5fa6645e";
            case "58":
                return "82f288fc119015a7";
            case "13":
                return "9e2af4a2e53fc841";
            case "1":
                return getDefaultSignKey();
            case "gold_to_plantinum":
                return "91de86ec2a858135";
            case "plantinum_to_diamond":
                return "a9ec622a0c1681e5";
            default:
                return "";
        }
    }

    public static String convertSignKey(String signKey) {
        // In mainland mode only the general default is swapped for a mainland key; elsewhere
        // either mainland key becomes the general default, and any other key passes through
        // unchanged.
        if ("CN".equalsIgnoreCase(ApiConfig.getRegion()) && ApiConfig.isMainlandMode()) {
            if ("85adff8e1f382f4f".equals(signKey)) {
                return ActivityUtils.useAltSignKey ? "86d4887840670380" : "a0226bd958843452";
            }
        } else {
            return ("a0226bd958843452".equals(signKey) || "86d4887840670380".equals(signKey)) ? "85adff8e1f382f4f" : signKey;
        }
        return signKey;
    }

}
