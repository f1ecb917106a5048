/*
 * Holds pingback page and parameter names as mutable statics, plus a map from page keys to full
 * rpage values. Activities register a key once, and resolveRPage looks it up when each activity is
 * created. It logs a warning for missing, ignored or default values and verbose output otherwise.
 */
package com.iqiyi.acg.runtime.animation;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;

import java.util.HashMap;
import java.util.Map;

/**
 * Pingback page keys and the registry mapping page keys to rpage values.
 */
public class RPageRegistry {
    public static String taskCenter = "taskcenter";
    public static String undefinedRPage = "undefine_rpage";
    public static String ignoreRPage = "ignore_rpage";
    public static String defaultRPage = "default_rpage";

    public static String rpageValue = "rpagev";
    public static String blockValue = "blockv";
    public static String rseatValue = "rseatv";
    public static String clickType = "click";
    public static String loadType = "load";
    public static String readSource = "read_source";

    public static String commentDetail = "commentdetail";
    public static String homeWindow = "homewindow";

    public static String bookshelfCollect = "bookshelf_collect";
    public static String bookshelfCommunity = "bookshelf_community";
    public static String bookshelfHistory = "bookshelf_history";
    public static String sort = "sort";
    public static String sortAnimation = "sort_ani";
    public static String sortNovel = "sort_nov";
    public static String categoryNew = "category_new";

    public static String novelIf = "nov_if";
    public static String readerNovel = "reader_nov";
    public static String novelCommentList = "nov_commentlist";
    public static String novelCommentDetail = "nov_commentdetail";
    public static String ranking = "ranking";

    public static String my = "my";

    public static String halfPlay = "half_ply";

    public static String animeComment = "anime_comment";

    public static String acnCmInfo = "acn_cminfo";
    public static String commentHm = "commhm";
    public static String cmPrev = "cmprev";
    public static String readerMg = "readermg";

    // The same values under the names other pages use (the comic detail page is registered as
    // acnCmInfo, the history pages send bookshelfHistory).
    public static String CLICK = clickType, CLICK_TYPE = clickType;
    public static String RPAGE = rpageValue, RPAGE_VALUE = rpageValue, PAGE_SHOW = rpageValue, rpage = rpageValue;
    public static String BLOCK = blockValue, RSEAT = rseatValue, READ_SOURCE = readSource;
    public static String DEFAULT_RPAGE = defaultRPage, IGNORE_RPAGE = ignoreRPage;
    public static String COMIC_DETAIL = acnCmInfo, PAGE_HISTORY = bookshelfHistory;
    public static String READER_PAGE = readerMg, READER_RPAGE = readerMg;

    /**
     * Filled only by registerRPage; keys are page keys such as an activity's simple class name,
     * and values are the rpage sent with pingbacks.
     */
    private static Map<String, String> rpageMap = new HashMap<>();
    /**
     * Returns null for an unregistered key. A value equal to defaultRPage gets the key appended:
     * key "Foo" registered as "default_rpage" resolves to "default_rpage_Foo", which still starts
     * with defaultRPage and so is logged as a warning.
     */
    public static String resolveRPage(String rpage) {
        String fullRPage = rpageMap.get(rpage);
        if (defaultRPage.equals(fullRPage)) {
            fullRPage += "_" + rpage;
        }
        // Warns for an empty or null result, for ignore_rpage or any ending of it, and for values
        // starting with default_rpage.
        if (TextUtils.isEmpty(fullRPage) || ignoreRPage.endsWith(fullRPage) || fullRPage.startsWith(defaultRPage)) {
            AcgLog2.warn("RPage", rpage + ".rpage = " + fullRPage);
        } else {
            AcgLog2.verbose("RPage", rpage + ".rpage = " + fullRPage);
        }
        return fullRPage;
    }

    /** Same as {@link #registerRPage(String, String)}. */
    public static void register(String rpage, String fullRPage) {
        registerRPage(rpage, fullRPage);
    }

    /**
     * First registration wins: a later call with the same key returns before logging, so a key
     * cannot be remapped.
     */
    public static void registerRPage(String rpage, String fullRPage) {
        if (rpageMap.containsKey(rpage)) {
            return;
        }

        AcgLog2.warn("AcgPingback", rpage + " = & = " + fullRPage);

        rpageMap.put(rpage, fullRPage);
    }
}
