package org.velreren.basecard.v3.constant;

/**
 * The stored keys of the cinema (gallery) cards, one per page: when the page's end block was
 * closed, when its gallery last showed, and the page's dislikes of today with the last one's time.
 */
public class CinemaConstants {
    private static final String CINEMA_CLOSE_TIME = "cinema_close_time_";
    private static final String LAST_SHOW_TIME = "cinema_last_show_time_";
    private static final String LAST_UNLIKE_TIME = "cinema_last_unlike_time_";
    private static final String UNLIKE_TIMES_TODAY = "cinema_unlike_times_today_";

    public static String getCinemaCloseTime(String pageId) {
        return CINEMA_CLOSE_TIME + pageId;
    }

    public static String getLastShowTime(String pageId) {
        return LAST_SHOW_TIME + pageId;
    }

    public static String getLastUnlikeTime(String pageSt) {
        return LAST_UNLIKE_TIME + pageSt;
    }

    public static String getUnlikeTimesToday(String pageSt) {
        return UNLIKE_TIMES_TODAY + pageSt;
    }
}
