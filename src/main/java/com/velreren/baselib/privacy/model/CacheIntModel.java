package com.velreren.baselib.privacy.model;

public class CacheIntModel extends CacheModel<Integer> {

    public CacheIntModel(String name, String permission, boolean readWithPermission, int intervalLevel, Integer defaultValue) {
        super(name, permission, readWithPermission, intervalLevel, defaultValue);
    }
}
