/*
 * Keeps one comma-separated list of "id_time" entries in shared preferences under a single key,
 * with at most one entry per id. Each save drops any older entry for the same id and adds the new
 * one at the end, so entries run from oldest to newest write.
 */
package org.teldetix.video.utils;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class LiveTrySeeRCUtil {
    
    private static final int MAX = 20;

    /**
     * Nothing is stored when both ids are empty or the context is null. When the channel id is
     * empty, the video id is used as the key, and a negative time is stored as zero.
     */
    public static void saveLiveTrySeeRC(Context context, String channelId, String vid, long currentTime) {
        if (context == null || (TextUtils.isEmpty(channelId) && TextUtils.isEmpty(vid))) {
            return;
        }
        if (currentTime < 0) {
            currentTime = 0;
        }
        if (TextUtils.isEmpty(channelId)) {
            channelId = vid;
        }
        String currentNode = channelId + "_" + currentTime;
        String oldRC = SharedPreferencesFactory.get(context, "LIVE_TYESEE_RC", "");
        StringBuffer rcSaved = new StringBuffer("");
        if (TextUtils.isEmpty(oldRC)) {
            SharedPreferencesFactory.set(context, "LIVE_TYESEE_RC", channelId + "_" + currentTime);
        } else {
            String[] rcNodes = oldRC.split(",");
            if (rcNodes != null && rcNodes.length > 0) {
                int start = 0;
                // Only the last MAX stored entries are scanned and carried over, which drops the
                // oldest ones; with 25 entries, scanning starts at index 5.
                if (rcNodes.length >= MAX) {
                    start = rcNodes.length - MAX;
                }
                for (int i = start, length = rcNodes.length; i < length; i++) {
                    String rn = rcNodes[i];
                    if (rn == null) {
                        continue;
                    }
                    String[] nodes = rn.split("_");
                    // An entry is kept only if it has a part after an underscore and its key
                    // differs from this id; for example, stored "a_5,b_9" with id "a" and time 12
                    // becomes "b_9,a_12".
                    if (nodes != null && nodes.length > 1 && !channelId.equals(nodes[0])) {
                        if ("".equals(rcSaved.toString())) {
                            rcSaved.append(rn);
                        } else {
                            rcSaved.append(',');
                            rcSaved.append(rn);
                        }
                    }
                }
                if ("".equals(rcSaved.toString())) {
                    rcSaved.append(currentNode);
                } else {
                    rcSaved.append(',');
                    rcSaved.append(currentNode);
                }
                SharedPreferencesFactory.set(context, "LIVE_TYESEE_RC", rcSaved.toString());
            } else {
                SharedPreferencesFactory.set(context, "LIVE_TYESEE_RC", channelId + "_" + currentTime);
            }
        }
    }
}
