/*
 * Builds the short display strings of a feed list (subtitles, relative times and capped counts)
 * and picks rpage strings for pingbacks. buildFeedSubtitle tests bits of a mode flag through the
 * isFlagBit helpers and falls back to formatRelativeTime, which uses getDayRelation to tell today
 * from yesterday. The fragment helpers walk an activity's fragment manager to the first visible
 * AcgBaseCompatFragment and descend one level into its children when it has no origin rpage.
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.base.swipeback.SwipeBackActivity;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FeedTextUtils {
    public static int defaultMode;
    public static int modeFlag = 1;
    /**
     * Codes returned by getDayRelation; a return of 0 means neither today nor yesterday.
     */
    private static int YESTERDAY_CODE = 100;
    private static int HOURS_AGO_CODE = 101;

    /**
     * The modeFlag parameter shadows the static field. Priority is: bit 16 with at least one
     * comment shows the reply time from updateTime; comic or anime shows publishTime under bit
     * 512, otherwise episode progress; any other type shows createTime. For example, a serialized
     * comic at episode 12 gives 更新至12话, and a finished anime with 24 episodes gives 全24集.
     */
    public static String buildFeedSubtitle(int modeFlag, FeedModel feedBean) {
        if (feedBean == null) {
            return "";
        }
        if (isFlagBit16Set(modeFlag) && feedBean.getCommentCount() > 0) {
            return "回复于 " + formatRelativeTime(feedBean.updateTime, System.currentTimeMillis());
        } else {
            if (feedBean.isTypeComic() || feedBean.isTypeAnime()) {
                if (isFlagBit512Set(modeFlag)) {
                    return formatRelativeTime(feedBean.publishTime, System.currentTimeMillis());
                } else {
                    if (feedBean.isProductSerialized()) {
                        return "更新至" + feedBean.lastEpisodeOrder + (feedBean.isTypeComic() ? "话" : "集");
                    } else {
                        return "全" + feedBean.totalEpisode + (feedBean.isTypeComic() ? "话" : "集");
                    }
                }
            } else {
                return formatRelativeTime(feedBean.createTime, System.currentTimeMillis());
            }
        }
    }

    /**
     * Each isFlagBitNSet helper masks the single bit of value N; for example, flag 528 (512+16)
     * passes both the 512 and 16 checks.
     */
    public static boolean isFlagBit4Set(int flag) {
        return (flag & 4) != 0;
    }

    /** The list is a waterfall (the staggered two-column grid, FeedFlagUtils.isStaggered). */
    public static boolean isWaterfall(int flag) {
        return FeedFlagUtils.isStaggered(flag);
    }

    public static boolean isFlagBit8Set(int flag) {
        return (flag & 8) != 0;
    }

    public static boolean isFlagBit1Set(int flag) {
        return (flag & 1) != 0;
    }

    public static boolean isFlagBit2Set(int flag) {
        return (flag & 2) != 0;
    }

    public static boolean isFlagBit16Set(int flag) {
        return (flag & 16) != 0;
    }

    public static boolean isFlagBit512Set(int flag) {
        return (flag & 512) != 0;
    }

    public static boolean isFlagBit1024Set(int flag) {
        return (flag & 1024) != 0;
    }

    /**
     * Shifts both times by the default zone's raw offset, which excludes daylight saving, so
     * integer division by 86400000 ms counts local days. One day before now gives YESTERDAY_CODE,
     * the same day gives HOURS_AGO_CODE, and any other day, a later one included, gives 0.
     */
    private static int getDayRelation(long midTime, long nowTime) {
        Calendar cal = Calendar.getInstance();
        long zoneOffset = cal.getTimeZone().getRawOffset(); //获取时区时间偏移值
        nowTime += zoneOffset;
        midTime += zoneOffset;
        long nowDays = nowTime / 86400000; //以一天作为基准单位，获取总天数
        long midDays = midTime / 86400000; //以一天作为基准单位，获取总天数
        long cha = midDays - nowDays;
        if (cha == -1) {
            return YESTERDAY_CODE;
        } else if (cha == 0) {
            return HOURS_AGO_CODE;
        }
        return 0;
    }

    /**
     * 根据当前时间获取相对时间
     *
     * @param midTime 相对某个时刻时间
     * @param nowTime 用来做参照的时间，一般指当前时间
     */
    public static String formatRelativeTime(long midTime, long nowTime) {
        // The absolute gap makes future times format like past ones. A gap of up to 60000 ms
        // inclusive gives 刚刚, and under an hour gives whole minutes, so 150000 ms gives 2分钟前.
        long delta = Math.abs(nowTime - midTime);
        if (delta <= 60000L) {
            return "刚刚";
        } else if (delta < 3600000L)
            return delta / 60000L + "分钟前";

        Calendar nowTimeDate = Calendar.getInstance();
        nowTimeDate.setTime(new Date(nowTime));
        Calendar midTimeDate = Calendar.getInstance();
        midTimeDate.setTime(new Date(midTime));

        // Same day subtracts hour-of-day fields rather than elapsed time, so 10:50 to 12:10 gives
        // 2小时前. The previous day shows 昨天 with HH:mm; otherwise the same year shows MM-dd and
        // another year uses DateTimeUtils.formatDate.
        int symbol = getDayRelation(midTime, nowTime);
        if (symbol == HOURS_AGO_CODE) {
            return Math.abs(nowTimeDate.get(Calendar.HOUR_OF_DAY) - midTimeDate.get(Calendar.HOUR_OF_DAY)) + "小时前";
        } else if (symbol == YESTERDAY_CODE) {
            return "昨天 " + DateTimeUtils.formatWithPattern(midTime, "HH:mm");
        } else {
            if (nowTimeDate.get(Calendar.YEAR) == midTimeDate.get(Calendar.YEAR)) {
                return DateTimeUtils.formatWithPattern(midTime, "MM-dd");
            } else {
                return DateTimeUtils.formatDate(midTime);
            }
        }
    }


    /**
     * Zero and negative counts give an empty string, and 100 or more collapses to 99+.
     */
    public static String formatCount(long count) {
        if (count < 1) {
            return "";
        }
        if (count > 99) {
            return "99+";
        }
        return String.valueOf(count);
    }

    /**
     * Matches the runtime simple class name, so only HistoryAndDownloadActivity maps to
     * feed_history; null or any other activity yields null.
     */
    public static String getActivityRpage(SwipeBackActivity activity) {
        if (activity == null) {
            return null;
        }
        String simpleName = activity.getClass().getSimpleName();
        if (TextUtils.equals(simpleName, "HistoryAndDownloadActivity")) {
            return "feed_history";
        }
        return null;
    }

    /**
     * A non-empty originRpage always wins; otherwise acn_search becomes search_detail and any
     * other rpage, null included, passes through.
     */
    public static String resolveRpage(String rpage, String originRpage) {
        String result;
        if (!TextUtils.isEmpty(originRpage)) {
            result = originRpage;
        } else {
            if (TextUtils.equals("acn_search", rpage)) {
                result = "search_detail";
            } else {
                result = rpage;
            }
        }
        return result;
    }

    /**
     * Recurses through origin feeds, so a repost takes the rpage of its root feed's kind; a null
     * feed gives an empty string.
     */
    public static String getFeedRpage(FeedModel feedModel) {
        if (feedModel == null) {
            return "";
        }
        FeedModel origin = feedModel.getOriginFeedBean();
        if (origin == null) {
            return feedModel.isVideo() ? "video_feed" : "pictext_feed";
        } else {
            return getFeedRpage(origin);
        }
    }

    public static String getProfileFeedRpage(boolean isVideo) {
        return isVideo ? "profile_feed_video" : "profile_feed_pictext";
    }


    public static String getProfileLikeRpage(boolean isVideo) {
        return isVideo ? "profile_like_video" : "profile_like_pictext";
    }

    /**
     * The cast requires a SwipeBackActivity context. If the first visible fragment lacks an origin
     * rpage, its first visible child is tried; the result is null when there are no fragments or
     * none is visible.
     */
    public static AcgBaseCompatFragment findVisibleFragment(Context context) {
        SwipeBackActivity activity = (SwipeBackActivity) context;
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        AcgBaseCompatFragment targetFragment = null;
        if (!CollectionUtils.isEmpty(fragments)) {
            targetFragment = findFirstVisibleFragment(fragments);
            if (TextUtils.isEmpty(targetFragment != null ? targetFragment.getOriginRpage() : null)) {
                targetFragment = findRpageFragment(targetFragment);
            }
        }
        return targetFragment;
    }

    /**
     * Null or non-AcgBaseCompatFragment input gives null. Without an origin rpage, the fragment is
     * replaced by its first visible child only when it has children, and that child may be null;
     * only one level is searched.
     */
    public static AcgBaseCompatFragment findRpageFragment(Fragment firstFragment) {
        if (firstFragment instanceof AcgBaseCompatFragment) {
            AcgBaseCompatFragment firstChild = (AcgBaseCompatFragment) firstFragment;
            if (TextUtils.isEmpty(firstChild.getOriginRpage())) {
                List<Fragment> children = firstChild.getChildFragments();
                if (!CollectionUtils.isEmpty(children)) {
                    firstChild = findFirstVisibleFragment(children);
                }
            }
            return firstChild;
        }
        return null;
    }

    /**
     * Stops at the first fragment that is added, visible, not hidden and carries the user-visible
     * hint; if that fragment is not an AcgBaseCompatFragment, the result is null and the scan does
     * not continue.
     */
    public static AcgBaseCompatFragment findFirstVisibleFragment(List<Fragment> list) {
        for (Fragment fragment : list) {
            if (fragment != null && fragment.isVisible() && fragment.isAdded() && !fragment.isHidden() && fragment.getUserVisibleHint()) {
                if (fragment instanceof AcgBaseCompatFragment) {
                    return (AcgBaseCompatFragment) fragment;
                }
                return null;
            }
        }
        return null;
    }
}
