/*
 * Binds the message DAO to CommonMessageEntity, which BaseDao then resolves as its entity class.
 */
package com.iqiyi.x_imsdk.core.db.dao.common;

import com.iqiyi.x_imsdk.core.db.dao.MessageDao;
import com.velreren.imsdk.entity.common.CommonMessageEntity;

public class CommonMessageDao extends MessageDao<CommonMessageEntity> {

    public CommonMessageDao() {
    }
}
