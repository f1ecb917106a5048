/*
 * Lists the selectable video rates, each pairing a numeric rt code with a resolution label and a
 * short Chinese quality name. find maps an rt code back to its constant by a linear scan and
 * returns null for any code not listed: find(16) gives HD_720P, while find(3) gives null.
 */
package com.iqiyi.acg.videocomponent.model;

import java.util.ArrayList;
import java.util.List;

public enum PlayRateConst {
    SUPER_FAST(128,"240P","极速"),
    FAST_360P(4,"360P","流畅"),
    SD_480P(8,"480P","标清"),
    HD_720P(16,"720P","准高清"),
    SDR_1080P(512,"1080P","高清"),
    HDR_EDR_4K(2048,"4K","帧绮映画");

    int rt;
    String desc;
    String simpleDesc;

    PlayRateConst(int rt, String desc, String simpleDesc) {
        this.rt = rt;
        this.desc = desc;
        this.simpleDesc = simpleDesc;
    }

    public static PlayRateConst find(int rt){
        for (PlayRateConst playRateConst : PlayRateConst.values()){
            if (rt == playRateConst.rt){
                return playRateConst;
            }
        }
        return null;
    }

    public String getDesc() {
        return desc;
    }

    public int getRt() {
        return rt;
    }

    public String getSimpleDesc() {
        return simpleDesc;
    }


    /**
     * Builds a new list on every call, ordered from highest to lowest rate, and leaves out
     * HDR_EDR_4K.
     */
    public static List<PlayRateConst> getDownloadPlayRateList(){
        List<PlayRateConst> list = new ArrayList<>();
        list.add(SDR_1080P);
        list.add(HD_720P);
        list.add(SD_480P);
        list.add(FAST_360P);
        list.add(SUPER_FAST);
        return list;
    }
}
