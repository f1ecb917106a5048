/*
 * Builds status strings for works: episode hints from literal Chinese text, dates, and
 * resource-based read-progress and serialization hints chosen by comicType. For comicType, 2 and 3
 * get their own strings and any other value gets the default comic strings. Every method is static
 * and keeps no state. Counts or times that are not positive give an empty or count-free string
 * instead of a number.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;

import com.iqiyi.acg.publicresources.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {

    /**
     * unit 1 counts in 期 and any other unit in 集. For example, isOver with total 12 and unit 1
     * gives "全12期", while not over with renewTo 0 gives "更新中".
     */
    public static String formatCartoonHint(boolean isOver, int unit, long renewTo, long total) {
        if(isOver) {
            if(total < 1) {
                return "已完结";
            }else{
                return unit == 1 ? "全" + total + "期" : "全" + total + "集";
            }
        }else{
            if(renewTo < 1){
                return "更新中";
            }else{
                return unit == 1 ? "更新至" + renewTo + "期" : "更新至" + renewTo + "集";
            }
        }
    }

    /**
     * seeTo below 1 returns an empty string; seeTo 5 with unit 2 gives "看至5集".
     */
    public static String formatCartoonHistory(int unit, long seeTo) {
        if(seeTo < 1) {
            return "";
        }
        return unit == 1 ? "看至" + seeTo +"期" : "看至" + seeTo +"集";
    }

    public static String formatTime(long timeStamp) {
        if(timeStamp > 0 ) {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe;
            // the date uses the device's default time zone.
            return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date(timeStamp));
        }
        return "";
    }

    public static String formatHistoryHint(Context context, int chapterOrder, int comicType) {
        if(chapterOrder < 1) {
            return "";
        }

        // comicType 2 and 3 replace the default comic template, and the chosen template is
        // formatted with chapterOrder as its one integer argument.
        int templateRes = R.string.comic_read_chapter_order;
        if(comicType == 2) {
            templateRes = R.string.cartoon_read_chapter_order;
        } else if(comicType == 3) {
            templateRes = R.string.lightning_read_chapter_order;
        }

        return String.format(context.getString(templateRes), chapterOrder);
    }

    public static String formatSerializeHint(Context context, boolean isOver, int totalNum, int comicType) {
        int totalRes = R.string.comic_total_chapter_count;
        if(!isOver) {
            totalRes = R.string.comic_last_chapter_order;
        }

        int emptyRes = R.string.comic_completed;
        if(!isOver) {
            emptyRes = R.string.comic_serializing;
        }

        // The defaults are set first and then overridden per comicType. For comicType 2, isOver
        // false and totalNum 5, the result is cartoon_last_chapter_order formatted with 5; with
        // totalNum 0 it is cartoon_serializing.
        if(comicType == 2) {
            totalRes = R.string.cartoon_total_chapter_count;
            if(!isOver) {
                totalRes = R.string.cartoon_last_chapter_order;
            }

            emptyRes = R.string.cartoon_completed ;
            if(!isOver) {
               emptyRes = R.string.cartoon_serializing;
            }
        } else if(comicType == 3) {
            totalRes = R.string.lightning_total_chapter_count;
            if(!isOver) {
                totalRes = R.string.lightning_last_chapter_order;
            }

            emptyRes = R.string.lightning_completed ;
            if(!isOver) {
                emptyRes = R.string.lightning_serializing;
            }
        }

        // Only positive counts are formatted into the template; zero or a negative count falls
        // back to the completed or serializing text.
        if(totalNum > 0){
            String template = context.getString(totalRes);
            return String.format(template, totalNum);
        }else{
            return context.getString(emptyRes);
        }
    }
}
