/*
 * Maps the device ROM to a ROM_TYPE by asking RomUtils in a fixed order (EMUI, then MIUI, then
 * Flyme) and returns the first match, or OTHER.
 */
package com.iqiyi.acg.runtime.baseutils;

import com.velreren.baselib.utils.device.RomUtils;

public class OSUtils {
    public static ROM_TYPE getRomType(){
        ROM_TYPE romType = ROM_TYPE.OTHER;
        if(RomUtils.isEmui()){
            return ROM_TYPE.EMUI;
        } else if(RomUtils.isMiui()){
            return ROM_TYPE.MIUI;
        } else if(RomUtils.isFlyme()){
            return ROM_TYPE.FLYME;
        } else {
            return romType;
        }
    }


    public enum ROM_TYPE {
        MIUI,
        FLYME,
        EMUI,
        OTHER
    }
}
