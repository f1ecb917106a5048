/*
 * Formats epoch-millisecond times and second counts into display strings, and tests times against
 * the current clock. Most formatters delegate to formatWithPattern, which builds a new
 * SimpleDateFormat on each call in the default locale and time zone, so calls share no formatter
 * state. The relative and expiry checks read System.currentTimeMillis or a fresh Calendar each
 * time they are called.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间/日期相关的小工具集
 */
public class DateTimeUtils {

  //yyyy-MM-dd HH:mm:ss
  public static String formatDateTime(long time) {
    return formatWithPattern(time, "yyyy-MM-dd HH:mm:ss");
  }

  // yyyy-MM-dd
  public static String formatDate(long time) {
    return formatWithPattern(time, "yyyy-MM-dd");
  }

  // yyyy.MM.dd
  public static String formatDotDate(long time) {
    return formatWithPattern(time, "yyyy.MM.dd");
  }

  // MM月
  public static String formatMonthDay(long time) {
    return formatWithPattern(time, "MM月");
  }

  // MM/dd
  public static String formatSlashDate(long time) {
    return formatWithPattern(time, "MM/dd");
  }

  // HH:mm:ss
  public static String formatTime(long time) {
    return formatWithPattern(time, "HH:mm:ss");
  }

  //HH:mm
  public static String formatHourMinute(long time) {
    return formatWithPattern(time, "HH:mm");
  }

  /**
   * time <= 0 返回空串；
   * 距今不到 1 天（含未来时间）显示为 "今天"；
   * 距今在 [1 天, 7 天) 内显示为 "n天前"；
   * 其余情况显示为 "1周前"
   */
  public static String formatRelativeDay(long time) {
    if (time <= 0) return "";
    final long nowTime = System.currentTimeMillis();
    // With D as one day: a time 3 hours ago gives 今天, 50 hours ago gives 50 / 24 = 2 and so 2天前,
    // and 8 days ago falls through to 1周前; a future time always takes the first branch.
    if (nowTime < time + DateUtils.DAY_IN_MILLIS) {
      return "今天";
    } else if (nowTime >= time + DateUtils.DAY_IN_MILLIS
            && nowTime < time + 7 * DateUtils.DAY_IN_MILLIS) {
      return (nowTime - time) / DateUtils.DAY_IN_MILLIS + "天前";
    } else {
      return "1周前";
    }
  }

  // yyyy年MM月
  public static String formatYearMonth(long time) {
    return formatWithPattern(time, "yyyy年MM月");
  }

  // 计算到当前的天数
  public static int daysSince(long time) {
    // The division truncates, so 47 hours ago gives 1, and a future time less than a day ahead
    // gives 0.
    return (int) ((System.currentTimeMillis() - time) / DateUtils.DAY_IN_MILLIS);
  }

  /**
   * Compares calendar days in the default time zone, not elapsed time: 23:59 yesterday is not
   * beyond one day at 00:01 today. Any time that is neither today nor yesterday is.
   */
  public static boolean isBeyondOneDay(long time) {
    return !isToday(time) && !isYesterday(time);
  }

  public static boolean isToday(long time) {
    Calendar calNow = Calendar.getInstance();
    Calendar calTarget = Calendar.getInstance();
    calTarget.setTimeInMillis(time);
    int deltaDay = calNow.get(Calendar.DAY_OF_YEAR) - calTarget.get(Calendar.DAY_OF_YEAR);
    return deltaDay == 0;
  }

  public static boolean isYesterday(long time) {
    Calendar calNow = Calendar.getInstance();
    Calendar calTarget = Calendar.getInstance();
    calTarget.setTimeInMillis(time);
    // Calendar handles stepping back one day across month and year boundaries, and both the year
    // and the day-of-year must then match.
    calNow.add(Calendar.DAY_OF_YEAR, -1);
    return calNow.get(Calendar.YEAR) == calTarget.get(Calendar.YEAR)
            && calNow.get(Calendar.DAY_OF_YEAR) == calTarget.get(Calendar.DAY_OF_YEAR);
  }

  /**
   * 使用给定的格式化模版输出给定的时间
   */
  public static String formatWithPattern(long time, String pattern) {
    // Any exception, such as the IllegalArgumentException from an invalid pattern, yields an empty
    // string instead of propagating.
    try {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
      return simpleDateFormat.format(new Date(time));
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * 获取当前日期 yyyy-MM-dd
   */
  public static String getCurrentDate() {
    SimpleDateFormat simpleDateFormat =
            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    return simpleDateFormat.format(new Date(System.currentTimeMillis()));
  }

  /**
   * 按给定格式解析日期，字符串过短或解析失败时返回 null
   */
  public static Date parseDate(String dateValue, String pattern) {
    SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
    Date date = null;
    // Null input and strings under six characters skip parsing. Parse failures are logged through
    // AcgLog2, and both cases return null.
    if (dateValue != null && dateValue.length() >= 6) {
      try {
        date = formatter.parse(dateValue);
      } catch (ParseException e) {
        AcgLog2.logThrowable(e);
      }
    }
    return date;
  }

  public static boolean isExpiredMinutes(long startTime, int minutes) {
    long currentTime = Calendar.getInstance().getTimeInMillis();
    // minutes * 60 is computed in int and then widened by the 1000L multiply, so 30 minutes means
    // 1,800,000 ms; the comparison is strict, so an age of exactly that much is not yet expired.
    return (currentTime - startTime) > minutes * 60 * 1000L;
  }

  /**
   * 根据传入的两个日期，返回他们之间的间隔毫秒数
   *
   * @param start 开始时间
   * @param end   结束时间
   * @return 间隔时间毫秒数
   */
  public static long millisBetween(Date start, Date end) {
    return end.getTime() - start.getTime();
  }

  /**
   * 获取当前日期是星期几
   *
   * @return 当前日期是星期几 ,周日是第0,周一是第1
   */
  public static int getWeekdayIndex() {
    Calendar calendar = Calendar.getInstance();
    // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting one gives 0 to 6.
    int i = calendar.get(Calendar.DAY_OF_WEEK) - 1;
    return i;
  }

  /**
   * 判断是否是今天
   *
   * @param time yyyy-MM-dd
   */
  public static boolean isDateToday(String time) {
    // Exact string equality with today's zero-padded yyyy-MM-dd in the default zone, so an
    // unpadded or differently separated date never matches, and null returns false.
    String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            .format(new Date(System.currentTimeMillis()));
    if (today.equals(time)) {
      return true;
    } else {
      return false;
    }
  }

  public static boolean isExpiredHours(long startTime, int hours) {
    return isExpiredMinutes(startTime, hours * 60);
  }

  public static String formatDuration(long durationInSeconds, boolean alwaysShowHour) {
    // Example: 3725 seconds gives 1 h 2 min 5 s and prints 01:02:05; 65 seconds prints 01:05, or
    // 00:01:05 when alwaysShowHour is set. Hours are not wrapped, so 100 hours prints as 100.
    long seconds = durationInSeconds % 60;
    long minutes = (durationInSeconds / 60) % 60;
    long hours = durationInSeconds / 3600;

    StringBuilder builder = new StringBuilder();
    if (hours > 0 || alwaysShowHour) {
      if (hours < 10) {
        builder.append("0");
      }
      builder.append(hours);
      builder.append(":");
    }

    if (minutes < 10) {
      builder.append("0");
    }
    builder.append(minutes);
    builder.append(":");

    if (seconds < 10) {
      builder.append("0");
    }
    builder.append(seconds);
    return builder.toString();
  }
}
