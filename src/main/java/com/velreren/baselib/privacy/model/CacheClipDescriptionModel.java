package com.velreren.baselib.privacy.model;

import android.content.ClipDescription;

public class CacheClipDescriptionModel extends CacheModel<ClipDescription> {

    public CacheClipDescriptionModel(String name, String permission, boolean readWithPermission, int intervalLevel, ClipDescription defaultValue) {
        super(name, permission, readWithPermission, intervalLevel, defaultValue);
    }
}
