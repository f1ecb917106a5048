/*
 * Holds page and action names as public static strings, plus a registry mapping class names to
 * page names. appendRPageEntry fills the registry with the first page name seen for each class.
 * findRPageByClassName reads it back, appends the class name to the default marker, and logs
 * suspect results at error level.
 */
package com.iqiyi.acg.runtime.baseconstants;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.L;

import java.util.HashMap;
import java.util.Map;

public class PingbackParams {

    /**
     * These names are public and non-final, so any class can reassign them at runtime.
     */
    public static String COMICIF = "comicif";
    public static String COMICIF_1 = "comicif_1";
    public static String ANIMATIONIF = "animationif";
    public static String COMMENTDETAIL = "commentdetail";
    public static String BOOKSHELFCOLLECT = "bookshelf_collect";
    public static String BOOKSHELFHISTORY = "bookshelf_history";
    public static String SORT = "sort";
    public static String SORT_ANIME = "sort_ani";
    public static String SORT_LIGHT = "sort_nov";
    public static String SORT_MIX = "category_new";
    public static String RANK = "ranking";

    public static String COMICPREVIEW = "cmprev";
    public static String TASKCENTER = "taskcenter";
    public static String MY = "my";
    public static String HOMEWINDOW = "homewindow";

    public static String LBOOK = "nov_if";
    public static String L_READER = "reader_nov";
    public static String L_COMMLIST = "nov_commentlist";
    public static String L_COMMDETAIL = "nov_commentdetail";


    public static String COMMHM = "commhm";

    public static String READERMG = "readermg";

    public static String ANI_COMMENTLIST = "ani_commentlist";
    public static String ANI_COMMENTDETAIL = "ani_commentdetail";



    public static String CLICK_ACTION = "click";
    public static String PAGE_ACTION = "rpagev";
    public static String HOME_CARD_SHOW_ACTION = "blockv";

    /**
     * Each key maps to itself.
     */
    private static final Map<String, String> map = new HashMap<>();
    static {
        map.put("搞笑", "搞笑");
        map.put("热血", "热血");
        map.put("冒险", "冒险");
        map.put("恋爱", "恋爱");
        map.put("少女", "少女");
        map.put("青春", "青春");
        map.put("恐怖", "恐怖");
        map.put("科幻", "科幻");
        map.put("奇幻", "奇幻");
        map.put("神魔", "神魔");
        map.put("运动", "运动");
        map.put("竞技", "竞技");
        map.put("玄幻", "玄幻");
        map.put("校园", "校园");
        map.put("悬疑", "悬疑");
        map.put("推理", "推理");
        map.put("萌系", "萌系");
        map.put("穿越", "穿越");
        map.put("后宫", "后宫");
        map.put("都市", "都市");
        map.put("仙侠", "仙侠");
        map.put("战斗", "战斗");
        map.put("战争", "战争");
        map.put("历史", "历史");
        map.put("耽美", "耽美");
        map.put("同人", "同人");
        map.put("社会", "社会");
        map.put("励志", "励志");
        map.put("百合", "百合");
        map.put("治愈", "治愈");
        map.put("机甲", "机甲");
        map.put("美食", "美食");
        map.put("怪谈", "怪谈");
        map.put("日常", "日常");
        map.put("灵异", "灵异");
        map.put("偶像", "偶像");
        map.put("虐心", "虐心");
        map.put("古装", "古装");
        map.put("美少女", "美少女");
        map.put("完结", "完结");
        map.put("独家", "独家");
        map.put("宫斗", "宫斗");
        map.put("连载", "连载");

    }

    public static String UNDEFINE_RPAGE = "undefine_rpage";
    public static String IGNORE_RPAGE = "ignore_rpage";
    public static String DEFAULT_RPAGE = "default_rpage";

    /**
     * Maps class name to page name; only appendRPageEntry fills it, and an unregistered class
     * gives null from the lookup.
     */
    private static Map<String, String> mRPageMap = new HashMap<>();

    public static String findRPageByClassName(String className) {
        String ret = mRPageMap.get(className);
        // The bare default marker gets the class name appended, so a class "Foo" registered with
        // default_rpage returns "default_rpage_Foo".
        if (DEFAULT_RPAGE.equals(ret)) {
            ret = ret + "_" + className;
        }
        // isEmpty is checked first, so a null result never reaches endsWith or startsWith.
        // Error-level logging marks results that are empty, a suffix of IGNORE_RPAGE, or start
        // with DEFAULT_RPAGE.
        if (TextUtils.isEmpty(ret) || IGNORE_RPAGE.endsWith(ret) || ret.startsWith(DEFAULT_RPAGE)) {
            L.e("RPage", className + ".rpage = " + ret);
        } else {
            L.d("RPage", className + ".rpage = " + ret);
        }
        // May be null for an unregistered class, so callers must check.
        return ret;
    }

    public static void appendRPageEntry(String className, String rpage) {
        // The first registration for a class wins; later calls with another page name are ignored
        // without logging.
        if (!mRPageMap.containsKey(className)) {
            // Logged at error level on every new entry, not only on problems.
            L.e("AcgPingback", className + " = & = " + rpage);
            mRPageMap.put(className, rpage);
        }
    }
}
