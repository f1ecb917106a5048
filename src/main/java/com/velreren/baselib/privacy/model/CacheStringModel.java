package com.velreren.baselib.privacy.model;

public class CacheStringModel extends CacheModel<String> {

    public CacheStringModel(String name, String permission, boolean readWithPermission, int intervalLevel, String defaultValue) {
        super(name, permission, readWithPermission, intervalLevel, defaultValue);
    }
}
