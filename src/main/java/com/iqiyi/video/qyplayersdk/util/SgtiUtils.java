/*
 * Builds an id of the form platformType_qyid_MMddHHmmssSSS. The platform type comes from the
 * device's platform code, the qyid from QyContext, and the timestamp from the current local time.
 * The year is not part of the timestamp. Each date field is zero-padded to a fixed width, so the
 * time part is always 13 digits.
 */
package com.iqiyi.video.qyplayersdk.util;

import java.util.Calendar;

import org.teldetix.video.mode.PlayerGlobals;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

public class SgtiUtils {
    private static String getPlatformTypeCode(){
        // Any platform code not matched below keeps "10".
        String sPlatformTypeCode = "10";
        String mPlatformInfo = PlatformUtil.getPlatformCode(PlayerGlobals.appContext);
        // Two platform codes map to "10", two to "5" and two to "11"; the comparisons are exact
        // string matches.
        if(("02022001010000000000").equals(mPlatformInfo)||("02022001010010000000").equals(mPlatformInfo)){
            sPlatformTypeCode = "10";

        }else if(("02022001020000000000").equals(mPlatformInfo)||("02022001020010000000").equals(mPlatformInfo)){
            sPlatformTypeCode = "5";

        }else if("03022001010010000000".equals(mPlatformInfo)||("03022001010000000000").equals(mPlatformInfo)){
            sPlatformTypeCode = "11";

        }//其他平台使用默认值
        return sPlatformTypeCode;
        }
    public static String buildSgtiId(){
        String deviceCode = getPlatformTypeCode();
        String qyId = QyContext.getQiyiIdV2(PlayerGlobals.appContext);

        String dateCode = "";
        // One Calendar snapshot, in the default time zone, supplies every field, so the fields
        // cannot change between reads.
        Calendar calendar = Calendar.getInstance();
        String temp = "";
        //月
        if(calendar.get(Calendar.MONTH) > 8){
            temp = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            dateCode += temp;
        }else{
            temp = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            dateCode += ("0" + temp);
        }

        //日
        if(calendar.get(Calendar.DAY_OF_MONTH) > 9){
            temp = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            dateCode += temp;
        }else{
            temp = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            dateCode += "0"+ temp;
        }

        //时
        if(calendar.get(Calendar.HOUR_OF_DAY) > 9){
            temp = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            dateCode += temp;
        }else{
            temp = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            dateCode += "0"+ temp;
        }

        //分
        if(calendar.get(Calendar.MINUTE) > 9){
            temp = String.valueOf(calendar.get(Calendar.MINUTE));
            dateCode += temp;
        }else{
            temp = String.valueOf(calendar.get(Calendar.MINUTE));
            dateCode += "0"+ temp;
        }

        //秒
        if(calendar.get(Calendar.SECOND) > 9){
            temp = String.valueOf(calendar.get(Calendar.SECOND));
            dateCode += temp;
        }else{
            temp = String.valueOf(calendar.get(Calendar.SECOND));
            dateCode += "0"+ temp;
        }
        //毫秒
        if(calendar.get(Calendar.MILLISECOND) < 10){
            temp = String.valueOf(calendar.get(Calendar.MILLISECOND));
            dateCode += "00" + temp;
        }else if(calendar.get(Calendar.MILLISECOND) < 100){
            temp = String.valueOf(calendar.get(Calendar.MILLISECOND));
            dateCode += "0" + temp;
        }else{
            temp = String.valueOf(calendar.get(Calendar.MILLISECOND));
            dateCode += temp;
        }

        if(PlayerLog.isDebug()){
            PlayerLog.logDebug("PLAY_SDK", "init sgti----->：" + deviceCode + "_" + qyId + "_" + dateCode);
        }
        // Example: platform "5" at 09:15:02.007 on 4 March gives "5_" + qyid + "_0304091502007".
        return deviceCode + "_" + qyId + "_" + dateCode;

    }
}
