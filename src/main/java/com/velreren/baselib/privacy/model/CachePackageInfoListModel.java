package com.velreren.baselib.privacy.model;

import android.content.pm.PackageInfo;
import java.util.List;

public class CachePackageInfoListModel extends CacheModel<List<PackageInfo>> {

    public CachePackageInfoListModel(String name, String permission, boolean readWithPermission, int intervalLevel, List<PackageInfo> defaultValue) {
        super(name, permission, readWithPermission, intervalLevel, defaultValue);
    }
}
