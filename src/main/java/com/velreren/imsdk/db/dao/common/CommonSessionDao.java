package com.velreren.imsdk.db.dao.common;

import com.velreren.imsdk.db.dao.SessionDao;
import com.velreren.imsdk.entity.common.CommonSessionEntity;

/** The app's own business's sessions. */
public class CommonSessionDao extends SessionDao<CommonSessionEntity> {
}
