package com.iqiyi.acg.basewidget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String formatUpdateTime(long updateTime){
        if (updateTime <= 0){
            return "";
        }
        long curTime = System.currentTimeMillis();
        // Times under an hour old, or in the future, also give "今天". Three days ago
        // gives "3天前".
        if (curTime < updateTime + 24 * 60 * 60 * 1000){
            return "今天";
        }else if (curTime >= updateTime + 24 * 60 * 60 * 1000 && curTime < updateTime + 7 * 24 * 60 * 60 * 1000){
            return (curTime - updateTime) / (24 * 60 * 60 * 1000) + "天前";
        }else {
            return "1周前";
        }
    }

    /** The day of the time (milliseconds) in the device's time zone, as "yyyy-MM-dd": what a once-a-day record keeps. */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }
}
