/*
 * Keeps a shared list of keys parsed from one comma-separated string and reports whether a key is
 * in it. Until makeBlackList gets non-empty input, every lookup returns false.
 */
package org.velreren.basecore.widget.leonids.like;

import org.velreren.basecore.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

public class LikeAniSwitchHelper {
    private static List<String> blackList;

    public static boolean isHitBlackList(String key) {
        if (blackList == null) {
            return false;
        }
        if (blackList.size() == 0) {
            return false;
        }
        return blackList.contains(key);
    }

    public static void makeBlackList(String commaSeparatedKeys) {
        if (!StringUtils.isEmpty(commaSeparatedKeys)) {
            // The split does no trimming, so "a, b" stores "a" and " b". The fixed-size result
            // replaces any earlier list.
            blackList = Arrays.asList(commaSeparatedKeys.split(","));
        }
    }
}
