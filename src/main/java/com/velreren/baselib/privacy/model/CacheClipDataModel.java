package com.velreren.baselib.privacy.model;

import android.content.ClipData;

public class CacheClipDataModel extends CacheModel<ClipData> {

    public CacheClipDataModel(String name, String permission, boolean readWithPermission, int intervalLevel, ClipData defaultValue) {
        super(name, permission, readWithPermission, intervalLevel, defaultValue);
    }
}
