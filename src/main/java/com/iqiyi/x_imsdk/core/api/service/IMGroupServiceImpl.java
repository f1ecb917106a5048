/*
 * Group service implementation that holds a GroupDao injected through a chained setter.
 */
package com.iqiyi.x_imsdk.core.api.service;

import com.iqiyi.x_imsdk.core.db.dao.GroupDao;

public class IMGroupServiceImpl implements IMGroupService {

    private GroupDao mGroupDao;

    public IMGroupServiceImpl setGroupDao(GroupDao groupDao) {
        mGroupDao = groupDao;
        return this;
    }
}
