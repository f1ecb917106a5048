/*
 * Builds Chinese display strings for works: update and watch progress, chapter labels, relative or
 * absolute dates, and two-digit numbers. The date text relies on isSameDay and getDaysAgo, which
 * both compare against the current time in the device's default time zone. Chapter labels pick a
 * resource family by comicType: 2 and 3 have their own strings and any other value uses the comic
 * strings. The count is then filled in with String.format.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;

import com.iqiyi.acg.publicresources.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ComicTextFormatter {
    
    /**
     * 获取漫画的更新状态
     */
    public static String getUpdateStatusText(boolean isFinish, int type, long newestVideo, long totalCount){
        // Finished works show the total when it is known, e.g. totalCount 12 gives "全12集". Ongoing
        // works show the newest number, counted in 期 for type 1 and in 集 otherwise, e.g. type 1
        // with 5 gives "更新至5期". Counts below 1 fall back to a plain status word.
        if(isFinish){
            if(totalCount < 1){
                return "已完结";
            }else{
                return "全" + totalCount + "集";
            }
        }else{
            if(newestVideo < 1){
                return "更新中";
            }else{
                if(type == 1){
                    return "更新至" + newestVideo + "期";
                }else{
                    return "更新至" + newestVideo + "集";
                }
            }
        }
    }
    
    /**
     * 获取指定距今时间的字符串：今日、1天前、2天前、一周内；超一周返回“yyyy.MM.dd”格式
     */
    public static String getRelativeDateText(long date){
        String result = "";
        
        // A zero or negative timestamp gives an empty string. Otherwise today gives "今日" and fewer
        // than 7 calendar days back gives e.g. "3天前". Anything older, or in the future (negative
        // daysAgo), is formatted as a date.
        if(date > 0){
            if(isSameDay(date)){
               result = "今日";
            }else {
                int daysAgo = getDaysAgo(date);
                if(daysAgo < 7 && daysAgo >= 0){
                    result = daysAgo + "天前";
                }else{
                    // Formats in the default locale and time zone.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
                    result = dateFormat.format(new Date(date));
                }
            }
        }
        
        return result;
    }
    
    /**
     * 格式化日期为“yyyy.MM.dd”
     */
    public static String formatDate(long date){
        String result = "";
        
        // A non-positive timestamp gives an empty string instead of the epoch date.
        if(date > 0){
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            result = dateFormat.format(new Date(date));
        }
        
        return result;
    }
    
    /**
     * 指定日期时间是否是今日
     */
    public static boolean isSameDay(long date){
        // Compares the calendar date of now and of date in the default time zone, so a timestamp
        // one minute before last midnight is not today.
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(date);
        
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }
    
    public static String getWatchedText(int type, long updateOrder){
        // Values below 1 mean nothing has been watched and give an empty string. Otherwise type 1
        // with 8 gives "看至8期" and other types give "看至8集".
        if(updateOrder < 1){
            return "";
        }
        String result = "看至" + updateOrder;
        if(type == 1){
            result += "期";
        }else{
            result += "集";
        }
        return result;
    }

    
    /**
     * 按作品类型获取阅读章节文案
     */
    public static String getChapterOrderText(Context context, int chapterCount, int comicType){
        // No chapter read yet gives an empty string.
        if(chapterCount < 1){
            return "";
        }

        // comicType 2 and 3 select their own string, and any other value uses the comic wording.
        // The chosen string must hold one format slot for the count.
        int resId = R.string.comic_read_chapter_order;
        if(comicType == 2){
            resId = R.string.cartoon_read_chapter_order;
        }else if(comicType == 3){
            resId = R.string.lightning_read_chapter_order;
        }
        return String.format(context.getString(resId), chapterCount);
    }

    /**
     * 按作品类型及完结状态获取章节数量文案
     */
    public static String getChapterCountText(Context context, boolean isFinished, int chapterCount, int comicType){
        // Each family has four resources: total count, latest chapter, completed and serializing.
        // comicType 2 and 3 replace the comic defaults.
        int resId0 = R.string.comic_total_chapter_count;
        int resId1 = R.string.comic_last_chapter_order;
        int resId2 = R.string.comic_completed;
        int resId3 = R.string.comic_serializing;
        if(comicType == 2){
            resId0 = R.string.cartoon_total_chapter_count;
            resId1 = R.string.cartoon_last_chapter_order;
            resId2 = R.string.cartoon_completed;
            resId3 = R.string.cartoon_serializing;
        }else if(comicType == 3){
            resId0 = R.string.lightning_total_chapter_count;
            resId1 = R.string.lightning_last_chapter_order;
            resId2 = R.string.lightning_completed;
            resId3 = R.string.lightning_serializing;
        }

        // With a positive count, the finished flag picks between the total-count and
        // latest-chapter texts, with the count filled in. With no count, only the completed or
        // serializing word is returned.
        if(chapterCount > 0){
           return String.format(context.getString(isFinished ? resId0 : resId1), chapterCount);
        }else{
            return context.getString(isFinished ? resId2 : resId3);
        }
    }
    
    /**
     * 计算日期与今日的距离天数
     */
    public static int getDaysAgo(long date){
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(date);
        
        // Difference in calendar days between today and the date, e.g. today day 100 and the date
        // day 97 of the same year give 3.
        clearTimeOfDay(calendar1);
        clearTimeOfDay(calendar2);
        // Rounding instead of truncating keeps whole days when a daylight-saving change makes the
        // gap 23 or 25 hours. For example, 23 hours is 0.958 days and rounds to 1. A future date
        // gives a negative result.
        return (int) Math.round((calendar1.getTimeInMillis() - calendar2.getTimeInMillis()) / 86400000.0);
    }

    /**
     * Moves the calendar to local midnight of its own day, so the difference between two such
     * calendars is a whole number of days.
     */
    private static void clearTimeOfDay(Calendar calendar){
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }


    public static String formatTwoDigits(int input){
        // Values of 100 or more are returned unchanged. Smaller ones are padded by the "00"
        // pattern, e.g. 7 gives "07" and 42 stays "42".
        if(input >= 100){
            return String.valueOf(input);
        }
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.applyPattern("00");
        return decimalFormat.format(input);
    }
}
