package com.velreren.baselib.privacy.model;

import android.content.pm.ApplicationInfo;
import java.util.List;

public class CacheApplicationInfoListModel extends CacheModel<List<ApplicationInfo>> {

    public CacheApplicationInfoListModel(String name, String permission, boolean readWithPermission, int intervalLevel, List<ApplicationInfo> defaultValue) {
        super(name, permission, readWithPermission, intervalLevel, defaultValue);
    }
}
