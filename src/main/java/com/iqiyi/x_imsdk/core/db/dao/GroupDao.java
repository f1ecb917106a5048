/*
 * Database access for group chat info, with all behaviour inherited from BaseDao.
 */
package com.iqiyi.x_imsdk.core.db.dao;

import com.iqiyi.x_imsdk.core.db.dao.base.BaseDao;
import com.velreren.imsdk.entity.GroupChatInfo;

public class GroupDao extends BaseDao<GroupChatInfo> {
}
