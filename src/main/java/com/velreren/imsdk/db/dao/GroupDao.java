/*
 * Data access for GroupChatInfo rows through the BaseDao database manager.
 */
package com.velreren.imsdk.db.dao;

import android.util.Log;

import com.iqiyi.x_imsdk.core.db.dao.base.BaseDao;
import com.velreren.imsdk.entity.GroupChatInfo;

/**
 * 群聊dao
 */
public class GroupDao extends BaseDao<GroupChatInfo> {

    /**
     * Returns the first row whose pid column equals groupId, or null when nothing matches.
     */
    public GroupChatInfo getGroup(long groupId) {
        GroupChatInfo group = null;
        try {
            group = (GroupChatInfo) getDBManager().selector(mEntityType).where("pid", "=", groupId).findFirst();
        } catch (Exception e) {
            Log.e("[IMDB][GroupDao][getGroup]: ", e.getMessage());
        }
        return group;
    }
}
