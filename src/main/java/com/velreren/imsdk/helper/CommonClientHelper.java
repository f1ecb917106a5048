/*
 * Supplies the base client helper with a session DAO, a message DAO and a factory for new message
 * entities, all of the common kind. Both DAOs are created once in the constructor, and every
 * getter call returns those same instances, so all callers share them.
 */
package com.velreren.imsdk.helper;

import com.velreren.imsdk.db.dao.MessageDao;
import com.iqiyi.x_imsdk.core.db.dao.SessionDao;
import com.velreren.imsdk.db.dao.common.CommonMessageDao;
import com.iqiyi.x_imsdk.core.db.dao.common.CommonSessionDao;
import com.velreren.imsdk.entity.common.CommonMessageEntity;
import com.velreren.imsdk.entity.common.CommonSessionEntity;

/**
 * desc : com 内部视图帮助类
 */
public class CommonClientHelper extends BaseClientHelper<CommonSessionEntity, CommonMessageEntity> {
    private CommonSessionDao mCommonSessionDao;
    private CommonMessageDao mCommonMessageDao;

    /**
     * Builds both DAOs up front so that the getters never return null and never allocate.
     */
    public CommonClientHelper() {
        mCommonSessionDao = new CommonSessionDao();
        mCommonMessageDao = new CommonMessageDao();
    }

    @Override
    public MessageDao<CommonMessageEntity> getMessageDao() {
        return mCommonMessageDao;
    }

    @Override
    public SessionDao<CommonSessionEntity> getSessionDao() {
        return mCommonSessionDao;
    }

    @Override
    public CommonMessageEntity createMsgInstance() {
        // Returns a fresh, empty entity on each call and caches nothing.
        return new CommonMessageEntity();
    }

}
