package com.velreren.baselib.privacy.model;

import android.content.pm.PackageInfo;

public class CachePackageInfoModel extends CacheModel<PackageInfo> {

    public CachePackageInfoModel(String name, String permission, boolean readWithPermission, int intervalLevel, PackageInfo defaultValue) {
        super(name, permission, readWithPermission, intervalLevel, defaultValue);
    }
}
