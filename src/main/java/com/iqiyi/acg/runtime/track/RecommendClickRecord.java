package com.iqiyi.acg.runtime.track;

import com.iqiyi.dataloader.beans.recommend.Cpack;
import com.iqiyi.dataloader.beans.recommend.Upack;

/**
 * The last recommended work the user opened, with the server's packs that came with it; each click
 * overwrites it.
 */
public class RecommendClickRecord {
    public static String recommendId;
    public static Cpack cpack;
    public static Upack upack;

    /** Forgets the last opened recommendation (its page closed). */
    public static void clear() {
        recommendId = null;
        cpack = null;
        upack = null;
    }
}
