package com.iqiyi.acg.runtime.baseutils.log.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    /**
     * Level 4, thread main, tag Net and text hi give "[<time>][W][main:Net]hi" plus a newline. The
     * milliseconds follow a colon.
     */
    public static String getWriteString(String str, LogEntry param){
        return String.format("[%s][%s][%s:%s]%s\n",
                dateFormat.format(new Date(param.getTimestamp())),
                getLogLevelString(param.getLevel()),
                param.getCaller(),
                param.getTag(),
                str);
    }

    //日志级别：1 V, 2 D, 3 I, 4 W, 5 E, 6 Wtf
    public static void printLog(int logLevel, @NonNull String tagName, @NonNull String logString){
        // Levels outside 1 to 6 print nothing.
        switch (logLevel){
            case 1:
                Log.v(tagName, logString);
                break;
            case 2:
                Log.d(tagName, logString);
                break;
            case 3:
                Log.i(tagName, logString);
                break;
            case 4:
                Log.w(tagName, logString);
                break;
            case 5:
                Log.e(tagName, logString);
                break;
            case 6:
                Log.wtf(tagName, logString);
                break;
        }
    }

    /**
     * Never returns null. A null object becomes fixed placeholder text.
     */
    public static String objectToString(@Nullable Object object){
        if(object == null){
            return "Object[object is null]";
        }

        return object.toString();
    }

    /**
     * Unknown levels are labelled D, while printLog drops them.
     */
    private static String getLogLevelString(int logLevel) {
        switch (logLevel){
            case 1:
                return "V";
            case 2:
                return "D";
            case 3:
                return "I";
            case 4:
                return "W";
            case 5:
                return "E";
            case 6:
                return "Wtf";
        }

        return "D";
    }
}
