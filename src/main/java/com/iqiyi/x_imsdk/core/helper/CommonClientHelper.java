/*
 * Binds the shared client-helper logic of BaseClientHelper to the common session and message
 * entity types. It supplies a new CommonMessageEntity on each createMsgInstance call, and returns
 * the same two DAO instances, created with the helper, from every getSessionDao and getMessageDao
 * call.
 */
package com.iqiyi.x_imsdk.core.helper;

import com.iqiyi.x_imsdk.core.db.dao.MessageDao;
import com.iqiyi.x_imsdk.core.db.dao.SessionDao;
import com.iqiyi.x_imsdk.core.db.dao.common.CommonMessageDao;
import com.iqiyi.x_imsdk.core.db.dao.common.CommonSessionDao;
import com.velreren.imsdk.entity.common.CommonMessageEntity;
import com.velreren.imsdk.entity.common.CommonSessionEntity;

public class CommonClientHelper extends BaseClientHelper<CommonSessionEntity, CommonMessageEntity> {
    private CommonSessionDao mCommonSessionDao = new CommonSessionDao();
    private CommonMessageDao mCommonMessageDao = new CommonMessageDao();

    @Override
    public CommonMessageEntity createMsgInstance() {
        return new CommonMessageEntity();
    }

    @Override
    public SessionDao<CommonSessionEntity> getSessionDao() {
        return mCommonSessionDao;
    }

    @Override
    public MessageDao<CommonMessageEntity> getMessageDao() {
        return mCommonMessageDao;
    }
}
