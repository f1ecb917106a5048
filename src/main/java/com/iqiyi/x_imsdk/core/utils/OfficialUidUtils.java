/*
 * Answers questions about official accounts from the keys of the configured message read map. It
 * can list them, test whether a uid is one, or read a uid's flag. Without a config or a map, the
 * list is empty and both checks return false.
 */
package com.iqiyi.x_imsdk.core.utils;

import com.velreren.imsdk.config.ClientManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OfficialUidUtils {
    public static List<Long> getOfficialUids() {
        List<Long> uids = new ArrayList<>();
        if (ClientManager.getConfig() != null && ClientManager.getConfig().getMessageReadMap() != null) {
            Map<Long, Boolean> officialUidMap = ClientManager.getConfig().getMessageReadMap();

            if (officialUidMap.size() > 0) {
                for (Map.Entry<Long, Boolean> entry : officialUidMap.entrySet()) {
                    // Zero and negative keys are left out of the list, though isOfficial still
                    // matches them.
                    if (entry.getKey() > 0) {
                        uids.add(entry.getKey());
                    }
                }
            }
        }

        return uids;
    }

    public static boolean isOfficial(long uid) {
        return ClientManager.getConfig() != null && ClientManager.getConfig().getMessageReadMap() != null
                && ClientManager.getConfig().getMessageReadMap().containsKey(uid);
    }

    public static boolean isPermanentMessage(long uid) {
        // True only when the uid is a key whose flag is true; a key mapped to false is official
        // but not permanent.
        return ClientManager.getConfig() != null && ClientManager.getConfig().getMessageReadMap() != null
                && ClientManager.getConfig().getMessageReadMap().containsKey(uid)
                && ClientManager.getConfig().getMessageReadMap().get(uid);
    }
}
