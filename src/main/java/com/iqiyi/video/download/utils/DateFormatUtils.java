/*
 * Formats dates with a new SimpleDateFormat per call; a null date returns null, though an invalid
 * pattern still throws first.
 */
package com.iqiyi.video.download.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {

    public static String formatDate(Date date,String format) {
        SimpleDateFormat df = new SimpleDateFormat(format);
        return date != null ? df.format(date) : null;
    }

    public static String formatDateDefault(Date date) {
        return formatDate(date, "yyyy-MM-dd-HH:mm:ss:");
    }
}
