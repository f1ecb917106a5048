/*
 * Classifies an episode id by its last two characters after trimming surrounding whitespace.
 */
package com.iqiyi.acg.videocomponent.utils;

public class VideoUtil {
    //返回-1：末两位匹配不上00或01  0：末两位为01  2：末两位为00
    public static int getVideoType(String episodeId) {
        // Null input throws; ids of two or fewer characters give -1, while "12301" gives 0 and
        // "12300" gives 2.
        int nLength = episodeId.trim().length();
        int type = -1;
        if(nLength > 2) {
            String tag = episodeId.trim().substring(nLength - 2);
            if (tag.equals("01")) {
                type = 0;
            } else if (tag.equals("00")) {
                type = 2;
            } else {
                type = -1;
            }
        }else{
            return type;
        }

        return type;
    }
}
