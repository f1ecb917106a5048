/*
 * Builds fixed lookup tables that turn numeric codes or string keys into display labels or numeric
 * ID strings. Each map is filled in a static block when the class first loads, so callers only
 * read from them and need no setup call. A lookup for a key that was never put returns null, as
 * with any HashMap, so callers must handle codes outside the listed ranges. The keys are not
 * contiguous: the audio table jumps from 6 to 101 and skips several values above that, and the
 * speed table uses percentages.
 */
package org.teldetix.video.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放器使用的一些常量
 */
public class PlayerConstants2 {

    /**
     * Language labels keyed 1 to 17: 1 to 7 are single languages, 8 onward are pairings with
     * Chinese.
     */
    public static final Map<Integer, String> languageNames = new HashMap<Integer, String>();
    /**
     * Audio language labels: keys 1 to 6 form a short common list, and a second range starts at
     * 101.
     */
    public static final Map<Integer, String> audioLanguageNames = new HashMap<Integer, String>();
    /**
     * Speed labels keyed by speed times one hundred, so 75 maps to the 0.75x label and 100 to
     * normal speed.
     */
    public static final Map<Integer, String> speedNames = new HashMap<Integer, String>();
    static {
        languageNames.put(1,"中文简体");
        languageNames.put(2,"中文繁体");
        languageNames.put(3,"英文");
        languageNames.put(4,"韩文");
        languageNames.put(5,"日文");
        languageNames.put(6,"法文");
        languageNames.put(7,"俄文");
        languageNames.put(8,"中英文");	// 	中文+英文
        languageNames.put(9,"中韩文");	// 	中文+韩文
        languageNames.put(10,"中日文");	// 	中文+日文
        languageNames.put(11,"中法文");	// 	中文+法文
        languageNames.put(12,"中俄文");	// 	中文+俄文
        // Keys 13 to 17 repeat the pairings of 8 to 12, but with traditional Chinese in place of
        // simplified.
        languageNames.put(13,"繁英文");
        languageNames.put(14,"繁韩文");
        languageNames.put(15,"繁日文");
        languageNames.put(16,"繁法文");
        languageNames.put(17,"繁俄文");

        audioLanguageNames.put(1,"普通话");
        audioLanguageNames.put(2,"粤语");
        audioLanguageNames.put(3,"英语");
        audioLanguageNames.put(4,"法语");
        audioLanguageNames.put(5,"韩语");
        audioLanguageNames.put(6,"日语");
        // From here the keys run 101 to 170 with gaps (110, 116, 120, 131, 133, 139 and 165 are
        // absent), so a get on a gap returns null.
        audioLanguageNames.put(101,"南非荷兰语");
        audioLanguageNames.put(102,"阿尔巴尼亚语");
        audioLanguageNames.put(103,"阿拉伯语");
        audioLanguageNames.put(104,"亚美尼亚语");
        audioLanguageNames.put(105,"阿塞拜疆语");
        audioLanguageNames.put(106,"白俄罗斯语");
        audioLanguageNames.put(107,"波斯尼亚语");
        audioLanguageNames.put(108,"保加利亚语");
        audioLanguageNames.put(109,"缅甸语");
        audioLanguageNames.put(111,"加泰罗尼亚语");
        audioLanguageNames.put(112,"克罗地亚语");
        audioLanguageNames.put(113,"捷克语");
        audioLanguageNames.put(114,"丹麦语");
        audioLanguageNames.put(115,"荷兰语");
        audioLanguageNames.put(117,"爱沙尼亚语");
        audioLanguageNames.put(118,"波斯语");
        audioLanguageNames.put(119,"芬兰语");
        audioLanguageNames.put(121,"盖尔语");
        audioLanguageNames.put(122,"德语");
        audioLanguageNames.put(123,"希腊语");
        audioLanguageNames.put(124,"古吉拉特语");
        audioLanguageNames.put(125,"希伯来语");
        audioLanguageNames.put(126,"印地语");
        audioLanguageNames.put(127,"匈牙利语");
        audioLanguageNames.put(128,"冰岛语");
        audioLanguageNames.put(129,"印度尼西亚语");
        audioLanguageNames.put(130,"意大利语");
        audioLanguageNames.put(132,"高棉语");
        audioLanguageNames.put(134,"老挝语");
        audioLanguageNames.put(135,"拉脱维亚语");
        audioLanguageNames.put(136,"立陶宛语");
        audioLanguageNames.put(137,"马其顿语");
        audioLanguageNames.put(138,"马来西亚语");
        audioLanguageNames.put(140,"蒙古语");
        audioLanguageNames.put(141,"挪威语");
        audioLanguageNames.put(142,"波兰语");
        audioLanguageNames.put(143,"葡萄牙语");
        audioLanguageNames.put(144,"旁遮普语");
        audioLanguageNames.put(145,"罗马尼亚语");
        audioLanguageNames.put(146,"俄语");
        audioLanguageNames.put(147,"塞尔维亚语");
        audioLanguageNames.put(148,"信德语");
        audioLanguageNames.put(149,"斯洛伐克语");
        audioLanguageNames.put(150,"斯洛文尼亚语");
        audioLanguageNames.put(151,"索马里语");
        audioLanguageNames.put(152,"西班牙语");
        audioLanguageNames.put(153,"斯瓦西里语");
        audioLanguageNames.put(154,"瑞典语");
        audioLanguageNames.put(155,"泰米尔语");
        audioLanguageNames.put(156,"鞑靼语");
        audioLanguageNames.put(157,"泰语");
        audioLanguageNames.put(158,"土耳其语");
        audioLanguageNames.put(159,"乌克兰语");
        audioLanguageNames.put(160,"乌尔都语");
        audioLanguageNames.put(161,"越南语");
        audioLanguageNames.put(162,"威尔士语");
        audioLanguageNames.put(163,"意第绪语");
        audioLanguageNames.put(164,"约鲁巴语");
        audioLanguageNames.put(166,"四川话");
        audioLanguageNames.put(167,"陕西话");
        audioLanguageNames.put(168,"闽南语");
        audioLanguageNames.put(169,"上海话");
        // Key 170 is the catch-all label for languages without their own entry.
        audioLanguageNames.put(170,"其他");


        // Only these six speeds have labels; a value such as 175 gets null.
        speedNames.put(75,"0.75倍速");
        speedNames.put(100,"正常速度");
        speedNames.put(125,"1.25倍速");
        speedNames.put(150,"1.5倍速");
        speedNames.put(200,"2倍速");
        speedNames.put(300,"3倍速");
    }


    /**
     * Maps site keys to numeric IDs held as strings, 1 to 22. Lookups are case-sensitive, and one
     * key begins with a capital letter, so a lowercased form of it finds nothing.
     */
    public static final Map<String, String> siteIds = new HashMap<String, String>();
    static {
        siteIds.put("pptv", "1");
        siteIds.put("sohu", "2");
        siteIds.put("youku", "3");
        siteIds.put("tudou", "4");
        siteIds.put("qq", "5");
        siteIds.put("letv", "6");
        siteIds.put("baidu", "7");
        siteIds.put("sina", "8");
        siteIds.put("imgo", "9");
        siteIds.put("m1905", "10");
        siteIds.put("kankan", "11");
        siteIds.put("funshion", "12");
        siteIds.put("wasu", "13");
        siteIds.put("cntv", "14");
        siteIds.put("ifeng", "15");
        siteIds.put("56", "16");
        siteIds.put("Baomihua", "17");
        siteIds.put("17173", "18");
        siteIds.put("ku6", "19");
        siteIds.put("cztv", "20");
        siteIds.put("bilibili", "21");
        siteIds.put("acfun", "22");
    }
}
