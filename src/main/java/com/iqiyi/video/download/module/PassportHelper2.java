/*
 * Wraps the passport module's IPassportApiV2, looked up from ModuleApiProvider on every call, in
 * static helpers, and adds a few combinations of its membership checks. isHighVip, isPremiumVip
 * and getSilverVipBean in DownloadExternalHelper each OR together different subsets of these
 * checks. canPlayWithVip and isVipVideo combine them with the comma-separated vipType carried by a
 * DownloadObject to decide whether a downloaded video may be played.
 */
package com.iqiyi.video.download.module;

import com.iqiyi.passportsdk.model.UserInfo;
import org.teldetix.video.adapter.modules.ModuleApiProvider;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.download.exbean.DownloadObject;

public class PassportHelper2 {

    public static boolean isVipValidByType(String type) {
        return getPassportApi().isVipVaildByType(type);
    }

    public static String getAuthCookie() {
        return getPassportApi().getAuthcookie();
    }

    /**
     * No caching: each helper call goes back to ModuleApiProvider.
     */
    private static IPassportApiV2 getPassportApi() {
        IPassportApiV2 api = ModuleApiProvider.getPassportApi();
        return api;
    }

    public static String getUserId4(){
        return getPassportApi().getUserId();
    }

    public static UserInfo getCurrentUser3(){
        return getPassportApi().getCurrentUser();
    }

    /**
     * Returns -1 when the VIP is not valid; otherwise parses the current user's vip type string,
     * passing -1 as the fallback for toInt.
     */
    public static int getVipType() {
        int vipType = -1;
        if (isVipValid2()) {
            vipType = StringUtils.toInt(getCurrentUser3().
                    getLoginResponse().vip.type, vipType);
        }
        return vipType;
    }

    public static boolean isBaijinVip2() {
        return getPassportApi().isBaijinVip();
    }

    public static boolean isBaiyinVip2() {
        return getPassportApi().isBaiyinVip();
    }

    public static boolean isFunVip3(){
        return getPassportApi().isFunVip();
    }

    /**
     * Excludes baiyin, which isPremiumVip includes; neither covers type 56 or student membership.
     */
    public static boolean isHighVip() {
        return isHuangjinVip2() || isVipType58() || isBaijinVip2();
    }

    public static boolean isHuangjinVip2() {
        return getPassportApi().isHuangjinVip();
    }

    public static boolean isLogin3(){
        return getPassportApi().isLogin();
    }

    public static boolean isVipType58(){
        return getPassportApi().isVipVaildByType("58");
    }

    public static boolean isSportVip3(){
        return getPassportApi().isSportVip();
    }

    public static boolean isStudentVip2(){
        return getPassportApi().isStudentVip();
    }

    public static boolean isTennisVip2(){
        return getPassportApi().isTennisVip();
    }

    public static boolean isPremiumVip(){
        return isHuangjinVip2() || isBaiyinVip2() || isVipType58() || isBaijinVip2();
    }

    public static boolean isVipSuspended2(){
        return getPassportApi().isVipSuspended();
    }

    public static boolean isVipSuspendedForever2(){
        return getPassportApi().isVipSuspendedForever();
    }

    public static boolean isVipSuspendedNow2(){
        return getPassportApi().isVipSuspendedNow();
    }

    public static boolean isVipValid2(){
        return getPassportApi().isVipValid();
    }

    public static boolean isVipVideo(DownloadObject downloadObj){
        return containsVipType(downloadObj, "6");
    }

    /**
     * A null object is judged only by a valid VIP or fun VIP. A video whose vipType lists 6 is
     * playable only for sport VIP, while any other video accepts a valid VIP, fun VIP or type 56.
     */
    public static boolean canPlayWithVip(DownloadObject downloadObj){
        boolean isVipValid = PassportHelper2.isVipValid2();
        boolean isFunVip = PassportHelper2.isFunVip3();
        boolean isSportVip = PassportHelper2.isSportVip3();
        if(downloadObj == null){
            return isVipValid || isFunVip;
        }

        boolean canPlay = false;
        if(isVipVideo(downloadObj)){
            canPlay = isSportVip;
        } else {
            canPlay = isVipValid
                    || isFunVip
                    || PassportHelper2.isVipValidByType("56");
        }
        return canPlay;
    }

    /**
     * An empty vipType means the object carries no type.
     */
    public static boolean hasVipType(DownloadObject downloadObj){
        return !StringUtils.isEmpty(downloadObj.vipType);
    }

    /**
     * Matches whole comma-separated entries exactly, without trimming: "6,58" contains "6", but
     * "16" or " 6" does not.
     */
    private static boolean containsVipType(DownloadObject downloadObj, String vipType){
        if(!hasVipType(downloadObj)) return false;

        String[] vipTypes = downloadObj.vipType.split(",");
        for (String type : vipTypes) {
            if(vipType.equals(type)){
                return true;
            }
        }
        return false;
    }

    public static String getAllVipTypes2(){
        return getPassportApi().getAllVipTypes();
    }

}
