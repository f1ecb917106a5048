/*
 * Binds the session DAO to CommonSessionEntity, which BaseDao then resolves as its entity class.
 */
package com.iqiyi.x_imsdk.core.db.dao.common;

import com.iqiyi.x_imsdk.core.db.dao.SessionDao;
import com.velreren.imsdk.entity.common.CommonSessionEntity;

public class CommonSessionDao extends SessionDao<CommonSessionEntity> {

    public CommonSessionDao() {
    }
}
