package com.velreren.imsdk.db.dao.common;

import com.velreren.imsdk.db.dao.MessageDao;
import com.velreren.imsdk.entity.common.CommonMessageEntity;

/** The app's own business's messages. */
public class CommonMessageDao extends MessageDao<CommonMessageEntity> {
}
