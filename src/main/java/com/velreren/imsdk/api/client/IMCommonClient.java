package com.velreren.imsdk.api.client;

import com.velreren.imsdk.entity.common.CommonMessageEntity;
import com.velreren.imsdk.entity.common.CommonSessionEntity;
import com.velreren.imsdk.helper.CommonClientHelper;

/** The client of the app's own business ("cmc"): its messages and sessions in the common tables. */
public class IMCommonClient extends IMBaseClient<CommonSessionEntity, CommonMessageEntity> {
    public IMCommonClient(String business) {
        super(business, new CommonClientHelper());
    }
}
